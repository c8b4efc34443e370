/*
 * Drives the chat screen through Robolectric: each test opens chat 7002 through the inherited
 * fixture, then acts on it with clicks, touch events, dialogs and activity results as an operator
 * would. Visitor-side events are pushed through the server object, and results are checked two
 * ways: in ServerState, and in the socket events that the second connected operator receives
 * through await. Screen state is read from static fields of ChatActivity, ChatsContentAdapter,
 * ChatContentViewHolderVoice and CatchCollection, so every test relies on setUp and tearDown
 * running around it. Asynchronous effects are awaited with Fixture.waitFor or by idling the main
 * looper, and fixed sleeps are used only to show that nothing more arrives.
 */
package com.dorradex.chat.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ChatsContentAdapter;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderDate;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderFile;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderForm;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderImage;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderMessage;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderVoice;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Fixture;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.Recorder;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.ImageViewActivity;
import com.dorradex.chat.View.ReadyPmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import chatserver.ServerState;

/** The chat screen's jobs (issue Step 5), each run as an operator does it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest extends ChatFixture {
    /**
     * The cached unread count is read before and after the tap, so the drop from 1 to 0 is caused
     * by opening the chat. Position 0 is the newest message, and with a reverse layout it is drawn
     * lowest on screen.
     */
    @Test
    public void openingFromTheRowShowsEveryKindNewestAtTheBottomAndClearsTheUnreadMark() throws Exception {
        // Builds the main screen directly instead of calling open(), so the unread mark can be
        // checked while the chat is still closed.
        main = Fixture.main("sara");
        assertEquals(1, (int) cached("7002").getUnread());
        ChatActivity chat = tap(MINE, "علی");
        assertEquals(0, (int) cached("7002").getUnread());
        assertEquals(20, ChatsContentAdapter.list.size());
        // The view-holder classes are listed from position 0 upward; the date row at position 6
        // heads the six messages below it.
        Class<?>[] kinds = {ChatContentViewHolderMessage.class, ChatContentViewHolderForm.class, ChatContentViewHolderVoice.class,
                ChatContentViewHolderFile.class, ChatContentViewHolderMessage.class, ChatContentViewHolderImage.class, ChatContentViewHolderDate.class};
        for (int i = 0; i < kinds.length; i++) assertEquals(kinds[i], holder(chat, i).getClass());
        assertEquals("راهنمای مرجوعی را فرستادم", ((TextView) holder(chat, 0).itemView.findViewById(R.id.bubble_content_text)).getText().toString());
        assertEquals("۱۳ اردیبهشت", ((TextView) holder(chat, 6).itemView.findViewById(R.id.row_chat_bubble_date_date)).getText().toString());
        assertTrue(((LinearLayoutManager) ((RecyclerView) chat.findViewById(R.id.data)).getLayoutManager()).getReverseLayout());
        // With reverse layout, position 0 sits below position 1, so its top coordinate is the
        // larger of the two.
        assertTrue(holder(chat, 0).itemView.getTop() > holder(chat, 1).itemView.getTop());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.transfer).getVisibility());
    }

    /**
     * Twenty extra visitor messages make the history longer than one page. The first page shows 20
     * rows, one upward scroll brings 40 (20 + 20), and a second brings 43, because the last page
     * holds only 3 rows.
     */
    @Test
    public void scrollingUpLoadsOlderPagesUntilTheServerHasNoMore() throws Exception {
        for (int i = 0; i < 20; i++) server.visitorMessage("5002", "t", "پیام " + i);
        ChatActivity chat = open();
        RecyclerView data = chat.findViewById(R.id.data);
        for (int expected : new int[]{40, 43}) {
            // Jumping to the last loaded row and then nudging 50 px upward starts the next page
            // request; waitFor then needs the exact new size.
            data.scrollToPosition(ChatsContentAdapter.list.size() - 1);
            data.scrollBy(0, -50);
            Fixture.waitFor(() -> ChatsContentAdapter.list.size() == expected);
        }
        assertEquals(View.GONE, chat.findViewById(R.id.load_more).getVisibility());
        // the older pages keep the order: the seed's kinds below their date, the first day's date on top
        assertEquals('i', ChatsContentAdapter.list.get(at("21")).getType());
        // The row just above the seeded image with tmp 21 must be a date, so the older page is
        // merged under the right day.
        assertEquals('d', ChatsContentAdapter.list.get(at("21") + 1).getType());
        assertEquals("سلام، سفارش من هنوز نرسیده", ((ChatContentModel.Text) ChatsContentAdapter.list.get(41)).getText());
        assertEquals("۱۲ اردیبهشت", ((ChatContentModel.Date) ChatsContentAdapter.list.get(42)).getDate());
        // A down-and-up scroll at the top, a 300 ms sleep and a looper idle give any extra request
        // time to land; the size staying at 43 shows that no further page is fetched or appended.
        data.scrollBy(0, 50);
        data.scrollBy(0, -50);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(43, ChatsContentAdapter.list.size());
    }

    /**
     * Typing alone must set the server's typing flag before send is tapped. After the send, that
     * flag must clear, since the input is emptied.
     */
    @Test
    public void aSentTextShowsOnceReachesTheServerTheOtherOperatorAndTheMainRow() throws Exception {
        ChatActivity chat = openWithReza();
        type(chat, "بسته فردا می‌رسد");
        Fixture.waitFor(() -> server.operatorTyping("7002"));
        chat.findViewById(R.id.send).performClick();
        // await blocks until the second operator's socket gets new_message, so the fields checked
        // below are the ones the server relayed.
        JSONObject got = reza.await("new_message");
        assertEquals("بسته فردا می‌رسد", got.getString("text"));
        assertEquals("101", got.getString("senderau"));
        Fixture.waitFor(() -> !server.operatorTyping("7002"));
        shadowOf(Looper.getMainLooper()).idle();
        // The message stored last on the server must be the sent text, proving it was saved and
        // not only relayed.
        List<String> kept = ServerState.texts(server, "7002");
        assertEquals("بسته فردا می‌رسد", kept.get(kept.size() - 1));
        assertEquals(21, ChatsContentAdapter.list.size());
        assertEquals("بسته فردا می‌رسد", ((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText());
        // The adapter keeps tmp as a String, so the event's integer tmp is converted before
        // comparing; the match shows the local bubble and the relayed message are the same entry,
        // not a second copy.
        assertEquals(String.valueOf(got.getInt("tmp")), ChatsContentAdapter.list.get(0).getTmp());
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());
        assertEquals("بسته فردا می‌رسد", cached("7002").getText());
    }

    /**
     * Each visitor event is followed by a waitFor on the status text, because the label changes
     * asynchronously on the main thread.
     */
    @Test
    public void aLiveMessageTypingPresenceAndSeenMarksShow() throws Exception {
        ChatActivity chat = openWithReza();
        TextView status = chat.findViewById(R.id.status);
        server.visitorTyping("5002", true);
        Fixture.waitFor(() -> status.getText().toString().equals("در حال نوشتن..."));
        // The incoming message must take position 0 (20 becomes 21) and also update the cached
        // main-screen row.
        server.visitorMessage("5002", "t", "کی می‌رسد؟");
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 21);
        assertEquals("کی می‌رسد؟", ((TextView) holder(chat, 0).itemView.findViewById(R.id.bubble_content_text)).getText().toString());
        assertEquals("کی می‌رسد؟", cached("7002").getText());
        server.visitorTyping("5002", false);
        server.visitorOffline("5002");
        Fixture.waitFor(() -> status.getText().toString().equals("آفلاین"));
        server.visitorOnline("5002", "https://shop.example/cart", "سبد خرید");
        Fixture.waitFor(() -> status.getText().toString().equals("آنلاین"));
        // The seeded message with tmp 26 starts with read 0; visitorRead on the chat must flip it
        // to 1.
        assertEquals(0, ChatsContentAdapter.list.get(at("26")).getRead());
        server.visitorRead("7002");
        Fixture.waitFor(() -> ChatsContentAdapter.list.get(at("26")).getRead() == 1);
    }

    /**
     * Uploads the same image twice: first against an unreachable upload base, which must fail
     * without adding a row, then against the original base, which must succeed.
     */
    @Test
    public void anImageIsSentAfterAFailedUploadIsTriedAgain() throws Exception {
        ChatActivity chat = openWithReza();
        // The original static base is kept so it can be restored before the second attempt.
        String base = HandleValue.BaseImage;
        // Points uploads at a local address that the toast assertion below shows cannot take the
        // upload.
        HandleValue.BaseImage = "http://127.0.0.1:9/";
        attach(chat, "box.png", new byte[300]);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.upload).getVisibility());
        Fixture.waitFor(() -> "خطا در آپلود فایل".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the upload indicator is hidden and attach is enabled again, so the
        // operator can retry.
        assertEquals(View.GONE, chat.findViewById(R.id.upload).getVisibility());
        assertTrue(chat.findViewById(R.id.attach).isEnabled());
        assertEquals(20, ChatsContentAdapter.list.size());

        HandleValue.BaseImage = base;
        attach(chat, "box.png", new byte[300]);
        JSONObject got = reza.await("new_message");
        // The message text is a '|'-separated record: field 0 is the file name and field 2 is the
        // stored address, which must hold all 300 bytes.
        String[] record = got.getString("text").split("\\|");
        assertEquals("f", got.getString("ttype"));
        assertEquals("box.png", record[0]);
        assertEquals(300, ServerState.file(server, record[2]).length);
        shadowOf(Looper.getMainLooper()).idle();
        ChatContentModel.Image shown = (ChatContentModel.Image) ChatsContentAdapter.list.get(0);
        assertEquals(record[2], shown.getImageAddress());
        assertEquals(21, ChatsContentAdapter.list.size());
    }

    /**
     * The first mic tap must request RECORD_AUDIO. Granting it and delivering the result with
     * request code 300 starts recording, which switches the button label.
     */
    @Test
    public void aRecordedVoiceIsUploadedAndSentWithItsSeconds() throws Exception {
        ChatActivity chat = openWithReza();
        Button mic = chat.findViewById(R.id.mic);
        mic.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.onRequestPermissionsResult(300, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("توقف", mic.getText().toString());
        // the microphone records nothing here: the test's recording takes its place
        File recording = new File(Recorder.outputFile);
        recording.getParentFile().mkdirs();
        // wav(2) yields 8000 frames per second × 2 = 16000 one-byte frames, which the server
        // measures as 2 seconds.
        Files.write(recording.toPath(), wav(2));
        mic.performClick();
        JSONObject got = reza.await("new_message");
        // For a voice message, field 0 of the record is the length in seconds and field 1 is the
        // address, whose bytes must equal the written file.
        assertEquals("v", got.getString("ttype"));
        String[] record = got.getString("text").split("\\|");
        assertEquals("2", record[0]);
        assertArrayEquals(wav(2), ServerState.file(server, record[1]));
        shadowOf(Looper.getMainLooper()).idle();
        ChatContentModel.Voice shown = (ChatContentModel.Voice) ChatsContentAdapter.list.get(0);
        assertEquals("2", shown.getVoiceDuration());
        assertEquals(record[1], shown.getVoiceUrl());
        assertEquals("ضبط", mic.getText().toString());
    }

    /**
     * The voice's media is registered as 3000 ms long with no preparation delay, so the total
     * label reads 0:03.
     */
    @Test
    public void aVoicePlaysWithItsTimeAndProgress() throws Exception {
        ChatActivity chat = open();
        ChatContentViewHolderVoice row = voice(chat, 0);
        assertEquals("0:03", row.textTotalDuration.getText().toString());
        row.imgVoiceState.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChatContentViewHolderVoice.mediaPlayer.isPlaying());
        // Idling 1500 ms advances the shadow player's clock, so the progress bar must reach at
        // least 1500 of its 3000 max.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Fixture.waitFor(() -> row.progressVoiceDuration.getProgress() >= 1500);
        assertEquals(3000, row.progressVoiceDuration.getMax());
        // Another 2000 ms passes the 3000 ms end, which puts progress back to 0 and stops
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Fixture.waitFor(() -> row.progressVoiceDuration.getProgress() == 0);
        assertFalse(ChatContentViewHolderVoice.mediaPlayer.isPlaying());
    }

    @Test
    public void aVoiceTappedAgainWhileLoadingWaitsAndOneThatFailsToLoadCanBeTappedAgain() throws Exception {
        ChatActivity chat = open();
        // a negative delay: the voice is ready (or fails) only when the test says so
        ChatContentViewHolderVoice row = voice(chat, -1);
        // The second tap comes while the first load is still pending; the player read afterwards
        // is the one that gets the error, and it must not be playing.
        row.imgVoiceState.performClick();
        row.imgVoiceState.performClick();
        MediaPlayer failed = ChatContentViewHolderVoice.mediaPlayer;
        assertFalse(failed.isPlaying());
        shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // After the error the loading animation must be removed, so the row no longer looks busy.
        assertNull(row.imgVoiceState.getAnimation());
        // Tapping again after the failure must end the failed player (state END) and start a fresh
        // one, which plays once it is prepared.
        row.imgVoiceState.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());
        shadowOf(ChatContentViewHolderVoice.mediaPlayer).invokePreparedListener();
        assertTrue(ChatContentViewHolderVoice.mediaPlayer.isPlaying());
    }

    /**
     * Scrolling to positions 10 and 19 while the voice loads can recycle the holder that was
     * tapped, so the playing state must follow the list position and not that holder.
     */
    @Test
    public void aVoiceKeepsItsRowAndBarWhenTheListMovesWhileItLoadsAndPlays() throws Exception {
        ChatActivity chat = open();
        ChatContentViewHolderVoice tapped = voice(chat, -1);
        tapped.imgVoiceState.performClick();
        // the operator scrolls up the history while the voice loads
        holder(chat, 10);
        holder(chat, 19);
        shadowOf(ChatContentViewHolderVoice.mediaPlayer).invokePreparedListener();
        assertTrue(ChatContentViewHolderVoice.mediaPlayer.isPlaying());
        holder(chat, at("24"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // StateV, indexed by list position, must record at least 1000 ms of progress after 1000 ms
        // of playback.
        Fixture.waitFor(() -> ChatsContentAdapter.StateV.get(at("24")) >= 1000);
        // the visitor reads the chat: every row is bound again while the voice plays
        server.visitorRead("7002");
        Fixture.waitFor(() -> ChatsContentAdapter.list.get(at("26")).getRead() == 1);
        // visitorRead rebinds every row, so the holder and bar are looked up again; the bar must
        // still know the 3000 ms length.
        ChatContentViewHolderVoice row = (ChatContentViewHolderVoice) holder(chat, at("24"));
        ProgressBar bar = row.itemView.findViewById(R.id.bubble_content_voice_progress);
        assertEquals(3000, bar.getMax());
        row.imgVoiceState.performClick();
        assertFalse(ChatContentViewHolderVoice.mediaPlayer.isPlaying());
        // Pausing ends the static progress thread; the test waits for it to stop so the resume
        // starts cleanly.
        Fixture.waitFor(() -> !ChatContentViewHolderVoice.thread.isAlive());
        row.imgVoiceState.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms played before the pause plus 1000 ms after the resume gives progress of at least
        // 2000.
        Fixture.waitFor(() -> bar.getProgress() >= 2000);
    }

    /**
     * While voice 24 plays and shows the pause icon, a new voice message shifts every position by
     * one. Once 3500 ms pass the 3000 ms end, the original row must go back to the play icon.
     */
    @Test
    public void aVoiceArrivingWhileAnotherPlaysLeavesThePlayingRowItsIcon() throws Exception {
        ChatActivity chat = open();
        ChatContentViewHolderVoice row = voice(chat, 0);
        row.imgVoiceState.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, shadowOf(row.imgVoiceState.getDrawable()).getCreatedFromResId());
        // The voice record uses the same seconds|address format that a sent voice uses.
        server.visitorMessage("5002", "v", "5|" + server.baseUrl() + "files/voice1.wav");
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Waits until the holder's static index holds 100000 before checking the icon.
        Fixture.waitFor(() -> ChatContentViewHolderVoice.index == 100000);
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, shadowOf(row.imgVoiceState.getDrawable()).getCreatedFromResId());
    }

    /**
     * An image row shows its load overlay until download is tapped. Afterwards, tapping the image
     * opens ImageViewActivity with the downloaded bytes in HandleValue.ImageFile, and tapping a
     * file row starts ACTION_VIEW on the file's URL.
     */
    @Test
    public void anImageIsDownloadedAndViewedAndAFileOpensByItsUrl() throws Exception {
        ChatActivity chat = open();
        ChatContentModel.Image image = (ChatContentModel.Image) ChatsContentAdapter.list.get(at("21"));
        View row = holder(chat, at("21")).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.load_image).getVisibility());
        row.findViewById(R.id.download).performClick();
        Fixture.waitFor(() -> row.findViewById(R.id.load_image).getVisibility() == View.GONE);
        row.findViewById(R.id.row_chat_bubble_image_img).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
        assertArrayEquals(ServerState.file(server, image.getImageAddress()), Files.readAllBytes(HandleValue.ImageFile.toPath()));

        ChatContentModel.File file = (ChatContentModel.File) ChatsContentAdapter.list.get(at("23"));
        holder(chat, at("23")).itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getFileUrl(), open.getDataString());
    }

    /**
     * The server answers 500 for the image's path, so the download fails. The row must go back to
     * offering download, tapping the image must start nothing, and a later rebind must keep the
     * overlay.
     */
    @Test
    public void aFailedImageDownloadLeavesNoFileAndOffersTheDownloadAgain() throws Exception {
        ChatActivity chat = open();
        ServerState.fail(server, "files/photo.jpg", 500);
        View row = holder(chat, at("21")).itemView;
        row.findViewById(R.id.download).performClick();
        Fixture.waitFor(() -> row.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.load_image).getVisibility());
        row.findViewById(R.id.row_chat_bubble_image_img).performClick();
        // startedAny drains the started-activity queue and skips permission requests, so only an
        // image viewer or some other launch would make it true.
        assertFalse(startedAny());
        // bound again (the visitor reads the chat), the row still offers the download
        server.visitorRead("7002");
        Fixture.waitFor(() -> ChatsContentAdapter.list.get(at("26")).getRead() == 1);
        assertEquals(View.VISIBLE, holder(chat, at("21")).itemView.findViewById(R.id.load_image).getVisibility());
    }

    /**
     * press() sends real touch events held past the long-press timeout, so both the click and the
     * long-click handling run the way they do for a finger.
     */
    @Test
    public void longPressingADownloadedImageOrAFileOpensOnlyItsMenu() throws Exception {
        ChatActivity chat = open();
        View image = holder(chat, at("21")).itemView;
        image.findViewById(R.id.download).performClick();
        Fixture.waitFor(() -> image.findViewById(R.id.load_image).getVisibility() == View.GONE);
        press(image.findViewById(R.id.row_chat_bubble_image_img));
        PopupMenu imageMenu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(imageMenu != null);
        // Each startedAny call drains the queue, so the second check sees only launches caused by
        // the file row's long press.
        assertFalse(startedAny());
        press(holder(chat, at("23")).itemView);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu() != imageMenu);
        assertFalse(startedAny());
    }

    /**
     * Menu entries 1, 2 and 3 copy, edit and delete. Edit and delete are checked against the row's
     * tmp so the change lands on the intended message and not on position 0.
     */
    @Test
    public void ownMessagesAreCopiedEditedAndDeletedOnTheRightMessage() throws Exception {
        ChatActivity chat = openWithReza();
        menu(holder(chat, at("19")).itemView, 1);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("کار دیگری هست؟", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(holder(chat, at("19")).itemView, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = Fixture.views(dialog.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("کار دیگری هست؟", box.getText().toString());
        box.setText("کار دیگری دارید؟");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The edit must reach the other operator tagged with tmp 19; position 0 keeping its text
        // confirms that no other row changed.
        assertEquals(19, reza.await("edit_message").getInt("tmp"));
        Fixture.waitFor(() -> "کار دیگری دارید؟".equals(((ChatContentModel.Text) ChatsContentAdapter.list.get(at("19"))).getText()));
        assertEquals("راهنمای مرجوعی را فرستادم", ((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText());

        menu(holder(chat, at("23")).itemView, 3);
        assertEquals(23, reza.await("delete_file").getInt("tmp"));
        Fixture.waitFor(() -> at("23") == -1);
        // Deleting the file row takes 20 rows to 19, while the newest message with tmp 26 stays.
        assertEquals(19, ChatsContentAdapter.list.size());
        assertNotEquals(-1, at("26"));
        assertFalse(ServerState.texts(server, "7002").toString().contains("guide.pdf"));

        // deleting the newest message puts the one before it on the main screen's row
        menu(holder(chat, 0).itemView, 3);
        Fixture.waitFor(() -> at("26") == -1);
        assertEquals(((ChatContentModel.Fourm) ChatsContentAdapter.list.get(0)).getText(), cached("7002").getText());
        assertEquals(18, ((RecyclerView) chat.findViewById(R.id.data)).getAdapter().getItemCount());
    }

    @Test
    public void aPickedReadyMessageLandsInTheInput() throws Exception {
        ChatActivity chat = open();
        // ready() pauses the chat when the ready-messages screen opens, so the chat is resumed
        // before its input is read.
        ReadyPmActivity ready = ready(chat);
        RecyclerView list = ready.findViewById(R.id.data);
        Fixture.waitFor(() -> list.getChildCount() == 4);
        // The third row is picked; this must finish the ready-messages screen and put that row's
        // text into the chat input.
        list.getChildAt(2).performClick();
        assertTrue(ready.isFinishing());
        ChatFixture.chat.resume();
        assertEquals("سفارش شما ارسال شده است.", ((EditText) chat.findViewById(R.id.input)).getText().toString());
    }

    /**
     * The operator sheet is a DialogFragment tagged "operator", and its list must show online
     * status per operator. Picking the first sends a transfer naming "102" and closes the chat.
     */
    @Test
    public void aTransferGoesToThePickedOperatorAndTheMainScreenMovesTheRow() throws Exception {
        ChatActivity chat = openWithReza();
        chat.findViewById(R.id.transfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("operator");
        RecyclerView operators = sheet.getDialog().findViewById(R.id.data);
        Fixture.waitFor(() -> operators.getChildCount() == 2);
        assertEquals("رضا کریمی", ((TextView) operators.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, operators.getChildAt(0).findViewById(R.id.online_status).getVisibility());
        assertEquals(View.GONE, operators.getChildAt(1).findViewById(R.id.online_status).getVisibility());
        operators.getChildAt(0).performClick();
        assertTrue(chat.isFinishing());
        assertEquals("102", reza.await("transfer").getString("to"));
        // The chat is destroyed and the main screen restarted, so the main screen's cache shows
        // the transferred chat's new type.
        ChatFixture.chat.pause().stop().destroy();
        ChatFixture.main.restart().start().resume();
        assertEquals(3, CatchCollection.getType("7002"));
        assertFalse(ChatActivity.Trans);
    }

    /**
     * Closing must finish the screen, notify the other operator with g_closechat for 7002, and set
     * the chat's cached type to 0.
     */
    @Test
    public void closingTheChatEndsItOnTheServerAndRemovesTheRow() throws Exception {
        ChatActivity chat = openWithReza();
        chat.findViewById(R.id.close).performClick();
        assertTrue(chat.isFinishing());
        assertEquals("7002", reza.await("g_closechat").getString("chat"));
        assertEquals(0, CatchCollection.getType("7002"));
    }

    /**
     * A close from another operator adds a notice row at position 0 (20 becomes 21) using the date
     * layout. The row must be visible with non-zero height, and the chat stays open.
     */
    @Test
    public void aChatClosedByAnotherOperatorShowsTheNotice() throws Exception {
        ChatActivity chat = openWithReza();
        reza.emit("closechat_APP", "chatid", "7002");
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 21);
        View notice = holder(chat, 0).itemView;
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(notice.getHeight() > 0);
        assertEquals("کفتگو به پایان رسید", ((TextView) notice.findViewById(R.id.row_chat_bubble_date_date)).getText().toString());
        assertFalse(chat.isFinishing());
    }

    /**
     * A banuser_APP event for this chat must finish the chat screen.
     */
    @Test
    public void aChatHiddenByAnotherOperatorLeaves() throws Exception {
        ChatActivity chat = openWithReza();
        reza.emit("banuser_APP", "chatid", "7002");
        Fixture.waitFor(chat::isFinishing);
    }

    /**
     * With the cursor at index 4, right after the first word's four letters, the emoji at panel
     * index 12 must be inserted there, keeping the space after it. A second tap on the button
     * hides the panel.
     */
    @Test
    public void theEmojiPanelShowsInsertsAtTheCursorAndHides() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.input);
        input.setText("خیلی ممنون");
        input.setSelection(4);
        RecyclerView panel = chat.findViewById(R.id.emoji);
        chat.findViewById(R.id.emoji_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.getChildAt(12).findViewById(R.id.icon).performClick();
        assertEquals("خیلی" + ChatActivity.stickerList.get(12) + " ممنون", input.getText().toString());
        chat.findViewById(R.id.emoji_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * A message that arrives while the chat is stopped must not change the list. After a 300 ms
     * sleep and a looper idle, the list still has 20 rows.
     */
    @Test
    public void comingBackToTheChatShowsWhatArrivedWhileAway() throws Exception {
        ChatActivity chat = open();
        ActivityController<ChatActivity> c = ChatFixture.chat;
        c.pause().stop();
        server.visitorMessage("5002", "t", "هستید؟");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ChatsContentAdapter.list.size());
        // Coming back reloads the newest page: still 20 rows, now headed by the message that came
        // in while away.
        c.restart().start().resume();
        Fixture.waitFor(() -> ChatsContentAdapter.list.size() == 20 && "هستید؟".equals(((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText()));
        // A live message after the return must still be appended, taking the list from 20 to 21.
        server.visitorMessage("5002", "t", "سلام؟");
        Fixture.waitFor(() -> "سلام؟".equals(((ChatContentModel.Text) ChatsContentAdapter.list.get(0)).getText()));
        assertEquals(21, ChatsContentAdapter.list.size());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.data).getVisibility());
    }
}
