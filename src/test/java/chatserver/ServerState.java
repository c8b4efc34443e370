package chatserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test support: the server stand-in's state, read or set from its own package under its lock. */
public final class ServerState {
    public static List<String> tags(ChatServer s, String oid) {
        // The list is copied under the lock, so the caller can iterate while the server changes
        // it. An unknown oid throws.
        synchronized (s) { return new ArrayList<>(s.visitors.get(oid).tags); }
    }

    /** The visitor's name, tel, email, desc and ban mark as the server keeps them. */
    public static List<String> details(ChatServer s, String oid) {
        synchronized (s) {
            ChatServer.Visitor v = s.visitors.get(oid);
            // The values are read together under one lock, so they come from a single moment.
            return Arrays.asList(v.name, v.tel, v.email, v.desc, v.ban);
        }
    }

    /** The operator's online, sound and notification settings, e.g. "1 0 1". */
    public static String settings(ChatServer s, String aid) {
        synchronized (s) { ChatServer.Op o = s.ops.get(aid); return o.online + " " + o.sound + " " + o.notification; }
    }

    public static boolean signedIn(ChatServer s, String aid, String auth) {
        synchronized (s) { return s.ops.get(aid).auths.contains(auth); }
    }

    /** The chat's owner, or "closed" / "hidden" once it has ended. */
    public static String owner(ChatServer s, String chat) {
        // Closed is checked before hidden, so a chat that is both reports "closed".
        synchronized (s) { ChatServer.Chat c = s.chats.get(chat); return c.closed ? "closed" : c.hidden ? "hidden" : c.owner; }
    }

    /** The texts of the chat's messages, oldest first. */
    public static List<String> texts(ChatServer s, String chat) {
        synchronized (s) {
            List<String> out = new ArrayList<>();
            for (ChatServer.Msg m : s.chats.get(chat).msgs) out.add(m.text);
            return out;
        }
    }

    /** The bytes the server serves at a files/ address. */
    public static byte[] file(ChatServer s, String url) {
        // The key is what follows the last "files/" (6 chars), e.g. ".../files/a/b.png" gives
        // "a/b.png".
        return s.files.get(url.substring(url.lastIndexOf("files/") + 6));
    }

    /** The site's ready messages are now these. */
    public static void ready(ChatServer s, String... texts) {
        // Clear and refill happen under one lock, so no reader sees an empty list in between.
        synchronized (s) { s.ready.clear(); s.ready.addAll(Arrays.asList(texts)); }
    }

    /** The site keeps only these operator accounts. */
    public static void keepOperators(ChatServer s, String... aids) {
        // retainAll on the key set removes the other accounts from the map itself.
        synchronized (s) { s.ops.keySet().retainAll(Arrays.asList(aids)); }
    }

    public static void minVersion(ChatServer s, int version) {
        synchronized (s) { s.minVersion = version; }
    }

    /** The server answers this path (e.g. "mobapp/chatlist") with the HTTP code until the next test; 0 ends it. */
    public static void fail(ChatServer s, String path, int code) {
        // Any nonzero code replaces an earlier one for the same path.
        if (code == 0) s.failing.remove(path); else s.failing.put(path, code);
    }
}
