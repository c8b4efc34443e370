/*
 * Stands in for the chat service the app talks to: REST under mobapp/ (Rest.java), uploads and the
 * uploaded files, and socket.io (the "app" pushes). It holds operators (login, layout type,
 * settings), visitors (online state, profile, tags, visited pages), chats (visitor, owner,
 * messages with int tmp ids, read marks, unread counts, authc, closed/hidden), ready messages and
 * files in memory, seeded from chatserver-seed.json on the classpath, and changes them on each call.
 */
package chatserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class ChatServer {
    static final int PAGE = 20;

    static class Op { String aid, email, password, name, avatar, type, cs, fbtoken; int online, sound, notification; transient Set<String> auths = new HashSet<>(); }
    static class Page { String url, title, date; int time; }
    static class Visitor { String oid, name, ip, email, tel, desc, ban = "0", os, browser, country, flag, avatar = "noimage"; boolean online; List<String> tags = new ArrayList<>(); List<Page> pages = new ArrayList<>(); transient long since; }
    static class Msg { transient long seq; int tmp, read; String sender, type, text, tarikh; }
    static class Chat { String id, oid, owner, authc, created; boolean closed, hidden; List<Msg> msgs = new ArrayList<>(); Map<String, Integer> unread = new HashMap<>(); transient boolean opTyping; }
    static class Seed { int min_version; String version_text, version_link; List<Op> operators; List<Visitor> visitors; List<Chat> chats; List<String> ready; Map<String, String> files; }

    interface Event { String run(SocketIOClient client, Op op, Map<String, Object> data); }

    final Map<String, Op> ops = new LinkedHashMap<>();
    final Map<String, Visitor> visitors = new LinkedHashMap<>();
    final Map<String, Chat> chats = new LinkedHashMap<>();
    final List<String> ready = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<UUID, String> sockets = new ConcurrentHashMap<>();
    /** Paths the server answers with an HTTP error code instead of their reply (a server fault). */
    final Map<String, Integer> failing = new ConcurrentHashMap<>();
    int minVersion, nextTmp = 1, nextChat = 1, nextFile = 1;
    long nextSeq = 1;
    String versionText, versionLink;
    HttpServer http;
    ExecutorService pool;
    SocketIOServer io;
    int ioPort;

    public static ChatServer start(int port) throws IOException {
        ChatServer s = new ChatServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.load();
        s.http.createContext("/", new Rest(s));
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.start();
        s.startSocket();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public String socketUrl() { return "http://127.0.0.1:" + ioPort; }

    public void stop() {
        io.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed, keeping the ports and the operators' open sockets; logins start again. */
    public synchronized void reset() throws IOException {
        ops.clear();
        visitors.clear();
        chats.clear();
        ready.clear();
        files.clear();
        failing.clear();
        nextTmp = nextChat = 1;
        nextSeq = 1;
        load();
    }

    public static void main(String[] args) throws IOException {
        ChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST and files: " + s.baseUrl());
        System.out.println("socket.io:      " + s.socketUrl());
    }

    // ---- visitor side: what a visitor does on the website, pushed to the operators ----

    public synchronized void visitorOnline(String oid, String url, String title) {
        Visitor v = visitors.get(oid);
        long now = System.currentTimeMillis();
        endPage(v, now);
        Page p = new Page();
        p.url = url;
        p.title = title;
        p.date = stamp(now, "yyyy-MM-dd HH:mm:ss");
        v.pages.add(p);
        v.since = now;
        v.online = true;
        Chat c = openChatOf(oid);
        push("visitor", null, a -> m("haschat", c == null ? "" : c.id, "oid", oid, "name", v.name, "pageview", v.pages.size(),
                "flag", v.flag, "visitnow", title, "ban", Integer.parseInt(v.ban)));
    }

    public synchronized void visitorOffline(String oid) {
        Visitor v = visitors.get(oid);
        endPage(v, System.currentTimeMillis());
        v.online = false;
        Chat c = openChatOf(oid);
        push("offline_u", null, a -> m("o", oid, "c", c == null ? "" : c.id));
    }

    /** The visitor sends a message (type t, s, l, o, f, v); a visitor without an open chat gets a waiting one. Returns the chat id. */
    public synchronized String visitorMessage(String oid, String type, String text) {
        Visitor v = visitors.get(oid);
        Chat c = openChatOf(oid);
        if (c == null) c = newChat(oid, null);
        Msg msg = add(c, "u", type, text, null);
        for (String a : ops.keySet()) c.unread.merge(a, 1, Integer::sum);
        Chat chat = c;
        push("new_message", null, a -> {
            Map<String, Object> d = message(chat, v, msg, a, v.avatar);
            d.put("oid", oid);
            return d;
        });
        return c.id;
    }

    public synchronized void visitorTyping(String oid, boolean typing) {
        Chat c = openChatOf(oid);
        if (c != null) push("typingu", null, a -> m("chat", c.id, "m", m("t", typing)));
    }

    /** The visitor has seen the operators' messages of a chat. */
    public synchronized void visitorRead(String chatId) {
        for (Msg x : chats.get(chatId).msgs) if (!"u".equals(x.sender)) x.read = 1;
        push("showread2", null, a -> m("chat", chatId));
    }

    /** Whether an operator is typing in the chat, as the visitor's page would show it. */
    public synchronized boolean operatorTyping(String chatId) { return chats.get(chatId).opTyping; }

    /** A server notice to one operator (null: all). */
    public synchronized void notice(String aid, String text) {
        push("notification_app", null, a -> aid == null || aid.equals(a) ? m("text", text) : null);
    }

    /** An administrator closes every open chat (from the website's panel). */
    public synchronized void closeAllChats() {
        for (Chat c : chats.values()) c.closed = true;
        push("g_closeallchat", null, a -> m());
    }

    /** A network break: socket.io stops and every app's connection drops. */
    public void dropConnections() { io.stop(); }

    /** socket.io listens again on its port; the apps reconnect by themselves. */
    public void listenAgain() throws IOException { startSocket(); }

    // ---- socket.io: the operators' app ----

    void startSocket() throws IOException {
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        if (ioPort == 0)
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { ioPort = probe.getLocalPort(); }
        cfg.setPort(ioPort);
        cfg.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(cfg);
        io.addDisconnectListener(client -> sockets.remove(client.getSessionId()));
        on("join_APP", (cl, op, d) -> { sockets.put(cl.getSessionId(), op.aid); return "joined"; });
        on("send2u_APP", (cl, op, d) -> {
            Chat c = chat(d);
            if (c == null) return "error";
            if (c.owner == null) c.owner = op.aid;
            Msg msg = add(c, op.aid, str(d.get("type")), str(d.get("msg")), num(d.get("tmp")));
            String ava = d.get("ava") == null ? "noimage" : str(d.get("ava"));
            // operators' messages go out without oid: the app takes that path for its own echo and for other operators
            push("new_message", null, a -> message(c, visitors.get(c.oid), msg, a, ava));
            return "ok";
        });
        on("adminread_APP", (cl, op, d) -> {
            Chat c = chat(d);
            if (c == null) return "error";
            c.unread.put(op.aid, 0);
            for (Msg x : c.msgs) if ("u".equals(x.sender)) x.read = 1;
            return "ok";
        });
        on("typinga_APP", (cl, op, d) -> {
            Chat c = chat(d);
            if (c == null) return "error";
            c.opTyping = "true".equals(str(d.get("m")));
            return "ok";
        });
        on("edit_msg_APP", (cl, op, d) -> {
            Chat c = chat(d);
            Msg x = c == null ? null : find(c, num(d.get("tmp")), op.aid);
            if (x == null) return "error";
            x.text = str(d.get("msg"));
            push("edit_message", null, a -> m("chat", c.id, "tmp", x.tmp, "sender", op.aid, "text", x.text));
            return "ok";
        });
        on("delete_file_APP", (cl, op, d) -> {
            Chat c = chat(d);
            Msg x = c == null ? null : find(c, num(d.get("tmp")), op.aid);
            if (x == null) return "error";
            c.msgs.remove(x);
            push("delete_file", null, a -> m("chat", c.id, "tmp", x.tmp));
            return "ok";
        });
        // the sender moves its own row (MainActivity replays the transfer), so it is not told again
        on("transfer_chat_APP", (cl, op, d) -> {
            Chat c = chat(d);
            String to = str(d.get("to"));
            if (c == null || !ops.containsKey(to)) return "error";
            c.owner = to;
            c.unread.merge(to, 1, Math::max);
            push("transfer", op.aid, a -> m("chat", c.id, "from", op.aid, "to", to));
            return "ok";
        });
        on("closechat_APP", (cl, op, d) -> {
            Chat c = chats.get(str(d.get("chatid")));
            if (c == null) return "error";
            c.closed = true;
            push("g_closechat", op.aid, a -> m("chat", c.id, "op", op.aid));
            return "ok";
        });
        on("banuser_APP", (cl, op, d) -> {
            Chat c = chats.get(str(d.get("chatid")));
            if (c == null) return "error";
            c.hidden = true;
            visitors.get(c.oid).ban = "1";
            push("hide_chat", op.aid, a -> m("chat", c.id, "op", op.aid));
            return "ok";
        });
        io.start();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void on(String name, Event e) {
        io.addEventListener(name, Map.class, (client, data, ack) -> {
            String reply;
            synchronized (this) {
                Op op = auth(str(data.get("aid")), str(data.get("auth")));
                reply = op == null ? "unauthorized" : e.run(client, op, (Map<String, Object>) data);
            }
            if (ack.isAckRequested()) ack.sendAckData(reply);
        });
    }

    /** Sends "app" {action, data} to every joined operator socket except those of {@code except}; a null data skips that operator. */
    void push(String action, String except, Function<String, Map<String, Object>> data) {
        for (SocketIOClient c : io.getAllClients()) {
            String aid = sockets.get(c.getSessionId());
            Map<String, Object> d = aid == null || aid.equals(except) ? null : data.apply(aid);
            if (d != null) c.sendEvent("app", m("action", action, "data", d));
        }
    }

    Map<String, Object> message(Chat c, Visitor v, Msg x, String aid, String senderav) {
        return m("tarikh", x.tarikh, "text", x.text, "ttype", x.type, "chat", c.id, "unread", unread(c, aid), "senderau", x.sender,
                "avatar", v.avatar, "senderav", senderav, "op2op", "0", "onoffuser", v.online ? 1 : 0, "name", v.name, "tmp", x.tmp);
    }

    // ---- state ----

    void load() throws IOException {
        String json = new String(readAll(ChatServer.class.getResourceAsStream("/chatserver-seed.json")), StandardCharsets.UTF_8);
        Seed seed = new Gson().fromJson(json.replace("{base}", baseUrl()), Seed.class);
        minVersion = seed.min_version;
        versionText = seed.version_text;
        versionLink = seed.version_link;
        for (Op o : seed.operators) ops.put(o.aid, o);
        for (Visitor v : seed.visitors) { visitors.put(v.oid, v); v.since = System.currentTimeMillis(); }
        for (Chat c : seed.chats) {
            chats.put(c.id, c);
            for (Msg x : c.msgs) { x.seq = nextSeq++; x.tmp = nextTmp++; }
            c.created = c.msgs.isEmpty() ? now() : c.msgs.get(0).tarikh;
            nextChat = Math.max(nextChat, Integer.parseInt(c.id) + 1);
        }
        ready.addAll(seed.ready);
        for (Map.Entry<String, String> f : seed.files.entrySet()) files.put(f.getKey(), makeFile(f.getKey(), f.getValue()));
    }

    /** Seeded file contents: a plain image in the given colour, a silent WAV of the given seconds, else the text. */
    static byte[] makeFile(String name, String value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("png") || ext.equals("jpg")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(value));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ImageIO.write(img, ext, out);
        } else if (ext.equals("wav")) {
            int frames = 8000 * Integer.parseInt(value);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]), new AudioFormat(8000, 8, 1, true, false), frames),
                    AudioFileFormat.Type.WAVE, out);
        } else {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    Op auth(String aid, String auth) {
        Op o = aid == null ? null : ops.get(aid);
        return o != null && auth != null && o.auths.contains(auth) ? o : null;
    }

    /** The open chat named by chatid whose authc matches. */
    Chat chat(Map<String, Object> d) {
        Chat c = chats.get(str(d.get("chatid")));
        return c != null && !c.closed && !c.hidden && c.authc.equals(str(d.get("authc"))) ? c : null;
    }

    Chat openChatOf(String oid) {
        for (Chat c : chats.values()) if (c.oid.equals(oid) && !c.closed && !c.hidden) return c;
        return null;
    }

    Chat newChat(String oid, String owner) {
        Chat c = new Chat();
        c.id = String.valueOf(nextChat++);
        c.oid = oid;
        c.owner = owner;
        c.authc = token().substring(0, 12);
        c.created = now();
        chats.put(c.id, c);
        return c;
    }

    Msg add(Chat c, String sender, String type, String text, Integer tmp) {
        Msg x = new Msg();
        x.seq = nextSeq++;
        x.tmp = tmp != null ? tmp : nextTmp++;
        x.sender = sender;
        x.type = type;
        x.text = text;
        x.tarikh = now();
        c.msgs.add(x);
        return x;
    }

    static Msg find(Chat c, Integer tmp, String sender) {
        for (Msg x : c.msgs) if (tmp != null && x.tmp == tmp && x.sender.equals(sender)) return x;
        return null;
    }

    static int unread(Chat c, String aid) { return c.unread.getOrDefault(aid, 0); }

    /** Adds the seconds spent on the page the visitor is on. */
    static void endPage(Visitor v, long now) {
        if (v.online && !v.pages.isEmpty()) v.pages.get(v.pages.size() - 1).time += (int) ((now - v.since) / 1000);
        v.since = now;
    }

    boolean online(Op o) { return o.online == 1 && sockets.containsValue(o.aid); }

    Map<String, Object> version() { return m("min_version", minVersion, "text", versionText, "link", versionLink); }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String str(Object o) { return o == null ? null : String.valueOf(o); }

    static Integer num(Object o) {
        try { return o instanceof Number ? ((Number) o).intValue() : Integer.valueOf(String.valueOf(o).trim()); } catch (Exception e) { return null; }
    }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    static String now() { return stamp(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.000'Z'"); }

    static String stamp(long t, String format) {
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
