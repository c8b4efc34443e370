package chatserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.View.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support of the profile, settings, ready-message and operator-picker tests: the main screen after a
 * login, views found by type and text, and the stand-in's state read or set from its own package.
 */
public final class ProfileTestSupport {
    /**
     * Logs in through the login screen and opens the main screen it starts (its controller, to pause and resume it).
     * The login screen, finished, is destroyed as Android does: a live one would still take the theme changes.
     */
    public static ActivityController<MainActivity> main(String email, String password) {
        ActivityController<LoginActivity> login = Fixture.login(email, password);
        Intent next = Fixture.nextStarted();
        login.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        login.stop().destroy();
        return main;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(View root, Class<T> type) {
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
        Fixture.waitFor(() -> {
            for (RecyclerView r : views(root, RecyclerView.class))
                if (adapter.isInstance(r.getAdapter()) && r.getAdapter().getItemCount() > 0) found[0] = r;
            return found[0] != null;
        });
        found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 1080, 1920);
        return found[0];
    }

    /** The row of a laid-out list that shows the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** The next started intent with this action (the app's other starts before it are passed over). */
    public static Intent nextStarted(String action) {
        Intent[] next = new Intent[1];
        Fixture.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && action.equals(next[0].getAction()));
        return next[0];
    }

    /**
     * Forgets the screens of earlier tests that AppCompat still holds (a theme change would recreate them), and
     * sets the night mode the app's first screens set: the next screens start as in a new process.
     */
    public static void newProcessTheme() throws Exception {
        java.lang.reflect.Field f = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        f.setAccessible(true);
        ((java.util.Collection<?>) f.get(null)).clear();
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Another operator logs in over REST and joins over socket.io, as his own app does; the returned socket
     * (close it) gets that operator's pushes.
     */
    public static io.socket.client.Socket operatorOnline(ChatServer s, String email, String password, java.util.List<String> pushes) throws Exception {
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                new org.json.JSONObject().put("email", email).put("password", password).toString());
        org.json.JSONObject login;
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(s.baseUrl() + "mobapp_login2").post(body).build()).execute()) {
            login = new org.json.JSONObject(r.body().string());
        }
        io.socket.client.IO.Options opts = new io.socket.client.IO.Options();
        opts.transports = new String[]{io.socket.engineio.client.transports.WebSocket.NAME};
        io.socket.client.Socket socket = io.socket.client.IO.socket(s.socketUrl(), opts);
        socket.on("app", a -> pushes.add(String.valueOf(a[0])));
        socket.connect();
        java.util.concurrent.CountDownLatch joined = new java.util.concurrent.CountDownLatch(1);
        socket.emit("join_APP", new org.json.JSONObject().put("auth", login.getString("auth")).put("aid", login.getString("aid")),
                (io.socket.client.Ack) a -> joined.countDown());
        if (!joined.await(10, java.util.concurrent.TimeUnit.SECONDS)) throw new AssertionError("not joined");
        return socket;
    }

    /** The activities of this class started so far (after the main looper's work), taken from the started list. */
    public static List<Intent> started(Class<?> activity) {
        Fixture.waitFor(() -> true);
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) out.add(i);
        return out;
    }

    // ---- the stand-in's state ----

    public static List<String> tags(ChatServer s, String oid) {
        synchronized (s) { return new ArrayList<>(s.visitors.get(oid).tags); }
    }

    /** The visitor's name, tel, email and desc as the server keeps them. */
    public static List<String> details(ChatServer s, String oid) {
        synchronized (s) {
            ChatServer.Visitor v = s.visitors.get(oid);
            List<String> out = new ArrayList<>();
            out.add(v.name); out.add(v.tel); out.add(v.email); out.add(v.desc);
            return out;
        }
    }

    /** The operator's online, sound and notification settings as the server keeps them, e.g. "1 0 1". */
    public static String settings(ChatServer s, String aid) {
        synchronized (s) { ChatServer.Op o = s.ops.get(aid); return o.online + " " + o.sound + " " + o.notification; }
    }

    public static void setOnline(ChatServer s, String aid, int online) {
        synchronized (s) { s.ops.get(aid).online = online; }
    }

    public static String owner(ChatServer s, String chat) {
        synchronized (s) { return s.chats.get(chat).owner; }
    }

    /** The site's ready messages are now these. */
    public static void ready(ChatServer s, String... texts) {
        synchronized (s) { s.ready.clear(); for (String t : texts) s.ready.add(t); }
    }

    /** The site keeps only these operator accounts. */
    public static void keepOperators(ChatServer s, String... aids) {
        synchronized (s) { s.ops.keySet().retainAll(java.util.Arrays.asList(aids)); }
    }
}
