package com.dorradex.chat.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ChatsContentAdapter;
import com.dorradex.chat.Adapter.ConversionDataAdapter;
import com.dorradex.chat.Adapter.WaitAdapter;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderVoice;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.Fixture;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.R;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.ReadyPmActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import chatserver.ChatServer;

/** The chat screen's tests: the server at its seed, a chat opened from its main-screen row, its views, and reza online. */
public abstract class ChatFixture {
    /** The lists of sara's main screen, by their adapters. */
    static final Class<?> MINE = ConversionDataAdapter.class, WAITING = WaitAdapter.class;
    /**
     * Built fresh for each test, so records one test adds never reach the next.
     */
    ChatServer server;
    Fixture.Operator reza;
    /**
     * Static so the static helpers can drive them; each open() or tap() replaces them.
     */
    static ActivityController<MainActivity> main;
    static ActivityController<ChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = Fixture.server();
    }

    @After
    public void tearDown() {
        if (reza != null) reza.close();
        // Skipped when the test has already destroyed the screen itself.
        if (chat != null && !chat.get().isDestroyed()) chat.pause().stop().destroy();
    }

    /** sara's chat 7002 with علی, opened from her chats list. */
    static ChatActivity open() {
        main = Fixture.main("sara");
        return tap(MINE, "علی");
    }

    /** The same, with reza online. */
    ChatActivity openWithReza() throws Exception {
        ChatActivity opened = open();
        reza = new Fixture.Operator("reza");
        return opened;
    }

    /** Taps the row of a name in a main-screen list and opens the chat screen it starts, once its history shows. */
    static ChatActivity tap(Class<?> list, String name) {
        // The click goes to the row's content view, not to the row itself.
        Fixture.row(Fixture.list(main.get().getWindow().getDecorView(), list), name).findViewById(R.id.content).performClick();
        Intent intent = Fixture.nextStarted();
        // The main screen is paused and stopped before the chat is built, in the order a covering
        // activity gives.
        main.pause().stop();
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        // Returns only once both statics are set, so callers can read ChatsContentAdapter.list at
        // once.
        Fixture.waitFor(() -> ChatActivity.sendmessage && ChatActivity.chatsContentAdapter != null);
        return chat.get();
    }

    /** Taps the ready-messages button and opens the screen it starts, once its request has ended. */
    static ReadyPmActivity ready(ChatActivity opened) throws Exception {
        opened.findViewById(R.id.ready).performClick();
        // The chat is paused as the new screen covers it; callers resume it when they are done.
        chat.pause();
        ReadyPmActivity ready = Fixture.launch(Fixture.nextStarted());
        // Loading is hidden however the request ends, so this waits for the list, empty and error
        // cases alike.
        Fixture.waitFor(() -> ready.findViewById(R.id.loading).getVisibility() == View.GONE);
        return ready;
    }

    /** The main screen's cached row of a chat. */
    static DataList cached(String chatId) {
        // Searches all three cached lists; null when the chat is in none of them.
        for (List<DataList> l : Arrays.asList(CatchCollection.p_me, CatchCollection.p_wait, CatchCollection.p_other))
            for (DataList d : l) if (d.getChat().equals(chatId)) return d;
        return null;
    }

    /** The bound holder of a list position, scrolled into view. */
    static RecyclerView.ViewHolder holder(ChatActivity activity, int position) {
        RecyclerView data = activity.findViewById(R.id.data);
        // scrollToPosition only asks for a layout; idling runs it, else an off-screen position can
        // give a null holder.
        data.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return data.findViewHolderForAdapterPosition(position);
    }

    /** The list position of the message with this tmp id, or -1. */
    static int at(String tmp) {
        return ChatActivity.chatsContentAdapter.getIndexTMP(tmp);
    }

    static void type(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
    }

    /** Long-presses a bubble and picks a menu entry (1 copy, 2 edit, 3 delete). */
    static void menu(View bubble, int entry) {
        bubble.performLongClick();
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(entry));
    }

    /** The bubble of voice 24, its media 3 s long and ready after the delay (negative: when the test says so). */
    static ChatContentViewHolderVoice voice(ChatActivity chat, int preparationDelay) {
        // Media info is registered under the voice's URL before any tap, so the player made on the
        // tap finds a 3000 ms source.
        ChatContentModel.Voice voice = (ChatContentModel.Voice) ChatsContentAdapter.list.get(at("24"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(3000, preparationDelay));
        return (ChatContentViewHolderVoice) holder(chat, at("24"));
    }

    /** Long-presses a view by touch, as a finger does: down, held past the long-press time, up. */
    static void press(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The long-press callback is posted on the main looper; idling 200 ms past the timeout
        // runs it before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The same down time as the down event, so both form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app started anything (other than the system's permission requests) since the last look. */
    static boolean startedAny() {
        Intent started;
        // Drains the queue, so the next call sees only what was started after this one.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) return true;
        return false;
    }

    /** Taps the attach button, allows storage when asked, and returns the picked content to the screen. */
    static void attach(ChatActivity activity, String name, byte[] content) {
        // Read before the click, since the click itself asks for storage; the grant is simulated
        // only when it was asked.
        boolean asked = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        activity.findViewById(R.id.attach).performClick();
        if (asked) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Read after the permission step, so this is the picker's intent that the result answers.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://com.example.docs/document/" + name);
        // The stream must be registered before the result arrives, as the screen reads the uri
        // then.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A silent WAV of the given seconds, as the server can measure it. */
    static byte[] wav(int seconds) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 8000 Hz, 8-bit, mono is one byte per frame, so 3 s is 24000 zero bytes, silent in signed
        // PCM, plus the WAV header.
        int frames = 8000 * seconds;
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]), new AudioFormat(8000, 8, 1, true, false), frames),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
