/*
 * Checks the finer rules beneath the main screen's jobs. Each test logs in through open, drives
 * the chat server or Fixture.Operator sockets, and waits for the result. The cases cover rows
 * arriving in an empty list, a transfer that leaves the waiting list as it was, unread counts and
 * badges, and when a notification may be posted. They also cover what the lists and stored chats
 * do when a load fails or the server closes every chat.
 */
package com.dorradex.chat.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.Fixture.Operator;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import chatserver.ServerState;

/** The rules the main screen's jobs rest on: list moves, unread and badges, the notification gate, failed loads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest extends MainScreen {
    @Test
    public void firstRowIntoAnEmptyListShows() throws Exception {
        MainActivity m = open("sara");
        // sara closes 7002 and the other operators close 7003 and 7006, which empties MINE and
        // OTHERS. The answered waiting chats are then the first rows into empty lists.
        row(m, MINE, "علی").findViewById(R.id.right).performClick();
        Operator reza = new Operator("reza"), neda = new Operator("neda"), sara = new Operator("sara");
        reza.emit("closechat_APP", "chatid", "7003");
        neda.emit("closechat_APP", "chatid", "7006");
        Fixture.waitFor(() -> rows(m, OTHERS).isEmpty() && rows(m, MINE).isEmpty());

        sara.say("7001", "سلام مریم");
        Fixture.waitFor(() -> rows(m, WAITING).size() == 1);
        assertEquals(asList("مریم"), rows(m, MINE));
        reza.say("7004", "سلام نرگس");
        Fixture.waitFor(() -> rows(m, WAITING).isEmpty());
        assertEquals(asList("نرگس"), rows(m, OTHERS));
        reza.close();
        neda.close();
        sara.close();
    }

    @Test
    public void firstChatStartedIntoAnEmptyListOfType3Shows() throws Exception {
        MainActivity m = open("reza");
        // In the three-tab layout reza's chats are at raw index 1. Closing the only one leaves
        // that list empty.
        row(m, 1, "Jonas").findViewById(R.id.right).performClick();
        Fixture.waitFor(() -> rows(m, 1).isEmpty());
        // reza starts a chat with Emily from her profile and writes first
        String chat = Fixture.rest("mobapp/chatlist/new/5005", new JSONObject().put("aid", HandleValue.aid).put("auth", HandleValue.auth)).getString("chat");
        Operator reza = new Operator("reza");
        reza.say(chat, "Hello Emily");
        Fixture.waitFor(() -> rows(m, 1).equals(asList("Emily")));
        reza.close();
    }

    @Test
    public void transferToMeLeavesTheWaitingListAlone() throws Exception {
        server.visitorMessage("5005", "t", "سلام");
        MainActivity m = open("sara");
        // the chat screen of Emily's waiting chat is open when reza hands sara his chat
        row(m, WAITING, "Emily").findViewById(R.id.content).performClick();
        controller.pause();
        Fixture.launch(Fixture.nextStarted());
        Operator reza = new Operator("reza");
        // The transfer adds the chat to MINE while the waiting list keeps all three rows in their
        // order.
        reza.emit("transfer_chat_APP", "chatid", "7003", "authc", "ac7003", "to", "101");
        Fixture.waitFor(() -> rows(m, MINE).contains("Jonas"));
        assertEquals(asList("Emily", "نرگس", "مریم"), rows(m, WAITING));
        reza.close();
    }

    @Test
    public void badgesCountChatsWithUnreadAndTheOpenChatStaysRead() throws Exception {
        MainActivity m = open("sara");
        server.visitorMessage("5002", "t", "یک");
        server.visitorMessage("5002", "t", "دو");
        // Two messages raise the row's count to 3 while the MINE badge stays at 1, so badges count
        // chats with unread messages, not messages.
        Fixture.waitFor(() -> "3".equals(text(row(m, MINE, "علی"), R.id.count)));
        assertEquals("1", badge(m, R.id.count_convertion));

        // With 7001's chat opened, its new message updates the info but shows no count. The
        // waiting badge counts only the other unread waiting chat.
        row(m, WAITING, "مریم").findViewById(R.id.content).performClick();
        server.visitorMessage("5001", "t", "الو");
        Fixture.waitFor(() -> text(row(m, WAITING, "مریم"), R.id.info).equals("الو"));
        assertEquals("", text(row(m, WAITING, "مریم"), R.id.count));
        assertEquals("1", badge(m, R.id.count_wait));
    }

    @Test
    public void notificationsOnlyAwayFromTheListsAndWhenSwitchedOn() throws Exception {
        AdminProfileActivity.context = null; // a new process: the settings screen was not opened
        MainActivity m = open("sara");
        DatabaseHelper.DeleteSetting(m);
        DatabaseHelper.InsertSetting(m, "0", "1", "0"); // as the settings screen stores "notifications on"
        assertEquals("1", DatabaseHelper.GetNotif(m));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        server.visitorMessage("5004", "t", "یک");
        Fixture.waitFor(() -> text(row(m, WAITING, "نرگس"), R.id.info).equals("یک"));
        // Even with notifications on, a message posts nothing while the lists are showing.
        assertEquals(0, nm.getActiveNotifications().length);

        Fixture.waitFor(() -> rows(m, VISITORS).size() == 3);
        row(m, VISITORS, "مریم").performClick();
        // Moving to a visitor's profile over the paused main screen leaves the lists, so the next
        // message posts one notification.
        controller.pause();
        Fixture.launch(Fixture.nextStarted());
        server.visitorMessage("5004", "t", "دو");
        Fixture.waitFor(() -> nm.getActiveNotifications().length == 1);
        // Clearing the notifications gives the last check an empty start.
        nm.cancelAll();

        ActivityController<AdminProfileActivity> settings = settings(m);
        ((Switch) settings.get().findViewById(R.id.notification)).performClick();
        // Switching the setting off stores "0". After that, a message posts nothing even though
        // the lists are not showing.
        assertEquals("0", DatabaseHelper.GetNotif(m));
        server.visitorMessage("5004", "t", "سه");
        Fixture.waitFor(() -> text(row(m, WAITING, "نرگس"), R.id.info).equals("سه"));
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void closingAllChatsOnTheServerClearsTheStoredList() throws Exception {
        MainActivity m = open("sara");
        server.closeAllChats();
        // The stored chat table reads as empty once the server's close-all reaches the app.
        Fixture.waitFor(() -> !DatabaseHelper.CheckChatTableStatic(m));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndAnEmptyListItsEmptyRow() throws Exception {
        Fixture.login("neda@example.com", "neda12345");
        Intent main = Fixture.nextStarted();
        // Pointing BaseImage at a failing path makes the loads fail. The error view then shows on
        // both pages, and the list stays hidden.
        HandleValue.BaseImage = server.baseUrl() + "down/";
        MainActivity neda = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Fixture.waitFor(() -> shown(neda, 0, R.id.error_network));
        tab(neda, 1);
        assertTrue(shown(neda, 1, R.id.error_network));
        assertFalse(shown(neda, 1, R.id.data));

        HandleValue.BaseImage = server.baseUrl();
        // With these three visitors offline, none is left, so the visitors page shows its empty
        // row and the badge is blank.
        server.visitorOffline("5001");
        server.visitorOffline("5002");
        server.visitorOffline("5005");
        MainActivity sara = open("sara");
        Fixture.waitFor(() -> shown(sara, VISITORS, R.id.null_row));
        assertEquals("", badge(sara, R.id.count_online));
    }

    @Test
    public void aFailedReloadOnReturnKeepsTheStoredChats() throws Exception {
        MainActivity m = open("sara");
        int waiting = DatabaseHelper.GetRequestChat(m).size();
        // The chat list route answers 500 on the reload that resume starts. After 1.5 s the stored
        // MINE and waiting chats are unchanged.
        ServerState.fail(server, "mobapp/chatlist", 500);
        controller.pause();
        controller.resume(); // back on the main screen: the chat list is asked for again
        Fixture.runFor(1500);
        assertEquals(1, DatabaseHelper.GetMyChat(m).size());
        assertEquals(waiting, DatabaseHelper.GetRequestChat(m).size());
    }
}
