/*
 * Runs the main screen's jobs end to end under Robolectric. Each test logs in as a seeded operator
 * through open, then changes the chat server (visitor messages, visitors going online or offline,
 * dropped connections, failing routes) or acts as a second operator through Fixture.Operator. It
 * then waits with Fixture.waitFor until the lists, badges, title, database or notifications show
 * the change. The VISITORS, OTHERS, MINE and WAITING indexes fit the four-tab layout; the three-
 * and two-tab layouts are addressed by raw index. Tests that open an Operator close it at the end.
 */
package com.dorradex.chat.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.Fixture.Operator;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Network.socket.helper.SocketConversationViewHelper;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;
import com.dorradex.chat.View.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import chatserver.ServerState;
import io.socket.client.Socket;

/** The main screen's jobs (issue Step 4), each from the login on, against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends MainScreen {
    @Test
    public void tabsFollowTheStoredLayoutType() throws Exception {
        // The operator "sara" gets four tabs, and the screen opens on MINE at index 2.
        MainActivity m = open("sara");
        assertEquals(4, tabs(m));
        assertEquals(2, MainActivity.view_pager.getCurrentItem());
        assertEquals("گفتگوهای من", title(m));
        tab(m, WAITING);
        // Idling 300 ms lets the tab change finish on the main looper before the bar, pager and
        // indicator positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, MainActivity.ahBottomNavigation.getCurrentItem());
        assertEquals(3, MainActivity.view_pager.getCurrentItem());
        assertEquals("در حال انتظار", title(m));
        int width = m.getResources().getDisplayMetrics().widthPixels;
        // The indicator sits at the start of the fourth of four equal widths. For a 320-pixel
        // display that is 320 / 4 * 3 = 240, with integer division done first, as in the expected
        // value.
        assertEquals(width / 4 * 3, (int) m.findViewById(R.id.visible).getX());

        // layout type 3 has three tabs, type 4 two
        MainActivity reza = open("reza");
        assertEquals(3, tabs(reza));
        // With three tabs MINE sits at index 1, not 2, so this part uses raw indexes instead of
        // the constants.
        assertEquals(1, MainActivity.view_pager.getCurrentItem());
        assertEquals("گفتگوهای من", title(reza));
        assertEquals(asList("Jonas"), rows(reza, 1));
        tab(reza, 0);
        assertEquals("بازدیدکنندگان آنلاین", title(reza));

        MainActivity neda = open("neda");
        assertEquals(2, tabs(neda));
        // The two-tab layout opens on index 0, and both of its lists are read by raw index.
        assertEquals(0, MainActivity.view_pager.getCurrentItem());
        assertEquals(asList("حسین"), rows(neda, 0));
        assertEquals(asList("نرگس", "مریم"), rows(neda, 1));
    }

    @Test
    public void listsLoadFromTheServerWithTheirBadges() throws Exception {
        // These changes come before open, so the first load already holds them. 5005 writing adds
        // a waiting chat, and 5002 going offline leaves two visitors.
        server.visitorMessage("5005", "t", "سلام");
        server.visitorOffline("5002");
        MainActivity m = open("sara");
        // Only the visitors list is waited for; the other three lists are compared right after
        // with no wait of their own.
        Fixture.waitFor(() -> rows(m, VISITORS).size() == 2);
        assertEquals(asList("مریم", "Emily"), rows(m, VISITORS));
        assertEquals(asList("Jonas", "حسین"), rows(m, OTHERS));
        assertEquals(asList("علی"), rows(m, MINE));
        assertEquals(asList("Emily", "نرگس", "مریم"), rows(m, WAITING));
        // Badges follow the lists: two visitors, one chat in MINE and three waiting.
        assertEquals("2", badge(m, R.id.count_online));
        assertEquals("1", badge(m, R.id.count_convertion));
        assertEquals("3", badge(m, R.id.count_wait));
        // The waiting chats are also stored, and the database holds the same three.
        assertEquals(3, DatabaseHelper.GetRequestChat(m).size());
    }

    @Test
    public void rowsOpenTheChatOrTheVisitorsProfile() throws Exception {
        MainActivity m = open("sara");
        // Tapping a MINE row's content starts ChatActivity with the chat id, the visitor name and
        // the visitor id under "oid".
        row(m, MINE, "علی").findViewById(R.id.content).performClick();
        Intent chat = Fixture.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7002", chat.getStringExtra("chat"));
        assertEquals("علی", chat.getStringExtra("name"));
        assertEquals("5002", chat.getStringExtra("oid"));
        assertTrue(Fixture.launch(chat) instanceof ChatActivity);

        // Here three visitors are listed, since no visitor went offline in this test.
        Fixture.waitFor(() -> rows(m, VISITORS).size() == 3);
        row(m, VISITORS, "Emily").performClick();
        assertEquals(UserProfileActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());
        // Tapping a visitor row also stores that visitor's id in the static HandleValue.Visit_id.
        assertEquals("5005", HandleValue.Visit_id);
        // A visitor row's message_status view opens that visitor's chat, 7001, instead of the
        // profile.
        row(m, VISITORS, "مریم").findViewById(R.id.message_status).performClick();
        assertEquals("7001", Fixture.nextStarted().getStringExtra("chat"));
    }

    @Test
    public void closeAndBanFromARow() throws Exception {
        MainActivity m = open("sara");
        // The right button of a MINE row closes the chat. The test waits until the server has 7002
        // as closed, then checks the list, its empty row and the stored MINE chats.
        row(m, MINE, "علی").findViewById(R.id.right).performClick();
        Fixture.waitFor(() -> "closed".equals(ServerState.owner(server, "7002")));
        assertTrue(rows(m, MINE).isEmpty());
        assertTrue(shown(m, MINE, R.id.null_row));
        assertEquals(0, DatabaseHelper.GetMyChat(m).size());

        // The left button of a waiting row hides the chat on the server and clears its stored
        // type. It also sets field 4 of the visitor's server details to "1".
        row(m, WAITING, "مریم").findViewById(R.id.left).performClick();
        Fixture.waitFor(() -> "hidden".equals(ServerState.owner(server, "7001")));
        assertEquals(asList("نرگس"), rows(m, WAITING));
        assertEquals("", DatabaseHelper.GetType(m, "7001"));
        assertEquals("1", ServerState.details(server, "5001").get(4));
    }

    @Test
    public void aTapOnARowThatJustLeftItsListDoesNothing() throws Exception {
        MainActivity m = open("sara");
        Fixture.waitFor(() -> rows(m, VISITORS).size() == 3);
        View visitor = row(m, VISITORS, "مریم"), other = row(m, OTHERS, "Jonas"), waiting = row(m, WAITING, "نرگس");
        // the rows leave their lists and are tapped before the lists are laid out again
        server.visitorOffline("5001");
        Operator reza = new Operator("reza");
        reza.emit("closechat_APP", "chatid", "7003");
        reza.emit("closechat_APP", "chatid", "7004");
        // The wait is on adapter item counts, not on laid-out rows, so the taps below land on the
        // old views before any new layout rebinds them.
        Fixture.waitFor(() -> count(m, VISITORS) == 2 && count(m, OTHERS) == 1 && count(m, WAITING) == 1);
        visitor.performClick();
        other.findViewById(R.id.content).performClick();
        waiting.findViewById(R.id.right).performClick();
        // no screen of the app's opens (the system's permission requests are passed over)
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        // The taps on the departed rows left the remaining rows alone: OTHERS keeps its other chat
        // and WAITING the chat that was not tapped.
        assertEquals(asList("حسین"), rows(m, OTHERS));
        assertEquals(asList("مریم"), rows(m, WAITING));
        reza.close();
    }

    /**
     * Reads the adapter's item count without laying the list out, unlike rows, so removals are
     * seen before the screen redraws.
     */
    static int count(MainActivity m, int index) {
        return ((RecyclerView) page(m, index).findViewById(R.id.data)).getAdapter().getItemCount();
    }

    @Test
    public void newMessagesMoveTheirRowsToTheTop() throws Exception {
        MainActivity m = open("sara");
        server.visitorMessage("5001", "t", "هنوز منتظرم");
        // A new message moves the waiting row to the top, shows the text as its info and its count
        // as 3.
        Fixture.waitFor(() -> rows(m, WAITING).get(0).equals("مریم"));
        assertEquals("3", text(row(m, WAITING, "مریم"), R.id.count));
        assertEquals("هنوز منتظرم", text(row(m, WAITING, "مریم"), R.id.info));

        // A visitor in OTHERS writes and goes to the top. reza's message in 7003 then moves that
        // row back above it, so an operator's message reorders the list too.
        server.visitorMessage("5006", "t", "قیمت؟");
        Fixture.waitFor(() -> rows(m, OTHERS).get(0).equals("حسین"));
        Operator reza = new Operator("reza");
        reza.say("7003", "Shipped today");
        Fixture.waitFor(() -> rows(m, OTHERS).get(0).equals("Jonas"));
        assertEquals("Shipped today", text(row(m, OTHERS, "Jonas"), R.id.info));

        // 5005 had no open chat, so its message adds a new waiting chat at the top and the waiting
        // badge becomes 3.
        server.visitorMessage("5005", "t", "سلام");
        Fixture.waitFor(() -> rows(m, WAITING).size() == 3);
        assertEquals("Emily", rows(m, WAITING).get(0));
        assertEquals("3", badge(m, R.id.count_wait));
        reza.close();
    }

    @Test
    public void waitingChatAnsweredMovesToItsOperatorsList() throws Exception {
        MainActivity m = open("sara");
        Operator reza = new Operator("reza"), sara = new Operator("sara");
        // Another operator's answer moves a waiting chat into OTHERS. The signed-in operator's
        // answer moves it into MINE, and the stored MINE chats grow to two.
        reza.say("7001", "سلام، بفرمایید");
        Fixture.waitFor(() -> rows(m, OTHERS).contains("مریم"));
        assertEquals(asList("نرگس"), rows(m, WAITING));
        sara.say("7004", "در خدمتم");
        Fixture.waitFor(() -> rows(m, MINE).contains("نرگس"));
        assertTrue(rows(m, WAITING).isEmpty());
        Fixture.waitFor(() -> DatabaseHelper.GetMyChat(m).size() == 2);
        reza.close();
        sara.close();
    }

    @Test
    public void transfersToAndFromMe() throws Exception {
        MainActivity m = open("sara");
        Operator reza = new Operator("reza");
        // A transfer of 7003 to 101, which the test expects to be the signed-in operator, puts
        // that row at the top of MINE with count 1 and removes it from OTHERS.
        reza.emit("transfer_chat_APP", "chatid", "7003", "authc", "ac7003", "to", "101");
        Fixture.waitFor(() -> rows(m, MINE).equals(asList("Jonas", "علی")));
        assertEquals("1", text(row(m, MINE, "Jonas"), R.id.count));
        assertEquals(asList("حسین"), rows(m, OTHERS));

        // the chat screen transfers 7002 to reza and closes; the main screen moves the row when it shows again
        row(m, MINE, "علی").findViewById(R.id.content).performClick();
        controller.pause();
        ChatActivity chat = Fixture.launch(Fixture.nextStarted());
        // Transfer needs the chat's authc, which arrives after the chat screen opens, so the test
        // waits for it to be non-empty first.
        Fixture.waitFor(() -> !HandleValue.authc.isEmpty());
        chat.Transfer("102", "رضا کریمی");
        controller.resume();
        Fixture.waitFor(() -> rows(m, OTHERS).contains("علی") && rows(m, MINE).equals(asList("Jonas")));
        reza.close();
    }

    @Test
    public void chatsClosedOrHiddenByOthersLeaveTheLists() throws Exception {
        MainActivity m = open("sara");
        Operator reza = new Operator("reza");
        // A close by another operator removes the row and clears the chat's stored type. A ban
        // then removes a waiting chat in the same way.
        reza.emit("closechat_APP", "chatid", "7003");
        Fixture.waitFor(() -> !rows(m, OTHERS).contains("Jonas"));
        assertEquals("", DatabaseHelper.GetType(m, "7003"));
        reza.emit("banuser_APP", "chatid", "7004");
        Fixture.waitFor(() -> !rows(m, WAITING).contains("نرگس"));
        assertEquals(asList("مریم"), rows(m, WAITING));
        reza.close();
    }

    @Test
    public void typingAndNoticesShow() throws Exception {
        MainActivity m = open("sara");
        server.visitorTyping("5004", true);
        // While the visitor types, the row's info shows the typing text. When typing stops, the
        // info goes back to the visitor's description, which begins with the name line.
        Fixture.waitFor(() -> text(row(m, WAITING, "نرگس"), R.id.info).equals("در حال نوشتن..."));
        server.visitorTyping("5004", false);
        Fixture.waitFor(() -> text(row(m, WAITING, "نرگس"), R.id.info).startsWith("نام : نرگس"));
        // A notice sent to operator 101 appears as a toast.
        server.notice("101", "سرور تا ده دقیقه دیگر به‌روز می‌شود");
        Fixture.waitFor(() -> "سرور تا ده دقیقه دیگر به‌روز می‌شود".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void visitorsBadgeFollowsVisitorsComingAndGoing() throws Exception {
        // In this layout visitors are at raw index 0. A visitor coming online goes to the top and
        // raises the badge; one going offline lowers it.
        MainActivity m = open("reza");
        Fixture.waitFor(() -> rows(m, 0).size() == 3);
        server.visitorOnline("5003", "https://shop.example/en/faq", "FAQ");
        Fixture.waitFor(() -> "4".equals(badge(m, R.id.count_online)));
        assertEquals("Jonas", rows(m, 0).get(0));
        server.visitorOffline("5001");
        Fixture.waitFor(() -> "3".equals(badge(m, R.id.count_online)));
        assertFalse(rows(m, 0).contains("مریم"));
    }

    @Test
    public void connectionStateInTheTitleAndReloadAfterReconnect() throws Exception {
        MainActivity m = open("sara");
        List<String> titles = new ArrayList<>();
        ((TextView) m.findViewById(R.id.title)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { titles.add(s.toString()); }
        });
        server.dropConnections();
        try {
            Fixture.waitFor(() -> titles.contains("در حال برقراری ارتباط ..."));
            assertEquals("اتصال قطع است", titles.get(0));
            // The message is sent while connections are down. listenAgain sits in finally, so a
            // failed wait still lets the server accept connections again.
            server.visitorMessage("5002", "t", "هستید؟");
        } finally {
            server.listenAgain();
        }
        waitLong(() -> titles.contains("اتصال مجددا بر قرار شد"));
        // the list shown is loaded again, with the message the break missed
        Fixture.waitFor(() -> text(row(m, MINE, "علی"), R.id.info).equals("هستید؟"));
        // A count of 2 includes the missed message, and after reconnecting the title goes back to
        // the MINE page's title.
        assertEquals("2", text(row(m, MINE, "علی"), R.id.count));
        assertEquals("گفتگوهای من", title(m));
    }

    @Test
    public void connectingLeavesTheSessionOutOfTheLog() throws Exception {
        // Every log line written while connecting is checked against the session values auth and
        // aid.
        open("sara");
        for (ShadowLog.LogItem l : ShadowLog.getLogs())
            assertFalse(l.msg, l.msg.equals(HandleValue.auth) || l.msg.equals(HandleValue.aid));
    }

    @Test
    public void listeningAgainAfterDisposeKeepsOneSetOfConnectionListeners() throws Exception {
        open("sara");
        SocketConversationViewHelper helper = (SocketConversationViewHelper) MainActivity.PresenterEvent;
        // After disposeAll and then listenToServer, the shared socket must hold exactly one
        // connect and one disconnect listener; two would handle each event twice.
        helper.disposeAll();
        helper.listenToServer();
        Socket socket = SocketHandler.getInstance().mSocket;
        assertEquals(1, socket.listeners(Socket.EVENT_CONNECT).size());
        assertEquals(1, socket.listeners(Socket.EVENT_DISCONNECT).size());
    }

    @Test
    public void notificationsWhileOnTheSettingsScreenOpenTheirOwnChatsThroughSplash() throws Exception {
        MainActivity m = open("sara");
        shadowOf(m).clickMenuItem(R.id.admin_account);
        Intent settings = Fixture.nextStarted();
        // Settings are launched over the paused main screen, and notifications are switched on
        // there before any message arrives.
        controller.pause();
        AdminProfileActivity admin = Fixture.launch(settings);
        Switch notif = admin.findViewById(R.id.notification);
        Fixture.waitFor(() -> notif.isShown());
        notif.performClick();
        assertEquals("1", DatabaseHelper.GetNotif(admin));

        server.visitorMessage("5004", "t", "کسی هست؟");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Fixture.waitFor(() -> nm.getActiveNotifications().length == 1);
        // Each notification is tagged with its chat id, so the second chat's notification is
        // posted beside the first and does not replace it.
        assertEquals("7004", nm.getActiveNotifications()[0].getTag());
        Notification n = nm.getActiveNotifications()[0].getNotification();
        // a visitor without an open chat writes: a new chat, a second notification; the first keeps its chat
        server.visitorMessage("5005", "t", "Hello?");
        Fixture.waitFor(() -> nm.getActiveNotifications().length == 2);
        // The first notification's PendingIntent is read after the second one is posted, to show
        // it still carries 7004 and its visitor name.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7004", tap.getStringExtra("chat"));
        assertEquals("نرگس", tap.getStringExtra("name"));

        // The tap opens SplashActivity, which starts MainActivity, which then starts ChatActivity
        // for the same chat, so the chat extras must survive both handovers.
        Fixture.launch(tap);
        Intent main = Fixture.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent chat = Fixture.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7004", chat.getStringExtra("chat"));
    }

    @Test
    public void aMessageWithNotificationsOffLeavesTheNotificationSoundOn() throws Exception {
        MainActivity m = open("sara");
        // The test runs the main looper until idle after the message, then requires the
        // notification stream to be unmuted.
        settings(m); // notifications and sound off, as stored at first
        server.visitorMessage("5004", "t", "کسی هست؟");
        Fixture.waitFor(() -> text(row(m, WAITING, "نرگس"), R.id.info).equals("کسی هست؟"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AudioManager) m.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void forcedUpdateDialogWhenTheServersMinVersionIsAboveThisBuild() throws Exception {
        // A server minimum of 221 makes open show the forced-update dialog. Its download button
        // opens the server's APK URL with ACTION_VIEW.
        ServerState.minVersion(server, 221);
        open("neda");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("نسخه جدید برنامه آماده است", ((TextView) d.findViewById(R.id.message)).getText().toString());
        d.findViewById(R.id.download).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "files/dorradex.apk", view.getDataString());
    }

    @Test
    public void settingsLogoutAndBackTwice() throws Exception {
        MainActivity m = open("neda");
        shadowOf(m).clickMenuItem(R.id.admin_account);
        assertEquals(AdminProfileActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());

        // The first back press leaves the screen open; only the second finishes it.
        m.onBackPressed();
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());

        MainActivity again = open("neda");
        // auth is read before logout, so the server check looks at the session that was signed in.
        // Confirming with button2 goes to LoginActivity, removes the stored user and signs that
        // session out.
        String auth = HandleValue.auth;
        shadowOf(again).clickMenuItem(R.id.logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        Intent login = Fixture.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(new DatabaseHelper().CheckDbUser(again));
        assertFalse(ServerState.signedIn(server, "103", auth));
    }

    @Test
    public void leavingWithBackTwiceReleasesTheWakeLock() throws Exception {
        MainActivity m = open("neda");
        // The wake lock held after open must be released once two back presses finish the screen
        // and it runs through destroy.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        m.onBackPressed();
        m.onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }
}
