package com.dorradex.chat;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Utils.AdminCatch;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.HandleValueRetry;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Test support: the chat server stand-in of this JVM, waiting on the app's background work, starting screens as
 * the app does, finding views by their text, and another operator online.
 */
public final class Fixture {
    /**
     * Shared by every test in this JVM: started on the first call, then only reset, so its base
     * URL stays the same.
     */
    private static ChatServer server;

    /**
     * Starts the server once (later calls reset it to its seed) and points the app at it. Each test has a new
     * app data folder; the app's static database handle, chat-list cache, socket listeners, flags and theme
     * start again, as in a new process.
     */
    public static ChatServer server() throws Exception {
        // Reset instead of a new start keeps the address the app already points at. A reset also
        // drops the sessions of earlier logins.
        if (server == null) server = ChatServer.start(0); else server.reset();
        // The app builds its request URLs from BaseImage. Tests point it at an unreachable address
        // to make requests fail, so it must be set back here.
        HandleValue.BaseImage = server.baseUrl();
        // Each test has a fresh data folder, so the database is created again before any screen
        // reads it.
        new DatabaseHelper().CreateDb(RuntimeEnvironment.getApplication());
        CatchCollection.Clear();
        // the process-wide socket drops the listeners of screens that earlier tests left open
        if (!HandleValue.urlsocket.isEmpty()) SocketHandler.getInstance().mSocket.off();
        SplashActivity.isLoadMainNotification = false;
        HandleValue.ChetId = "";
        HandleValue.authc = "";
        HandleValue.catchReadyPm = null;
        HandleValueRetry.MainRery = false;
        AdminProfileActivity.Notif = false;
        AdminCatch.catch_data = null;
        ChatActivity.Trans = false;
        MainActivity.StateApp = true;
        MainActivity.change_theme = false;
        // AppCompat forgets the screens of earlier tests (a theme change would recreate them)
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Day mode undoes a dark-mode switch from an earlier test. It comes after the clear, so no
        // screen left over from an earlier test is recreated.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        return server;
    }

