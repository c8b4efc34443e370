package com.dorradex.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import chatserver.ChatServer;

/** Test support: the chat server stand-in of this JVM, waiting on the app's background work, and starting screens. */
public final class Fixture {
    private static ChatServer server;

    /**
     * Starts the server once (later calls reset it to its seed) and points the app at it. Each test has a new
     * app data folder, so the app's static database handle, chat-list cache and socket listeners start again,
     * as in a new process.
     */
    public static ChatServer server() throws Exception {
        if (server == null) server = ChatServer.start(0); else server.reset();
        HandleValue.BaseImage = server.baseUrl();
        new DatabaseHelper().CreateDb(RuntimeEnvironment.getApplication());
        CatchCollection.Clear();
        // the process-wide socket drops the listeners of screens that earlier tests left open
        if (!HandleValue.urlsocket.isEmpty()) SocketHandler.getInstance().mSocket.off();
        return server;
    }

    /** Runs the main looper until cond holds: the app's REST, socket and timer work runs on other threads. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The next activity of the app's that it started, waited for (the system's permission requests are passed over). */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through the login screen as a user does; returns the login screen's controller. */
    public static ActivityController<LoginActivity> login(String email, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.email)).setText(email);
        ((EditText) login.get().findViewById(R.id.password)).setText(password);
        login.get().findViewById(R.id.login).performClick();
        return login;
    }
}
