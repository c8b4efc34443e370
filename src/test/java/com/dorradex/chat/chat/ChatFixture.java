package com.dorradex.chat.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Fixture;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.R;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chatserver.ChatServer;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Test support for the chat screen: a chat opened from its main-screen row, its views, and a second operator. */
final class ChatFixture {
    static ActivityController<MainActivity> main;
    static ActivityController<ChatActivity> chat;

    /** Logs in and opens the main screen the login starts, once it lists this chat. */
    static MainActivity openMain(String email, String password, String chatId) {
        Fixture.login(email, password);
        main = Robolectric.buildActivity(MainActivity.class, Fixture.nextStarted()).setup();
        Fixture.waitFor(() -> row(main.get().getWindow().getDecorView(), chatId) != null);
        return main.get();
    }

    /** Taps the chat's row on the main screen and opens the screen it starts, once its history shows. */
    static ChatActivity tap(String chatId) {
        row(main.get().getWindow().getDecorView(), chatId).performClick();
        Intent intent = Fixture.nextStarted();
        main.pause().stop();
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        Fixture.waitFor(() -> ChatActivity.sendmessage && ChatActivity.chatsContentAdapter != null);
        return chat.get();
    }

    static ChatActivity open(String email, String password, String chatId) {
        openMain(email, password, chatId);
        return tap(chatId);
    }

    /** The clickable content of the main-screen list row that shows this chat, or null. */
    static View row(View v, String chatId) {
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            for (int i = 0; i < r.getChildCount(); i++) {
                View content = r.getChildAt(i).findViewById(R.id.content);
                int p = r.getChildAdapterPosition(r.getChildAt(i));
                if (content != null && p >= 0 && chatId.equals(chatOf(r.getAdapter(), p))) return content;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), chatId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The chat id of a main-list adapter's row (the adapters keep their rows in a field named data). */
    static String chatOf(RecyclerView.Adapter<?> adapter, int position) {
        try {
            java.lang.reflect.Field f = adapter.getClass().getDeclaredField("data");
            f.setAccessible(true);
            return ((DataList) ((List<?>) f.get(adapter)).get(position)).getChat();
        } catch (Exception e) {
            return null;
        }
    }

    /** The main screen's cached row of a chat. */
    static DataList cached(String chatId) {
        for (List<DataList> l : java.util.Arrays.asList(CatchCollection.p_me, CatchCollection.p_wait, CatchCollection.p_other))
            for (DataList d : l) if (d.getChat().equals(chatId)) return d;
        return null;
    }

    /** The bound holder of a list position, scrolled into view. */
    static RecyclerView.ViewHolder holder(ChatActivity activity, int position) {
        RecyclerView data = activity.findViewById(R.id.data);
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

    /** Taps the attach button, allows storage when asked, and returns the picked content to the screen. */
    static void attach(ChatActivity activity, String name, byte[] content) {
        boolean asked = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        activity.findViewById(R.id.attach).performClick();
        if (asked) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://com.example.docs/document/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Another operator: logged in over REST, joined on its own socket, keeping the "app" pushes it gets. */
    static final class Operator {
        final ChatServer server;
        final String aid, auth;
        final Socket socket;
        final List<JSONObject> pushes = new CopyOnWriteArrayList<>();

        Operator(ChatServer server, String email, String password) throws Exception {
            this.server = server;
            JSONObject reply = post(server.baseUrl() + "mobapp_login2", new JSONObject().put("email", email).put("password", password));
            aid = reply.getString("aid");
            auth = reply.getString("auth");
            IO.Options opts = new IO.Options();
            opts.transports = new String[]{"websocket"};
            socket = IO.socket(server.socketUrl(), opts);
            socket.on("app", args -> pushes.add((JSONObject) args[0]));
            socket.connect();
            boolean[] joined = {false};
            socket.emit("join_APP", user(), (Ack) args -> joined[0] = true);
            Fixture.waitFor(() -> joined[0]);
        }

        JSONObject user() throws Exception {
            return new JSONObject().put("aid", aid).put("auth", auth);
        }

        /** Emits an event the app emits, with this operator's identity and the given fields. */
        void emit(String event, Object... kv) throws Exception {
            JSONObject o = user();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            socket.emit(event, o);
        }

        /** Waits for a push with this action and returns its data. */
        JSONObject await(String action) {
            JSONObject[] found = {null};
            Fixture.waitFor(() -> {
                for (JSONObject p : pushes) if (p.optString("action").equals(action)) found[0] = p.optJSONObject("data");
                return found[0] != null;
            });
            return found[0];
        }

        /** The newest messages of a chat as the server keeps them, newest last. */
        JSONArray history(String chatId) throws Exception {
            return post(server.baseUrl() + "mobapp/chat/" + chatId, user()).getJSONArray("pmlist");
        }

        String lastText(String chatId) throws Exception {
            JSONArray h = history(chatId);
            return h.getJSONObject(h.length() - 1).getString("text");
        }

        void close() {
            socket.disconnect();
        }
    }

    static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A silent WAV of the given seconds, as the server can measure it. */
    static byte[] wav(int seconds) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int frames = 8000 * seconds;
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new ByteArrayInputStream(new byte[frames]),
                new javax.sound.sampled.AudioFormat(8000, 8, 1, true, false), frames), javax.sound.sampled.AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