    /** Runs the main looper until cond holds: the app's REST, socket and timer work runs on other threads. */
    public static void waitFor(BooleanSupplier cond) {
        // Ten seconds at most. fail() throws, which is the only other way out of the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-thread tasks queued so far, including those that background threads
            // posted with their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // The condition is checked before the deadline, so a condition that becomes true at
            // the last round still passes.
            if (System.currentTimeMillis() > end) fail("timed out");
            // The pause gives the app's other threads time to work. An interrupt is rethrown
            // unchecked so the lambda callers need no throws clause.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the app run (main looper and replies from other threads) for the time, e.g. until failing requests and their retries end. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // For example, runFor(1500) idles the looper about 75 times, at 20 ms apart.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity of the app's that it started, waited for (the system's permission requests are passed over). */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // Every intent taken here is consumed. Those without a component, such as the system's
        // permission requests, are dropped along the way.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // Unchecked: a wrong T at the call site only fails there, with a ClassCastException.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and makes the window visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through the login screen as a user does; returns the login screen's controller. */
    public static ActivityController<LoginActivity> login(String email, String password) {
        // The login screen is left resumed; the caller decides what happens to it next.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.email)).setText(email);
        ((EditText) login.get().findViewById(R.id.password)).setText(password);
        login.get().findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Logs in as a seeded operator ("sara": sara@example.com, sara12345) and opens the main screen the login
     * starts, its lists loaded. The login screen, finished, is destroyed as Android does.
     */
    public static ActivityController<MainActivity> main(String who) {
        ActivityController<LoginActivity> login = login(who + "@example.com", who + "12345");
        Intent next = nextStarted();
        // Android's order: the old screen pauses before the new one resumes, and stops and is
        // destroyed after it.
        login.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        login.stop().destroy();
        waitFor(() -> MainActivity.ChangeTab);
        return main;
    }

    // ---- views found by type and text ----

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(View root, Class<T> type) {
        // Depth first, root before its children, so the list is in layout order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** The texts of the TextViews under root (EditTexts included). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    /** Waits for a list under root whose adapter is of the given class and has rows, and lays it out so its rows exist. */
    public static RecyclerView list(View root, Class<?> adapter) {
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (RecyclerView r : views(root, RecyclerView.class))
                if (adapter.isInstance(r.getAdapter()) && r.getAdapter().getItemCount() > 0) found[0] = r;
            return found[0] != null;
        });
        // A RecyclerView has no child rows until it is measured and laid out, so row() would find
        // nothing without this.
        return layout(found[0]);
    }

    /** Lays a list out at a phone's size, so that its rows exist. */
    public static RecyclerView layout(RecyclerView list) {
        // 1080 × 4000 px, exact. Only rows that fit in 4000 px are created and can be found by
        // row().
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of a laid-out list that shows the text. */
    public static View row(RecyclerView list, String text) {
        // Searches only rows that exist after layout. The error lists what is shown, to help a
        // failing test.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    // ---- the server from outside the app ----

    /** A REST call to the server stand-in, as the apps make them: a JSON body posted, the JSON reply. */
    public static JSONObject rest(String path, JSONObject body) throws Exception {
        // Paths have no leading slash and are appended to baseUrl as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For a 4xx or 5xx status, HttpURLConnection throws here, so a refused call fails the test
        // instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another operator's app ("reza"): logged in over REST, joined on its own socket, keeping the "app" pushes it gets. */
    public static final class Operator {
        public final String aid, auth;
        /**
         * Copy-on-write, because the socket thread appends while the test thread iterates in
         * await().
         */
        public final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
        final Socket socket;

        public Operator(String who) throws Exception {
            JSONObject login = rest("mobapp_login2", new JSONObject().put("email", who + "@example.com").put("password", who + "12345"));
            aid = login.getString("aid");
            auth = login.getString("auth");
            IO.Options opts = new IO.Options();
            // WebSocket only, on a connection of its own, not shared with the app's socket in the
            // same JVM.
            opts.transports = new String[]{"websocket"};
            opts.forceNew = true;
            socket = IO.socket(server.socketUrl(), opts);
            // Assumes the first argument of every "app" event is a JSONObject.
            socket.on("app", args -> pushes.add((JSONObject) args[0]));
            socket.connect();
            // emit() waits for the server's acknowledgement, so the constructor returns only once
            // joined, or fails after 10 s.
            emit("join_APP");
        }

        /** Emits an event the app emits, with this operator's identity and the given fields, and waits for the server's answer. */
        public void emit(String event, Object... kv) throws Exception {
            JSONObject o = new JSONObject().put("aid", aid).put("auth", auth);
            // kv is key, value, key, value; an odd length throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            CountDownLatch done = new CountDownLatch(1);
            // The acknowledgement arrives on the socket thread. The test thread blocks here
            // without idling the main looper.
            socket.emit(event, o, (Ack) args -> done.countDown());
            assertTrue(event, done.await(10, TimeUnit.SECONDS));
        }

        /** Sends a text in a chat, as the chat screen does. */
        public void say(String chat, String text) throws Exception {
            // A chat key (authc) is fetched before each message.
            String authc = rest("mobapp/chat/" + chat, new JSONObject().put("aid", aid).put("auth", auth)).getString("authc");
            // tmp is the low 24 bits of nanoTime, 0 to 16777215. For example, 0x1234567 & 0xffffff
            // = 0x234567.
            emit("send2u_APP", "chatid", chat, "authc", authc, "msg", text, "type", "t", "tmp", (int) (System.nanoTime() & 0xffffff));
        }

        /** Waits for a push with this action and returns its data. */
        public JSONObject await(String action) {
            JSONObject[] found = {null};
            waitFor(() -> {
                // Pushes are never cleared, so a push from before the call also counts. If several
                // match, the last one wins.
                for (JSONObject p : pushes) if (p.optString("action").equals(action)) found[0] = p.optJSONObject("data");
                return found[0] != null;
            });
            return found[0];
        }

        public void close() {
            // Tests must close it, or the connection stays open into later tests.
            socket.close();
        }
    }
}
