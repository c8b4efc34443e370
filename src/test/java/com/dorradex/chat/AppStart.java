package com.dorradex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorradex.chat.Utils.HandleValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chatserver.ChatServer;

/**
 * The start (README): the chat server stand-in, then the app under Robolectric from its launcher intent.
 * Robolectric hosts the app; this does only what it skips: it creates the manifest's content providers,
 * as Android does at process start, and starts each activity the app starts. It prints the screen shown.
 * Not a test: surefire's default names leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // A port property of 0, or none, lets the system pick a free port.
        ChatServer server = ChatServer.start(Integer.getInteger("port", 0));
        // The image base is set before any activity starts, so images come from this server.
        HandleValue.BaseImage = server.baseUrl();
        System.out.println("chat server: " + server.baseUrl() + " socket.io: " + server.socketUrl());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Providers are created before the launch, as Android does, e.g. the startup provider that
        // attaches the process lifecycle.
        for (ProviderInfo p : pm.getPackageInfo("com.dorradex.chat", PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
        Activity shown = Fixture.launch(pm.getLaunchIntentForPackage("com.dorradex.chat"));
        // For 3 seconds the main looper runs and each activity the app starts is followed. The
        // last one launched is printed.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) shown = Fixture.launch(next);
            // The pause gives the server threads time to answer between idles.
            Thread.sleep(20);
        }
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View v) {
        // A hidden view and all its children are skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, so blank fields still show their label.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
