package com.dorradex.chat;

import android.content.Context;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The in-memory chat lists, filled from the database as GetChatListController fills them. */
@RunWith(RobolectricTestRunner.class)
public class CatchCollectionTest {

    @Before
    public void setUp() {
        // The fixture from ChatListDatabaseTest.REPLY: w1 is waiting, m1 and m2 are mine, o1
        // belongs to another operator.
        Context ctx = ChatListDatabaseTest.load();
        // The lists are static. Clearing them keeps one test's changes out of the next.
        CatchCollection.Clear();
        CatchCollection.p_wait = DatabaseHelper.GetRequestChat(ctx);
        CatchCollection.p_me = DatabaseHelper.GetMyChat(ctx);
        CatchCollection.p_other = DatabaseHelper.GetActiveChat(ctx);
    }

    @Test
    public void typeFollowsTheListHoldingTheChat() {
        // Type codes: 1 for waiting, 2 for mine, 3 for other, 0 when no list holds the chat.
        assertEquals(1, CatchCollection.getType("w1"));
        assertEquals(2, CatchCollection.getType("m1"));
        assertEquals(3, CatchCollection.getType("o1"));
        assertEquals(0, CatchCollection.getType("nope"));
        // This is the index in p_other. A chat not there, or null, gives -1.
        assertEquals(0, CatchCollection.get_index_other("o1"));
        assertEquals(-1, CatchCollection.get_index_other("m1"));
        assertEquals(-1, CatchCollection.get_index_other(null));
    }

    @Test
    public void transfersMoveChatsToTheTopOfOthers() {
        // Each transfer puts the chat at index 0 of p_other: w1, then m2, gives m2, w1, o1.
        CatchCollection.TransferOtherFromWait("w1");
        CatchCollection.TransferOtherFromMy("m2");
        assertEquals(0, CatchCollection.p_wait.size());
        assertEquals("[m1]", ChatListDatabaseTest.chats(CatchCollection.p_me).toString());
        assertEquals("[m2, w1, o1]", ChatListDatabaseTest.chats(CatchCollection.p_other).toString());
        DataList w1 = CatchCollection.p_other.get(1);
        // Coming from waiting sets hasop. Either move clears mychat.
        assertTrue(w1.getHasop());
        assertFalse(w1.getMychat());
        assertFalse(CatchCollection.p_other.get(0).getMychat());
        assertEquals(3, CatchCollection.getType("w1"));
        assertEquals(3, CatchCollection.getType("m2"));
    }

    @Test
    public void addAndUpdateMyChats() {
        CatchCollection.AddTextMe("2024-05-04T10:00:00.000Z", "hi", "t", "n1", 1, "u", "noimage", "0", 1, "new", "v-n1");
        // The same chat added twice is kept once, at the top.
        CatchCollection.AddTextMe("2024-05-04T10:00:00.000Z", "hi", "t", "n1", 1, "u", "noimage", "0", 1, "new", "v-n1");
        assertEquals("[n1, m2, m1]", ChatListDatabaseTest.chats(CatchCollection.GetMe()).toString());
        DataList n1 = CatchCollection.p_me.get(0);
        assertTrue(n1.getHasop() && n1.getMychat());
        assertEquals(2, CatchCollection.getType("n1"));

        CatchCollection.UpdateTextMe("second", "2024-05-04T10:05:00.000Z", "n1", 5, "u", "f");
        // A wait update for a chat not in p_wait leaves n1 unchanged.
        CatchCollection.UpdateTextWait("not here", "2024-05-04T10:06:00.000Z", "n1", 9, "u", "t");
        assertEquals("second", n1.getText());
        assertEquals("f", n1.getType());
        assertEquals(Integer.valueOf(5), n1.getUnread());
        CatchCollection.UpdateZeroMe("n1");
        // UpdateZeroWait touches only the waiting list, so o1 keeps its unread count of 1.
        CatchCollection.UpdateZeroWait("w1");
        assertEquals(Integer.valueOf(0), n1.getUnread());
        assertEquals(Integer.valueOf(0), CatchCollection.p_wait.get(0).getUnread());
        assertEquals(Integer.valueOf(1), CatchCollection.p_other.get(0).getUnread());
    }
}
