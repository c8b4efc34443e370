package com.dorradex.chat.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.HandleValueRetry;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Test support for the main screen: opening it as an operator, reading its pages, and a second operator. */
final class MainScreen {
    static ChatServer server;

    /** The server at its seed, and the process-wide flags a new app process starts with. */
    static void start() throws Exception {
        server = Fixture.server();
        SplashActivity.isLoadMainNotification = false;
        HandleValue.ChetId = "";
        HandleValueRetry.MainRery = false;
        AdminProfileActivity.Notif = false;
        ChatActivity.Trans = false;
        MainActivity.StateApp = true;
    }

    static ActivityController<MainActivity> controller;

    /** Logs in through the login screen and opens the main screen it starts, its lists loaded. */
    static MainActivity open(String who) throws Exception {
        Fixture.login(who + "@example.com", who + "12345");
        controller = Robolectric.buildActivity(MainActivity.class, Fixture.nextStarted()).setup();
        Fixture.waitFor(() -> MainActivity.ChangeTab);
        return controller.get();
    }

    /** Taps a tab of the bottom bar. */
    static void tab(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(i).performClick();
    }

    static int tabs(MainActivity main) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildCount();
    }

    /** Fixture.waitFor with a longer time: a reconnect waits out socket.io's growing delays. */
    static void waitLong(BooleanSupplier cond) {
        for (int i = 0; i < 3 && !cond.getAsBoolean(); i++)
            try { Fixture.waitFor(cond); } catch (AssertionError e) { if (i == 2) throw e; }
    }

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    /** The page the pager shows at this position. */
    static View page(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == index) return f.getView();
        throw new AssertionError("no page " + index);
    }

    /** The names the list of a page shows, top first (laid out as the screen shows it). */
    static List<String> rows(MainActivity main, int index) {
        RecyclerView rv = page(main, index).findViewById(R.id.data);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        if (rv.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_or_ip)).getText().toString());
        return names;
    }

    /** The row of a list showing this name. */
    static View row(MainActivity main, int index, String name) {
        RecyclerView rv = page(main, index).findViewById(R.id.data);
        int i = rows(main, index).indexOf(name);
        assertTrue(name, i >= 0);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    static boolean shown(MainActivity main, int index, int id) {
        return page(main, index).findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String badge(MainActivity main, int id) {
        TextView t = main.findViewById(id);
        return t.getAlpha() == 0f || !t.isShown() ? "" : t.getText().toString();
    }

    // ---- REST and a second operator ----

    static JsonObject rest(String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The open chats the server lists for the logged-in operator of the app. */
    static List<String> serverChats() {
        JsonObject b = new JsonObject();
        b.addProperty("aid", HandleValue.aid);
        b.addProperty("auth", HandleValue.auth);
        List<String> ids = new ArrayList<>();
        rest("mobapp/chatlist", b).getAsJsonArray("list").forEach(e -> ids.add(e.getAsJsonObject().get("chat").getAsString()));
        return ids;
    }

    /** The visitor's profile as the server keeps it. */
    static JsonObject visitor(String oid) {
        JsonObject b = new JsonObject();
        b.addProperty("aid", HandleValue.aid);
        b.addProperty("auth", HandleValue.auth);
        return rest("mobapp/online/" + oid, b).getAsJsonObject("data");
    }

    /** Another operator's app: logged in over REST, joined on its own socket. */
    static final class Operator {
        final String aid, auth;
        final Socket socket;

        Operator(String who) throws Exception {
            JsonObject b = new JsonObject();
            b.addProperty("email", who + "@example.com");
            b.addProperty("password", who + "12345");
            JsonObject r = rest("mobapp_login2", b);
            aid = r.get("aid").getAsString();
            auth = r.get("auth").getAsString();
            IO.Options opts = new IO.Options();
            opts.transports = new String[]{"websocket"};
            opts.forceNew = true;
            socket = IO.socket(server.socketUrl(), opts);
            socket.connect();
            emit("join_APP", new JSONObject());
        }

        /** Emits and waits for the server's answer. */
        void emit(String event, JSONObject data) throws Exception {
            CountDownLatch done = new CountDownLatch(1);
            socket.emit(event, data.put("aid", aid).put("auth", auth), (Ack) args -> done.countDown());
            assertTrue(event, done.await(10, TimeUnit.SECONDS));
        }

        /** Sends a text in a chat, as the chat screen does. */
        void say(String chat, String text) throws Exception {
            JsonObject b = new JsonObject();
            b.addProperty("aid", aid);
            b.addProperty("auth", auth);
            String authc = rest("mobapp/chat/" + chat, b).get("authc").getAsString();
            emit("send2u_APP", new JSONObject().put("chatid", chat).put("authc", authc).put("msg", text).put("type", "t").put("tmp", (int) (System.nanoTime() & 0xffffff)));
        }

        void close() {
            socket.close();
        }
    }
}
