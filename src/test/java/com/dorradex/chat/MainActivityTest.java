/*
 * Robolectric tests for MainActivity, which loads into its WebView a chat URL built from the
 * launch intent. They check that the activity loads that URL, loads a new one on a new intent, and
 * clears notifications on resume. They also check the static buildChatUrl, which keeps an https
 * target_url on the app host and otherwise builds the URL from the chat and sid extras. open and
 * shownUrl both drain the main looper, so that loads posted there have run before the last loaded
 * URL is read.
 */
package com.dorradex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.WebViewHolder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built URLs append the sid and then "?chat=" to this prefix: chat 2 with sid x gives CHAT +
     * "x?chat=2".
     */
    private static final String CHAT = "https://my.chatapp.example/app/chatlist/";

    public static ActivityController<MainActivity> open(Intent intent) {
        // setup runs create, start and resume; idling afterwards runs any load the activity posted
        // to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static String shownUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView under test is the one WebViewHolder.currentWebView holds, so a recreated
        // activity is read through the same holder.
        WebView webView = WebViewHolder.currentWebView.get();
        // The shadow records the argument of the latest loadUrl call, so this is what is on
        // screen, not what was requested first.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void openedWithTargetUrlLoadsIt() {
        open(intent().putExtra("target_url", CHAT + "s1?chat=7"));
        assertEquals(CHAT + "s1?chat=7", shownUrl());
    }

    @Test
    public void newIntentLoadsTheNewUrl() {
        // The first intent has no sid, and the second replaces both extras, so only the second can
        // produce "x?chat=2".
        ActivityController<MainActivity> controller = open(intent().putExtra("chat", "1"));
        controller.newIntent(intent().putExtra("chat", "2").putExtra("sid", "x"));
        assertEquals(CHAT + "x?chat=2", shownUrl());
    }

    @Test
    public void resumeClearsNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityController<MainActivity> controller = open(intent());
        controller.pause();
        // Posted while paused, so only the resume that follows can clear it.
        manager.notify(5, new Notification.Builder(context, "dorradex_chat_channel").setSmallIcon(R.mipmap.ic_launcher).build());
        controller.resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void buildChatUrlAcceptsOnlyTheAppHostAndFallsBackToChatAndSid() {
        assertEquals(CHAT + "s?chat=3", MainActivity.buildChatUrl(intent().putExtra("target_url", CHAT + "s?chat=3")));
        // The foreign host is refused, so the URL is rebuilt from chat 4 and sid s.
        assertEquals(CHAT + "s?chat=4", MainActivity.buildChatUrl(intent().putExtra("target_url", "https://other.example/x").putExtra("chat", "4").putExtra("sid", "s")));
        // Without a sid the segment is empty, which leaves "?chat=42" directly after the prefix.
        assertEquals(CHAT + "?chat=42", MainActivity.buildChatUrl(intent().putExtra("chat", "42")));
        // A plain http scheme on the right host is refused, and with no chat extra there is
        // nothing to fall back to.
        assertNull(MainActivity.buildChatUrl(intent().putExtra("target_url", "http://my.chatapp.example/app")));
        assertNull(MainActivity.buildChatUrl(intent().putExtra("chat", "")));
        assertNull(MainActivity.buildChatUrl(intent()));
        assertNull(MainActivity.buildChatUrl(null));
    }
}
