package com.dorradex.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ChatsContentAdapter;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderDate;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderFile;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderForm;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderImage;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderVoice;
import com.dorradex.chat.Fixture;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.ReadyPmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import chatserver.ServerState;

/** The rules the chat screen's jobs rest on: record parsing per type, paging, tmp matching, upload replies, stored settings, empty and failed tool lists. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatFixture {
    @Test
    public void liveRecordsOfEachTypeBecomeTheirBubbles() throws Exception {
        ChatActivity chat = open();
        String files = server.baseUrl() + "files/";
        // A form record, with its <f> and <r> parts.
        server.visitorMessage("5002", "l", "<f>پیام</f><r>تماس بگیرید</r>");
        // File records are name|size|url; by name, the png becomes an image and the pdf a file.
        server.visitorMessage("5002", "f", "scan.png|1.5 KB|" + files + "photo.jpg");
        server.visitorMessage("5002", "f", "invoice.pdf|0.2 KB|" + files + "guide.pdf");
        // An mp3 name with a fourth field becomes a voice of those seconds, here 7.
        server.visitorMessage("5002", "f", "song.mp3|4.0 KB|" + files + "voice1.wav|7");
        server.visitorMessage("5002", "v", "5|" + files + "voice1.wav");
        server.visitorMessage("5002", "d", "۱۵ اردیبهشت");
        // The 20 shown plus the 6 sent make 26.
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 26);
        // Index 0 is the newest, so the kinds run opposite to the order sent.
        Class<?>[] kinds = {ChatContentViewHolderDate.class, ChatContentViewHolderVoice.class, ChatContentViewHolderVoice.class,
                ChatContentViewHolderFile.class, ChatContentViewHolderImage.class, ChatContentViewHolderForm.class};
        for (int i = 0; i < kinds.length; i++) assertEquals(kinds[i], holder(chat, i).getClass());
        assertEquals("۱۵ اردیبهشت", ((ChatContentModel.Date) ChatsContentAdapter.list.get(0)).getDate());
        ChatContentModel.Voice v = (ChatContentModel.Voice) ChatsContentAdapter.list.get(1);
        assertEquals("5", v.getVoiceDuration());
        assertEquals(files + "voice1.wav", v.getVoiceUrl());
        ChatContentModel.Voice mp3 = (ChatContentModel.Voice) ChatsContentAdapter.list.get(2);
        assertEquals("7", mp3.getVoiceDuration());
        ChatContentModel.File file = (ChatContentModel.File) ChatsContentAdapter.list.get(3);
        assertEquals("invoice.pdf", file.getFileName());
        assertEquals("0.2 KB", file.getFileSize());
        assertEquals(files + "guide.pdf", file.getFileUrl());
        ChatContentModel.Image image = (ChatContentModel.Image) ChatsContentAdapter.list.get(4);
        assertEquals(files + "photo.jpg", image.getImageAddress());
        // The bubble shows the size rounded: 1.5 KB reads 2 KB.
        assertEquals("2 KB", ((TextView) holder(chat, 4).itemView.findViewById(R.id.row_chat_bubble_image_size)).getText().toString());
        assertEquals('l', ChatsContentAdapter.list.get(5).getType());
        assertEquals(ItemViewType.RIGHT, ChatsContentAdapter.list.get(5).getItemViewType());
    }

    @Test
    public void aWaitingChatClearsItsUnreadMarkAndWithOnePageAsksForNoOlderOne() throws Exception {
        main = Fixture.main("sara");
        // Read before the tap, since opening the chat clears it.
        int unread = cached("7001").getUnread();
        ChatActivity chat = tap(WAITING, "مریم");
        assertEquals(3, ChatsContentAdapter.list.size());
        assertEquals('s', ChatsContentAdapter.list.get(1).getType());
        // The transfer button is hidden for a waiting chat.
        assertEquals(View.GONE, chat.findViewById(R.id.transfer).getVisibility());
        assertEquals(2, unread);
        assertEquals(0, (int) cached("7001").getUnread());
        RecyclerView data = chat.findViewById(R.id.data);
        data.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling up from the oldest row; with only 3 records, less than a page, no older page
        // is asked for.
        data.scrollBy(0, -50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, chat.findViewById(R.id.load_more).getVisibility());
        assertEquals(3, ChatsContentAdapter.list.size());
    }

    @Test
    public void aFailedOlderPageHidesTheSpinnerAndTheNextScrollAsksAgain() throws Exception {
        // These 5 plus the seed's 23 records make 28: 20 on the first page, 8 on the older one.
        for (int i = 0; i < 5; i++) server.visitorMessage("5002", "t", "پیام " + i);
        ChatActivity chat = open();
        RecyclerView data = chat.findViewById(R.id.data);
        String base = HandleValue.BaseImage;
        // Nothing answers at this address, so the request fails; the base is restored below before
        // the retry.
        HandleValue.BaseImage = "http://127.0.0.1:9/";
        data.scrollToPosition(19);
        data.scrollBy(0, -50);
        Fixture.waitFor(() -> "خطا در دریافت پیام‌های قبلی".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, chat.findViewById(R.id.load_more).getVisibility());
        // The failed page leaves the first 20 as they were.
        assertEquals(20, ChatsContentAdapter.list.size());
        HandleValue.BaseImage = base;
        // A server that answers with 500 must take the same path as no connection.
        ServerState.fail(server, "mobapp/oldpm", 500); // then the server fails the page
        // Down, then up, so the listener sees a fresh upward scroll at the top.
        data.scrollBy(0, 50);
        data.scrollBy(0, -50);
        Fixture.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(View.GONE, chat.findViewById(R.id.load_more).getVisibility());
        // Status 0 lifts the failure for the last try.
        ServerState.fail(server, "mobapp/oldpm", 0);
        data.scrollBy(0, 50);
        data.scrollBy(0, -50);
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 28);
    }

    @Test
    public void echoesEditsAndDeletesFindTheirMessageByTmp() throws Exception {
        ChatActivity chat = open();
        reza = new Fixture.Operator("reza");
        // A second connection as sara, as from another phone.
        Fixture.Operator saraElsewhere = new Fixture.Operator("sara");
        reza.emit("send2u_APP", "chatid", "7002", "authc", "ac7002", "type", "t", "msg", "رضا هستم", "tmp", "41");
        Fixture.waitFor(() -> at("41") == 0);
        saraElsewhere.emit("send2u_APP", "chatid", "7002", "authc", "ac7002", "type", "t", "msg", "از تلفن دیگر", "tmp", "42");
        // The newer message takes index 0 and pushes 41 to index 1.
        Fixture.waitFor(() -> at("42") == 0 && at("41") == 1);
        saraElsewhere.close();
        // reza's message shows on the left.
        assertEquals(ItemViewType.LEFT, ChatsContentAdapter.list.get(1).getItemViewType());
        // Here the tmp goes as a number, though it was sent as a string; matching must hold across
        // both forms.
        reza.emit("edit_msg_APP", "chatid", "7002", "authc", "ac7002", "tmp", 41, "msg", "رضا کریمی هستم");
        Fixture.waitFor(() -> "رضا کریمی هستم".equals(((ChatContentModel.Text) ChatsContentAdapter.list.get(1)).getText()));
        // Only the message with that tmp changes; the one above it keeps its text.
        assertEquals("از تلفن دیگر", ((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText());
        reza.emit("delete_file_APP", "chatid", "7002", "authc", "ac7002", "tmp", 41);
        Fixture.waitFor(() -> at("41") == -1);
        // 20 + 2 - 1 = 21.
        assertEquals(21, ChatsContentAdapter.list.size());
        assertEquals("42", ChatsContentAdapter.list.get(0).getTmp());
    }

    @Test
    public void uploadRepliesMakeAVoiceOfAnMp3AFileOfTheRestAndAFailedReplyLetsTheUserRetry() throws Exception {
        ChatActivity chat = open();
        reza = new Fixture.Operator("reza");
        attach(chat, "song.mp3", wav(3));
        JSONObject got = reza.await("new_message");
        // An mp3 reply is name|size|url|seconds, with the seconds the server measures from the 3 s
        // WAV.
        String[] record = got.getString("text").split("\\|");
        assertEquals("song.mp3", record[0]);
        assertEquals("3", record[3]);
        // The bubble is added on the main looper after the reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((ChatContentModel.Voice) ChatsContentAdapter.list.get(0)).getVoiceDuration());
        assertEquals(record[2], ((ChatContentModel.Voice) ChatsContentAdapter.list.get(0)).getVoiceUrl());

        // Cleared so the await below gets the second upload's push, not the first.
        reza.pushes.clear();
        attach(chat, "list.txt", "کد ۴۸۲۱۷".getBytes("UTF-8"));
        record = reza.await("new_message").getString("text").split("\\|");
        // Any other file gets no seconds field: name|size|url.
        assertEquals(3, record.length);
        shadowOf(Looper.getMainLooper()).idle();
        ChatContentModel.File file = (ChatContentModel.File) ChatsContentAdapter.list.get(0);
        assertEquals("list.txt", file.getFileName());
        assertEquals(record[1], file.getFileSize());
        assertEquals(record[2], file.getFileUrl());

        // a stale session key: the server refuses the upload
        DatabaseHelper.db.execSQL("DELETE FROM Scauth");
        attach(chat, "other.txt", new byte[10]);
        Fixture.waitFor(() -> "خطا رخ داده است".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, chat.findViewById(R.id.upload).getVisibility());
        assertTrue(chat.findViewById(R.id.attach).isEnabled());
        // 20 plus the 2 uploads; the refused one adds nothing.
        assertEquals(22, ChatsContentAdapter.list.size());
    }

    @Test
    public void theChatSoundFollowsTheStoredSetting() throws Exception {
        open();
        AtomicInteger players = new AtomicInteger();
        // Each MediaPlayer created counts as a sound played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        // as the settings screen stores them (AdminProfilePresenter.SaveDb): sound, notif, enter
        DatabaseHelper.DeleteSetting(RuntimeEnvironment.getApplication());
        DatabaseHelper.InsertSetting(RuntimeEnvironment.getApplication(), "0", "1", "1");
        server.visitorMessage("5002", "t", "بی‌صدا");
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 21);
        // With sound off, an arriving message creates no player.
        assertEquals(0, players.get());
        DatabaseHelper.DeleteSetting(RuntimeEnvironment.getApplication());
        DatabaseHelper.InsertSetting(RuntimeEnvironment.getApplication(), "1", "1", "1");
        server.visitorMessage("5002", "t", "با صدا");
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 22);
        assertEquals(1, players.get());
    }

    @Test
    public void enterSendsOnlyWhenTheStoredSettingSaysSo() throws Exception {
        // The third value, enter, is "1", so the send action sends.
        DatabaseHelper.InsertSetting(RuntimeEnvironment.getApplication(), "0", "1", "1");
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.input);
        input.setText("با اینتر");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(21, ChatsContentAdapter.list.size());
        assertEquals("با اینتر", ((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText());
        // The input is emptied after sending.
        assertEquals("", input.getText().toString());

        DatabaseHelper.DeleteSetting(RuntimeEnvironment.getApplication());
        DatabaseHelper.InsertSetting(RuntimeEnvironment.getApplication(), "0", "1", "0");
        // Opened again so the screen reads the new setting.
        chat = open();
        input = chat.findViewById(R.id.input);
        input.setText("بدون اینتر");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // With enter off, the text stays in the input and nothing is sent.
        assertEquals("بدون اینتر", input.getText().toString());
        assertEquals("با اینتر", ((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText());
    }

    @Test
    public void readyMessagesShowTheirEmptyAndErrorStates() throws Exception {
        ChatActivity opened = open();
        ServerState.ready(server);
        ReadyPmActivity ready = ready(opened);
        assertEquals(View.VISIBLE, ready.findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, ready.findViewById(R.id.data).getVisibility());
        // ready() paused the chat; it is resumed before the next tap.
        ready.finish();
        chat.resume();

        // A failed connection must show the error view, not the empty one.
        HandleValue.BaseImage = "http://127.0.0.1:9/"; // the server can't be reached
        ready = ready(opened);
        assertEquals(View.VISIBLE, ready.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, ready.findViewById(R.id.no_item).getVisibility());
    }

    @Test
    public void theOperatorPickerWithNoOtherOperatorOrAServerFaultShowsItsMessage() throws Exception {
        ChatActivity opened = open();
        // Only operator 101 is kept, the sender id of sara's own messages, so the picker has
        // nobody to offer.
        ServerState.keepOperators(server, "101");
        opened.findViewById(R.id.transfer).performClick();
        Fixture.waitFor(() -> opened.getSupportFragmentManager().findFragmentByTag("operator") != null);
        View sheet = opened.getSupportFragmentManager().findFragmentByTag("operator").getView();
        Fixture.waitFor(() -> sheet.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.message).getVisibility());
        assertEquals("اپراتوری وجود ندارد", ((TextView) sheet.findViewById(R.id.message)).getText().toString());

        ((DialogFragment) opened.getSupportFragmentManager().findFragmentByTag("operator")).dismiss();
        // Runs the dismissal now, so the lookup below finds the new sheet, not the old one.
        opened.getSupportFragmentManager().executePendingTransactions();
        ServerState.fail(server, "mobapp/oplist", 500); // a server fault
        opened.findViewById(R.id.transfer).performClick();
        Fixture.waitFor(() -> opened.getSupportFragmentManager().findFragmentByTag("operator") != null);
        TextView message = opened.getSupportFragmentManager().findFragmentByTag("operator").getView().findViewById(R.id.message);
        Fixture.waitFor(() -> message.getVisibility() == View.VISIBLE);
        // A server fault shows this text in place of the no-operator message.
        assertEquals("خطا اینترنت", message.getText().toString());
    }
}
