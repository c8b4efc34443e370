package com.dorradex.chat.Network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.Network.UploadServer.RestAPIUpload;
import com.dorradex.chat.Network.UploadServer.RetrofitFactoryUpload;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Network.socket.helper.SocketChatActivityHelper;
import com.dorradex.chat.NetworkModel.Chat.ChatContentNetworkModel;
import com.dorradex.chat.NetworkModel.ChatList.ChatList;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.NetworkModel.ChatMore.ChatMoreNetworkModel;
import com.dorradex.chat.NetworkModel.OperatorModel;
import com.dorradex.chat.NetworkModel.UploadModel;
import com.dorradex.chat.Utils.HandleValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

/** The app's network layer (RetrofitFactory, RetrofitFactoryUpload, SocketHandler and its helper) against the server stand-in (issue Step 2). */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private static final String JSON = "application/json";
    private RestAPI api;

    @Before
    public void setUp() throws Exception {
        Fixture.server();
        api = RetrofitFactory.createRequest(RestAPI.class);
    }

    /** The login body the login presenter sends; returns the reply's body. */
    private JsonObject login(String email, String password) {
        JsonObject b = new JsonObject();
        b.addProperty("email", email);
        b.addProperty("password", password);
        b.addProperty("fbtoken", "token-1");
        Response<JsonObject> r = api.Login(JSON, b).blockingFirst();
        assertEquals(200, r.code());
        return r.body();
    }

    /** {aid, auth}, the body every mobapp/ call starts from. */
    private static JsonObject creds(JsonObject login) {
        JsonObject b = new JsonObject();
        b.addProperty("aid", login.get("aid").getAsString());
        b.addProperty("auth", login.get("auth").getAsString());
        return b;
    }

    private static DataList row(ChatList list, String chat) {
        for (DataList d : list.getList()) if (d.getChat().equals(chat)) return d;
        return null;
    }

    @Test
    public void loginThenChatListAsTheOperatorSeesIt() {
        assertFalse(login("reza@example.com", "sara12345").get("status").getAsBoolean());
        JsonObject reza = login("REZA@example.com", "reza12345");
        assertEquals("102", reza.get("aid").getAsString());
        assertEquals("3", reza.get("type").getAsString());
        assertEquals("m3x8p1", reza.get("cs").getAsString());

        ChatList list = api.GetChatList(JSON, creds(reza)).blockingFirst().body();
        assertTrue(list.getStatus());
        assertEquals(220, list.getVersion().get("min_version").getAsInt());
        assertTrue(row(list, "7003").getMychat());
        assertTrue(row(list, "7002").getHasop());
        assertFalse(row(list, "7002").getMychat());
        assertFalse(row(list, "7004").getHasop());
        assertEquals("l", row(list, "7004").getType());
    }

    @Test
    public void chatHistoryPagesBackToItsFirstMessage() {
        JsonObject b = creds(login("reza@example.com", "reza12345"));
        ChatContentNetworkModel first = api.GetChat("7002", JSON, b).blockingFirst().body();
        assertTrue(first.getStatus());
        assertFalse(first.getIsowner());
        assertEquals("101", first.getOp());
        assertEquals("ac7002", first.getAuthc());
        assertEquals(20, first.getPmlist().size());
        assertTrue(first.getMore());

        b.addProperty("pid", first.getLastpmz());
        b.addProperty("rn", "7002");
        ChatMoreNetworkModel older = api.GetMoreChat(JSON, b).blockingFirst().body();
        assertEquals(3, older.getPmlist().size());
        assertFalse(older.getMore());
        // newest first, ending at the chat's opening date label
        assertEquals("d", older.getPmlist().get(2).getTtype());
        assertTrue(older.getPmlist().get(0).getTmp() < first.getPmlist().get(0).getTmp());
    }

    @Test
    public void savedSettingsAndTagsComeBackInLaterReads() {
        JsonObject b = creds(login("reza@example.com", "reza12345"));
        JsonObject save = b.deepCopy();
        save.addProperty("set_a", "0");
        save.addProperty("onoff", "0");
        save.addProperty("notification", "1");
        assertTrue(api.SetSaveSetting(JSON, save).blockingFirst().body().getStatus());
        assertEquals(0, (int) api.GetSetting(JSON, b).blockingFirst().body().getOnoff());

        JsonObject tags = b.deepCopy();
        JsonArray t = new JsonArray();
        t.add("vip");
        t.add("بازگشتی");
        tags.add("tag", t);
        assertTrue(api.SaveTags("5003", JSON, tags).blockingFirst().body().getStatus());
        assertEquals(Arrays.asList("vip", "بازگشتی"), api.GetProfile("5003", JSON, b).blockingFirst().body().getData().getTag());
    }

    @Test
    public void wrongOrLoggedOutAuthIsAnsweredWithStatusFalse() {
        JsonObject b = creds(login("sara@example.com", "sara12345"));
        JsonObject wrong = b.deepCopy();
        wrong.addProperty("auth", "not-a-session");
        ChatList list = api.GetChatList(JSON, wrong).blockingFirst().body();
        assertFalse(list.getStatus());
        assertNull(list.getList());
        assertFalse(api.GetChat("7002", JSON, wrong).blockingFirst().body().getStatus());

        assertTrue(api.Logout(JSON, b).blockingFirst().body().getStatus());
        assertFalse(api.GetSetting(JSON, b).blockingFirst().body().getStatus());
    }

    @Test
    public void uploadedVoiceIsServedBackWithItsLength() throws Exception {
        JsonObject sara = login("sara@example.com", "sara12345");
        File wav = File.createTempFile("voice", ".wav");
        byte[] pcm = new byte[8000 * 2];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i % 64);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 8, 1, true, false), pcm.length),
                AudioFileFormat.Type.WAVE, wav);
        // as the chat presenter builds it: part uploads[], the file name URL-encoded, "?s=aid-cs"
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploads[]", URLEncoder.encode("my voice.wav", "utf-8"),
                RequestBody.create(MediaType.parse("music/*"), wav));
        RestAPIUpload up = RetrofitFactoryUpload.createRequest(RestAPIUpload.class);
        assertEquals(403, up.Upload("?s=101-wrong", part).blockingFirst().code());

        Response<UploadModel> r = up.Upload("?s=" + sara.get("aid").getAsString() + "-" + sara.get("cs").getAsString(), part).blockingFirst();
        assertEquals(200, r.code());
        assertEquals("my voice.wav", r.body().getN());
        assertEquals(2, r.body().getDuration().intValue());
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(r.body().getUrl()).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(wav.toPath()), served);
    }

    @Test
    public void socketMessagesGoBothWaysBetweenTwoOperators() throws Exception {
        JsonObject sara = login("sara@example.com", "sara12345");
        JsonObject reza = login("reza@example.com", "reza12345");
        HandleValue.urlsocket = sara.get("socket").getAsString() + "/";
        SocketHandler handler = SocketHandler.getInstance();
        BlockingQueue<JSONObject> toSara = new LinkedBlockingQueue<>();
        Emitter.Listener saraListener = a -> toSara.add((JSONObject) a[0]);
        handler.mSocket.on("app", saraListener);
        handler.makeConnection(sara.get("auth").getAsString(), sara.get("aid").getAsString());
        // once joined, sara shows online in reza's operator list
        Fixture.waitFor(() -> {
            OperatorModel ops = api.GetOperator(JSON, creds(reza)).blockingFirst().body();
            return "101".equals(ops.getList().get(0).getId()) && "1".equals(ops.getList().get(0).getOnoff());
        });

        IO.Options opt = new IO.Options();
        opt.transports = new String[]{"websocket"};
        Socket other = IO.socket(sara.get("socket").getAsString(), opt);
        BlockingQueue<Object> toReza = new LinkedBlockingQueue<>();
        other.on("app", a -> toReza.add(a[0]));
        other.connect();
        JSONObject me = new JSONObject().put("auth", reza.get("auth").getAsString()).put("aid", "102");
        other.emit("join_APP", me, (Ack) a -> toReza.add(a[0]));
        assertEquals("joined", toReza.poll(10, TimeUnit.SECONDS));
        other.emit("send2u_APP", new JSONObject(me.toString()).put("chatid", "7003").put("authc", "ac7003")
                .put("ava", "noimage").put("type", "t").put("msg", "سلام از رضا").put("tmp", "8"));
        JSONObject got = toSara.poll(10, TimeUnit.SECONDS);
        assertEquals("new_message", got.getString("action"));
        assertEquals("7003", got.getJSONObject("data").getString("chat"));
        assertEquals("سلام از رضا", got.getJSONObject("data").getString("text"));
        assertEquals("102", got.getJSONObject("data").getString("senderau"));

        // reza's socket gets its own echo, then sara's answer sent through the chat screen's helper; the history keeps it
        assertEquals("102", ((JSONObject) toReza.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getString("senderau"));
        SocketChatActivityHelper helper = new Helper();
        assertEquals(200, helper.sendMessage("7003", "ac7003", "noimage", "t", "پاسخ سارا", "9"));
        JSONObject back = (JSONObject) toReza.poll(10, TimeUnit.SECONDS);
        assertEquals("101", back.getJSONObject("data").getString("senderau"));
        assertEquals("پاسخ سارا", back.getJSONObject("data").getString("text"));
        ChatContentNetworkModel h = api.GetChat("7003", JSON, creds(reza)).blockingFirst().body();
        assertEquals("پاسخ سارا", h.getPmlist().get(h.getPmlist().size() - 1).getText());

        other.disconnect();
        handler.mSocket.off("app", saraListener);
        helper.Discon();
        Fixture.waitFor(() -> !helper.GetStatus());
        assertEquals(404, helper.sendMessage("7003", "ac7003", "noimage", "t", "بعد از قطع", "10"));
    }

    /** The chat screen's socket helper with no screen behind it. */
    private static class Helper extends SocketChatActivityHelper {
        @Override public void onNewMessageListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String senderav, String op2op, int onoffuser, String name, String oid, Integer tmp) { }
        @Override public void onNewMessageMyListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String senderav, String op2op, int onoffuser, String name, String oid, Integer tmp) { }
        @Override public void onTypingListener(String chat, boolean m) { }
        @Override public void onVisitorListener(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban) { }
        @Override public void onCloseChatListener(String chat, String op) { }
        @Override public void onShowReadListener(String cid) { }
        @Override public void onOfflineListener(String o, String c) { }
        @Override public void onDeleteFile(String chat, String tmp) { }
        @Override public void onHideChat(String chat, String op) { }
        @Override public void onEditMessage(String chat, String tmp, String sender, String text) { }
        @Override public void onShowMessage(String text) { }
    }
}
