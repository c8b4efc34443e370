/*
 * Tests DatabaseHelper's chat-list table against a fixed reply of four rows parsed with Gson. Each
 * test starts from load(), which empties the table and reinserts those rows, so one test's changes
 * never reach another. The tests check which reader returns which rows, by their hasop and mychat
 * flags, and in what order. They then check how the flag and message update methods move rows
 * between lists.
 */
package com.dorradex.chat;

import android.content.Context;

import com.dorradex.chat.NetworkModel.ChatList.ChatList;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The ChatListData table: rows stored from a chat-list reply as GetChatListController stores them, and its readers. */
@RunWith(RobolectricTestRunner.class)
public class ChatListDatabaseTest {

    /**
     * The reply has one row per case. w1 has neither flag, m1 and m2 have both, and o1 has hasop
     * alone with another sender. Their tarikh values all differ so that sort order shows, with m2
     * the newest.
     */
    static final String REPLY = "{\"status\":true,\"version\":{\"min_version\":220,\"text\":\"\",\"link\":\"\"},\"list\":["
            + row("u", "w1", false, false, 2, "2024-05-01T10:00:00.000Z")
            + "," + row("u", "m1", true, true, 0, "2024-05-01T09:00:00.000Z")
            + "," + row("u", "m2", true, true, 3, "2024-05-02T08:00:00.000Z")
            + "," + row("7", "o1", true, false, 1, "2024-05-01T11:00:00.000Z") + "]}";

    /**
     * Booleans and unread go in unquoted, so Gson parses them as JSON booleans and numbers. Every
     * row shares avatar, op2op, type and onoff.
     */
    static String row(String sender, String chat, boolean hasop, boolean mychat, int unread, String tarikh) {
        return "{\"sender\":\"" + sender + "\",\"chat\":\"" + chat + "\",\"avatar\":\"noimage\",\"op2op\":\"0\",\"hasop\":" + hasop
                + ",\"mychat\":" + mychat + ",\"unread\":" + unread + ",\"text\":\"salam " + chat + "\",\"type\":\"t\",\"tarikh\":\""
                + tarikh + "\",\"oid\":\"v-" + chat + "\",\"onoff\":1,\"name\":\"name " + chat + "\"}";
    }

    /** Opens the database and fills it from REPLY the way GetChatListController does. */
    static Context load() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper();
        db.CreateDb(ctx);
        // Emptying the table first makes the four inserts below its only rows.
        db.DeleteChatList(ctx);
        ChatList reply = new Gson().fromJson(REPLY, ChatList.class);
        for (DataList d : reply.getList()) {
            // Every value is passed as a string, so flags and numbers reach InsertChatList as
            // their toString text.
            db.InsertChatList(ctx, d.getSender(), d.getChat(), d.getAvatar(), d.getOp2op(), d.getHasop().toString(),
                    d.getMychat().toString(), d.getUnread().toString(), d.getText(), d.getType(), d.getTarikh(),
                    d.getOid(), d.getOnoff().toString(), d.getName());
        }
        return ctx;
    }

    static List<String> chats(List<DataList> rows) {
        List<String> l = new ArrayList<>();
        for (DataList d : rows) l.add(d.getChat());
        return l;
    }

    Context ctx;

    @Before
    public void setUp() {
        ctx = load();
    }

    @Test
    public void readersSplitRowsByFlagsNewestFirst() {
        // GetRequestChat gives the row with neither flag and GetActiveChat the row with hasop
        // alone. GetMyChat gives rows with both flags, newest first: m2 (05-02) before m1 (05-01).
        assertEquals("[w1]", chats(DatabaseHelper.GetRequestChat(ctx)).toString());
        assertEquals("[m2, m1]", chats(DatabaseHelper.GetMyChat(ctx)).toString());
        assertEquals("[o1]", chats(DatabaseHelper.GetActiveChat(ctx)).toString());
        DataList m2 = DatabaseHelper.GetMyChat(ctx).get(0);
        assertEquals(Integer.valueOf(3), m2.getUnread());
        assertEquals(Integer.valueOf(1), m2.getOnoff());
        // The tarikh comes back reformatted, with T and the trailing Z each replaced by a space;
        // this assertion pins that conversion.
        assertEquals("2024-05-02 08:00:00.000 ", m2.getTarikh());
        assertEquals("name m2", m2.getName());
    }

    @Test
    public void typeAndUnreadCounts() {
        assertEquals("Wait_Conversion", DatabaseHelper.GetType(ctx, "w1"));
        assertEquals("Conversion", DatabaseHelper.GetType(ctx, "m1"));
        assertEquals("Active_Conversion", DatabaseHelper.GetType(ctx, "o1"));
        // An unknown chat id gives an empty type rather than an error.
        assertEquals("", DatabaseHelper.GetType(ctx, "nope"));
        // With these rows both counts are 1. GetCount is checked again after the flag changes
        // below, where it becomes 2.
        assertEquals("1", DatabaseHelper.GetCount(ctx));
        assertEquals("1", DatabaseHelper.GetNewCount(ctx));
    }

    @Test
    public void flagUpdatesMoveChatsBetweenLists() {
        // Moving w1 from requests into my chats also zeroes its unread, as checked below.
        DatabaseHelper.ChangeTypeWaitToConverstion(ctx, "w1");
        DatabaseHelper.TransferToMy(ctx, "o1");
        // The order follows tarikh, newest first: m2 05-02 08:00, then o1, w1 and m1 on 05-01 at
        // 11:00, 10:00 and 09:00. Moved rows keep their times.
        assertEquals("[m2, o1, w1, m1]", chats(DatabaseHelper.GetMyChat(ctx)).toString());
        assertEquals(0, DatabaseHelper.GetRequestChat(ctx).size());
        assertEquals(Integer.valueOf(0), DatabaseHelper.GetDataOnChat(ctx, "w1").getUnread());
        assertEquals("2", DatabaseHelper.GetCount(ctx));

        // After this, m2 leaves my chats for the active list, and GetType reports it as
        // Active_Conversion.
        DatabaseHelper.ChangeTypeWaitToOther(ctx, "m2");
        assertEquals("[m2]", chats(DatabaseHelper.GetActiveChat(ctx)).toString());
        assertEquals("Active_Conversion", DatabaseHelper.GetType(ctx, "m2"));
    }

    @Test
    public void newMessageUpdatesRowAndOrder() {
        // The new tarikh (05-03) makes m1 the newest row, so it moves to the head of my chats. The
        // assertions show this call also sets text, type and unread.
        DatabaseHelper.UpdateChatListData(ctx, "2024-05-03T07:00:00.000Z", "m1", "new text", "f", 4, "u");
        DataList m1 = DatabaseHelper.GetMyChat(ctx).get(0);
        assertEquals("m1", m1.getChat());
        assertEquals("new text", m1.getText());
        assertEquals("f", m1.getType());
        assertEquals(Integer.valueOf(4), m1.getUnread());
        // Reading back through GetDataOnChat checks the zeroed unread count on the row itself.
        DatabaseHelper.UpdateChatListZero(ctx, "m1");
        assertEquals(Integer.valueOf(0), DatabaseHelper.GetDataOnChat(ctx, "m1").getUnread());
    }
}
