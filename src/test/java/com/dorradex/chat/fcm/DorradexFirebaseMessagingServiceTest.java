/*
 * Drives the messaging service with push intents shaped like the messaging event, then checks
 * through Robolectric's shadow notification manager when a notification is posted and where its
 * tap leads. setUp resets two static values shared by every test: the foreground flag and the held
 * web view. Without that reset, a test that flips the flag or opens MainActivity would change what
 * the next test sees. push builds and delivers the intent and posted reads back every
 * notification. The last test polls LoginActivity's static token, which onNewToken updates.
 */
package com.dorradex.chat.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dorradex.chat.MainActivity;
import com.dorradex.chat.MainActivityTest;
import com.dorradex.chat.View.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.AppForegroundState;
import unnamed.WebViewHolder;

@RunWith(RobolectricTestRunner.class)
public class DorradexFirebaseMessagingServiceTest {

    private static final String CHAT = "https://my.chatapp.example/app/chatlist/";
    private final Context context = RuntimeEnvironment.getApplication();
    private DorradexFirebaseMessagingService service;

    @Before
    public void setUp() {
        // setupService creates the service and runs its onCreate, so onStartCommand can be called
        // on it directly.
        service = Robolectric.setupService(DorradexFirebaseMessagingService.class);
        // Both values are static and outlive a test, so each test starts as a background app with
        // no web screen.
        AppForegroundState.isForeground.set(false);
        WebViewHolder.currentWebView = null;
    }

    private void push(String chat, String name) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("sid", "s9").putExtra("name", name).putExtra("body", "سلام");
        // A push with no chat extra is what pushWithoutChatPostsNothing uses to check that nothing
        // is posted.
        if (chat != null) push.putExtra("chat", chat);
        service.onStartCommand(push, 0, 1);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundPushPostsNotificationThatOpensTheChat() {
        push("21", "مریم");
        Notification notification = posted().get(0);
        assertEquals("پیام جدید از مریم", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("سلام", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The target is CHAT + sid + "?chat=" + chat, so sid s9 and chat 21 give the chatlist URL
        // ending in s9?chat=21.
        assertEquals(CHAT + "s9?chat=21", tap.getStringExtra("target_url"));

        MainActivityTest.open(tap);
        assertEquals(CHAT + "s9?chat=21", MainActivityTest.shownUrl());
    }

    @Test
    public void foregroundWithoutWebScreenPostsNotification() {
        AppForegroundState.isForeground.set(true);
        push("21", "علی");
        assertEquals(1, posted().size());
    }

    @Test
    public void webScreenShowingThatChatPostsNothingAndAnotherChatIsNotified() {
        // This puts chat 21 of sid s9 on the web screen. With the app in the foreground, a push
        // for 21 is dropped while one for 22 still notifies.
        MainActivityTest.open(new Intent(context, MainActivity.class).putExtra("chat", "21").putExtra("sid", "s9"));
        AppForegroundState.isForeground.set(true);
        push("21", "علی");
        assertTrue(posted().isEmpty());
        push("22", "مریم");
        assertEquals(1, posted().size());
    }

    @Test
    public void pushWithoutChatPostsNothing() {
        push(null, "علی");
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newTokenReachesLoginActivity() throws InterruptedException {
        service.onNewToken("new-token-5");
        // The token is polled every 10 ms for up to 5 seconds rather than read once, so a handover
        // that finishes after onNewToken returns still passes.
        long end = System.currentTimeMillis() + 5000;
        while (!"new-token-5".equals(LoginActivity.FCMToken) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("new-token-5", LoginActivity.FCMToken);
    }
}
