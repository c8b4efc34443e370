// Part of the chat service stand-in (see ChatServer.java): the REST paths under mobapp/, the upload and the files it serves.
package chatserver;

import static chatserver.ChatServer.m;

import chatserver.ChatServer.Chat;
import chatserver.ChatServer.Msg;
import chatserver.ChatServer.Op;
import chatserver.ChatServer.Page;
import chatserver.ChatServer.Visitor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** The chat server's HTTP side: mobapp_login2, mobapp/..., upload/ and files/. */
final class Rest implements HttpHandler {
    final ChatServer s;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    Rest(ChatServer s) { this.s = s; }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = ChatServer.readAll(ex.getRequestBody());
        try {
            Integer code = s.failing.get(path);
            if (code != null) {
                send(ex, code, "text/plain", new byte[0]);
                return;
            }
            if (path.startsWith("files/")) {
                byte[] f = s.files.get(path.substring(6));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, f == null ? 404 : 200, type == null ? "application/octet-stream" : type, f == null ? new byte[0] : f);
                return;
            }
            Object reply;
            synchronized (s) {
                reply = path.startsWith("upload") ? upload(ex, body) : route(path, body);
            }
            if (reply == null) send(ex, path.startsWith("upload") ? 403 : 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(String path, byte[] body) {
        JsonObject b = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (path.equals("mobapp_login2")) return login(b);
        if (path.equals("mobapp/check_version")) return m("status", true, "min_version", s.minVersion, "text", s.versionText, "link", s.versionLink);
        Op op = s.auth(str(b, "aid"), str(b, "auth"));
        if (op == null) return path.equals("mobapp/chatlist") ? m("status", false, "version", s.version()) : m("status", false);
        int cut = path.lastIndexOf('/') + 1;
        String id = path.substring(cut);
        Visitor v = s.visitors.get(id);
        switch (cut > 7 ? path.substring(0, cut) : path) {
            case "mobapp/logout":
                op.auths.remove(str(b, "auth"));
                op.fbtoken = null;
                return m("status", true);
            case "mobapp/chatlist": {
                List<Chat> open = new ArrayList<>();
                for (Chat c : s.chats.values()) if (!c.closed && !c.hidden) open.add(c);
                open.sort((x, y) -> last(y).compareTo(last(x)));
                List<Object> list = new ArrayList<>();
                for (Chat c : open) list.add(row(c, op.aid));
                return m("status", true, "version", s.version(), "list", list);
            }
            case "mobapp/onlinelist": {
                List<Object> list = new ArrayList<>();
                for (Visitor x : s.visitors.values()) {
                    if (!x.online) continue;
                    Chat c = s.openChatOf(x.oid);
                    Page p = x.pages.get(x.pages.size() - 1);
                    list.add(m("oid", x.oid, "ban", Integer.parseInt(x.ban), "name", x.name, "pageview", x.pages.size(), "flag", x.flag,
                            "visitnow", p.title, "haschat", c == null ? "" : c.id));
                }
                return m("status", !list.isEmpty(), "list", list);
            }
            case "mobapp/oplist": {
                List<Object> list = new ArrayList<>();
                for (Op o : s.ops.values()) if (o != op) list.add(m("id", o.aid, "name", o.name, "avatar", o.avatar, "onoff", s.online(o) ? "1" : "0"));
                return m("status", !list.isEmpty(), "list", list);
            }
            case "mobapp/getsetting":
                return m("status", true, "ava", op.avatar, "onoff", op.online);
            case "mobapp/savesetting":
                op.sound = num(b, "set_a", op.sound);
                op.online = num(b, "onoff", op.online);
                op.notification = num(b, "notification", op.notification);
                if (str(b, "token") != null) op.fbtoken = str(b, "token");
                return m("status", true);
            case "mobapp/readypmlist": {
                List<Object> list = new ArrayList<>();
                for (String t : s.ready) list.add(m("text", t));
                return m("status", !list.isEmpty(), "list", list);
            }
            case "mobapp/chat/": {
                Chat c = s.chats.get(id);
                if (c == null) return m("status", false);
                c.unread.put(op.aid, 0);
                int from = Math.max(0, c.msgs.size() - ChatServer.PAGE);
                List<Msg> page = c.msgs.subList(from, c.msgs.size());
                return m("status", true, "isowner", op.aid.equals(c.owner), "op", c.owner == null ? "" : c.owner, "oid", c.oid, "cplan", "1",
                        "ctype", c.owner == null ? "wait" : "chat", "authc", c.authc, "more", from > 0,
                        "lastpmz", page.isEmpty() ? "0" : String.valueOf(page.get(0).seq), "pmlist", pm(page));
            }
            case "mobapp/oldpm": {
                Chat c = s.chats.get(str(b, "rn"));
                if (c == null) return m("status", false);
                long pid = Long.parseLong(str(b, "pid"));
                List<Msg> older = new ArrayList<>();
                for (Msg x : c.msgs) if (x.seq < pid) older.add(x);
                List<Msg> page = new ArrayList<>(older.subList(Math.max(0, older.size() - ChatServer.PAGE), older.size()));
                Collections.reverse(page);
                return m("status", true, "more", older.size() > ChatServer.PAGE,
                        "lastpmz", page.isEmpty() ? String.valueOf(pid) : String.valueOf(page.get(page.size() - 1).seq), "pmlist", pm(page));
            }
            case "mobapp/chatlist/new/": {
                if (v == null) return m("status", false);
                Chat c = s.openChatOf(id);
                return m("status", true, "chat", (c == null ? s.newChat(id, op.aid) : c).id);
            }
            case "mobapp/save_tag/": {
                if (v == null) return m("status", false);
                v.tags.clear();
                for (JsonElement t : b.getAsJsonArray("tag")) v.tags.add(t.getAsString());
                return m("status", true);
            }
            case "mobapp/onlinelist/save/":
                if (v == null) return m("status", false);
                v.name = str(b, "name") == null ? v.name : str(b, "name");
                v.tel = str(b, "tel") == null ? v.tel : str(b, "tel");
                v.email = str(b, "email") == null ? v.email : str(b, "email");
                v.desc = str(b, "desc") == null ? v.desc : str(b, "desc");
                return m("status", true);
            case "mobapp/visitedurls/": {
                if (v == null) return m("status", false);
                ChatServer.endPage(v, System.currentTimeMillis());
                List<Object> pages = new ArrayList<>();
                for (Page p : v.pages) pages.add(m("url", p.url, "date", p.date, "time", p.time));
                return m("status", true, "pages", pages);
            }
            case "mobapp/online/": {
                if (v == null) return m("status", false);
                ChatServer.endPage(v, System.currentTimeMillis());
                Page first = v.pages.get(0), lastPage = v.pages.get(v.pages.size() - 1);
                int total = 0;
                for (Page p : v.pages) total += p.time;
                Chat c = s.openChatOf(id);
                return m("status", true, "data", m("avatar", v.avatar, "name", v.name, "ip", v.ip, "email", v.email, "tel", v.tel, "desc", v.desc,
                        "ban", v.ban, "os", v.os, "browser", v.browser, "country", v.country, "flag", v.flag, "firstvisit", first.date,
                        "lastvisit", lastPage.date, "lasturl", lastPage.url, "lasturltitle", lastPage.title,
                        "timeonpage", String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60),
                        "stat", v.pages.size(), "chat", c == null ? null : c.id, "tag", v.tags));
            }
            default:
                return null;
        }
    }

