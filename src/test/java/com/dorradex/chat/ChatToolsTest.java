package com.dorradex.chat;

import static chatserver.ProfileTestSupport.list;
import static chatserver.ProfileTestSupport.row;
import static chatserver.ProfileTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ConversionDataAdapter;
import com.dorradex.chat.Adapter.ReadyPmAdapter;
import com.dorradex.chat.Adapter.SelectOperator;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.ReadyPmActivity;
import com.dorradex.chat.View.SelectOperatorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chatserver.ChatServer;
import chatserver.ProfileTestSupport;

/** The chat screen's ready messages and its operator picker for a transfer (issue Step 6). */
@RunWith(RobolectricTestRunner.class)
public class ChatToolsTest {
    ChatServer server;
    ActivityController<MainActivity> main;
    ActivityController<ChatActivity> chat;

    @Before
    public void setUp() throws Exception {
        server = Fixture.server();
        HandleValue.catchemoji = null; // the list kept from an earlier opening is process state
        main = ProfileTestSupport.main("sara@example.com", "sara12345");
        // sara opens her chat with علی from her chats list
        row(list(main.get().getWindow().getDecorView(), ConversionDataAdapter.class), "علی").findViewById(R.id.content).performClick();
        main.pause();
        chat = Robolectric.buildActivity(ChatActivity.class, Fixture.nextStarted()).setup();
        Fixture.waitFor(() -> chat.get().findViewById(R.id.transfer).getVisibility() == View.VISIBLE);
    }

    /** Taps the chat screen's ready-messages button and opens the screen it starts. */
    ReadyPmActivity ready() throws Exception {
        chat.get().findViewById(R.id.ready).performClick();
        chat.pause();
        ReadyPmActivity r = Fixture.launch(Fixture.nextStarted());
        Fixture.waitFor(() -> r.findViewById(R.id.loading).getVisibility() == View.GONE);
        return r;
    }

    /** Taps the chat screen's transfer button; the picker sheet's view once its request has ended. */
    View picker() {
        chat.get().findViewById(R.id.transfer).performClick();
        Fixture.waitFor(() -> chat.get().getSupportFragmentManager().findFragmentByTag("operator") != null);
        View sheet = chat.get().getSupportFragmentManager().findFragmentByTag("operator").getView();
        Fixture.waitFor(() -> sheet.findViewById(R.id.loading).getVisibility() == View.GONE);
        return sheet;
    }

    @Test
    public void aPickedReadyMessageGoesIntoTheChatInput() throws Exception {
        ProfileTestSupport.ready(server, "سلام، خوش آمدید", "بسته شما فردا می‌رسد");
        ReadyPmActivity r = ready();
        RecyclerView rows = list(r.getWindow().getDecorView(), ReadyPmAdapter.class);
        assertEquals(Arrays.asList("سلام، خوش آمدید", "بسته شما فردا می‌رسد"), texts(rows));
        row(rows, "بسته شما فردا می‌رسد").performClick();
        assertTrue(r.isFinishing());
        chat.resume();
        assertEquals("بسته شما فردا می‌رسد", ((EditText) chat.get().findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void readyMessagesShowTheirEmptyAndErrorStates() throws Exception {
        ProfileTestSupport.ready(server);
        ReadyPmActivity r = ready();
        assertEquals(View.VISIBLE, r.findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.data).getVisibility());
        r.finish();
        chat.resume();

        HandleValue.BaseImage = "http://127.0.0.1:9/"; // the server can't be reached
        r = ready();
        assertEquals(View.VISIBLE, r.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.no_item).getVisibility());
    }

    @Test
    public void pickerListsTheOtherOperatorsWithTheirOnlineMarkAndTransfersToTheOnePicked() throws Exception {
        List<String> toReza = new CopyOnWriteArrayList<>();
        io.socket.client.Socket reza = ProfileTestSupport.operatorOnline(server, "reza@example.com", "reza12345", toReza);
        try {
            View sheet = picker();
            RecyclerView ops = list(sheet, SelectOperator.class);
            assertEquals(2, ops.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, row(ops, "رضا کریمی").findViewById(R.id.online_status).getVisibility());
            assertEquals(View.GONE, row(ops, "ندا رحیمی").findViewById(R.id.online_status).getVisibility());

            row(ops, "رضا کریمی").performClick();
            assertTrue(chat.get().isFinishing());
            Fixture.waitFor(() -> "102".equals(ProfileTestSupport.owner(server, "7002")));
            Fixture.waitFor(() -> toReza.toString().contains("transfer"));
        } finally {
            reza.close();
        }
    }

    @Test
    public void pickerWithNoOtherOperatorShowsItsMessage() {
        ProfileTestSupport.keepOperators(server, "101");
        View sheet = picker();
        assertEquals("اپراتوری وجود ندارد", ((TextView) sheet.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.message).getVisibility());
    }
}