    Object login(JsonObject b) {
        for (Op o : s.ops.values()) {
            if (!o.email.equalsIgnoreCase(String.valueOf(str(b, "email"))) || !o.password.equals(str(b, "password"))) continue;
            String auth = ChatServer.token();
            o.auths.add(auth);
            if (str(b, "fbtoken") != null) o.fbtoken = str(b, "fbtoken");
            return m("status", true, "auth", auth, "aid", o.aid, "name", o.name, "socket", s.socketUrl(), "cs", o.cs, "type", o.type, "avatar", o.avatar);
        }
        return m("status", false, "message", "ایمیل یا رمز عبور اشتباه است");
    }

    /** upload/?s=aid-cs with the multipart part uploads[]; null (403) for a wrong s. */
    Object upload(HttpExchange ex, byte[] body) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String key = q == null ? "" : URLDecoder.decode(q.replaceFirst("^s=", ""), "UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Op op = null;
        for (Op o : s.ops.values()) if (key.equals(o.aid + "-" + o.cs)) op = o;
        if (op == null || type == null || !type.contains("boundary=")) return null;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"uploads[]\"")) continue;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            String name = fn.find() ? URLDecoder.decode(new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), "UTF-8") : "file";
            byte[] data = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String stored = (s.nextFile++) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(stored, data);
            Map<String, Object> reply = m("n", name, "size", String.format(Locale.US, "%.1f KB", data.length / 1024.0), "url", s.baseUrl() + "files/" + stored);
            // seconds of audio the JDK can read (WAV, AIFF, AU); left out otherwise, so the app keeps its own recorded length
            try (AudioInputStream a = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data))) {
                if (a.getFrameLength() > 0) reply.put("duration", Math.round(a.getFrameLength() / a.getFormat().getFrameRate()));
            } catch (Exception ignored) {
            }
            return reply;
        }
        return m("status", false);
    }

    Map<String, Object> row(Chat c, String aid) {
        Visitor v = s.visitors.get(c.oid);
        Msg l = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        return m("sender", l == null ? "" : l.sender, "chat", c.id, "avatar", v.avatar, "op2op", "0", "hasop", c.owner != null,
                "mychat", aid.equals(c.owner), "unread", ChatServer.unread(c, aid), "text", l == null ? "" : l.text, "type", l == null ? "t" : l.type,
                "tarikh", last(c), "oid", v.oid, "onoff", v.online ? 1 : 0, "name", v.name);
    }

    static String last(Chat c) { return c.msgs.isEmpty() ? c.created : c.msgs.get(c.msgs.size() - 1).tarikh; }

    static List<Object> pm(List<Msg> page) {
        List<Object> list = new ArrayList<>();
        for (Msg x : page) list.add(m("senderau", x.sender, "tarikh", x.tarikh, "text", x.text, "ttype", x.type, "tmp", x.tmp, "read", x.read));
        return list;
    }

    static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject b, String k, int old) {
        try { return Integer.parseInt(str(b, k)); } catch (Exception e) { return old; }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }
}
