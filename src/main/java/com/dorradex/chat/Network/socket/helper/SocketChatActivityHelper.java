/*
 * Gives a chat screen one base class for talking over the socket held by SocketHandler. Each send
 * method copies the user's auth and aid, adds the fields for its call, emits one named event and
 * reports 200, 404 or -1. Incoming traffic arrives as a single "app" event, and its action field
 * decides which abstract callback a subclass receives, with fields of the data object as
 * arguments. Delivery starts with listenToServer and stops with disposeAll, and events are ignored
 * unless MainActivity.StateApp and GetChatListController.socketWork are both true. Discon and
 * GetStatus act on the one socket that all helpers share.
 */
package com.dorradex.chat.Network.socket.helper;

import android.util.Log;

import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Presenter.GetChatListController;
import com.dorradex.chat.View.MainActivity;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocketChatActivityHelper {
    /**
     * Fetched once at construction. Since getInstance returns the same object after the first
     * call, every helper works on one socket, and payloads carry auth and aid only after
     * makeConnection has run on it.
     */
    private SocketHandler socketHandler = SocketHandler.getInstance();

    /**
     * Returns 200 once the event is handed to the socket, 404 when the socket is not connected, in
     * which case nothing is sent or queued, and -1 if building the JSON fails. The other send
     * methods use the same codes.
     */
    public int sendMessage(String chatid, String authc, String ava, String type, String msg, String tmp) {
        if (socketHandler.mSocket.connected()) {

            // getCurrentUserJson builds a new object on each call, so the fields added here go out
            // together with auth and aid without changing the handler's state.
            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                jsonObject.put("ava", ava);
                jsonObject.put("type", type);
                jsonObject.put("msg", msg);
                jsonObject.put("tmp", tmp);

                socketHandler.mSocket.emit("send2u_APP", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else {
            return 404;
        }
    }

    /**
     * Same connection check and return codes as sendMessage; only the event name and the to and
     * username fields differ.
     */
    public int sendTransferChat(String chatid, String authc, String to, String username) {
        if (socketHandler.mSocket.connected()) {

            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                jsonObject.put("to", to);
                jsonObject.put("username", username);

                socketHandler.mSocket.emit("transfer_chat_APP", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else {
            return 404;
        }
    }

    public int sendAdminRead(String chatid, String authc) {
        if (socketHandler.mSocket.connected()) {
            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                // The server's reply is only logged. The 200 below is returned before any reply
                // arrives, so the reply never affects the result.
                socketHandler.mSocket.emit("adminread_APP", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.e("chatid", (String) args[0]);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else
            return 404;
    }

    public int sendTypingAction(String chatid, String authc, String ava, String oid, boolean t) {
        if (socketHandler.mSocket.connected()) {
            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                jsonObject.put("ava", ava);
                jsonObject.put("oid", oid);
                // The flag goes out as the string "true" or "false" under key m, not as a JSON
                // boolean.
                jsonObject.put("m", Boolean.toString(t));
                socketHandler.mSocket.emit("typinga_APP", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else
            return 404;
    }

    public int editMessage(String chatid, String authc, String tmp, String msg) {
        if (socketHandler.mSocket.connected()) {
            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                // tmp is parsed to an int, so "42" goes out as 42. A non-numeric value such as
                // "4a" throws NumberFormatException, which the JSONException catch does not cover,
                // so it reaches the caller.
                jsonObject.put("tmp", Integer.parseInt(tmp));
                jsonObject.put("msg", msg);
                socketHandler.mSocket.emit("edit_msg_APP", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        String ss = (String) args[0];
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else
            return 404;
    }

    public int deleteMessage(String chatid, String authc, String tmp) {
        if (socketHandler.mSocket.connected()) {
            JSONObject jsonObject = SocketHandler.getInstance().getCurrentUserJson();
            try {
                jsonObject.put("chatid", chatid);
                jsonObject.put("authc", authc);
                // Same parsing as in editMessage: a non-numeric tmp throws to the caller before
                // anything is emitted.
                jsonObject.put("tmp", Integer.parseInt(tmp));

                socketHandler.mSocket.emit("delete_file_APP", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        String ss = (String) args[0];
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
            return 200;
        } else
            return 404;
    }

    /**
     * Registers onEventListener for the "app" event; disposeAll removes that same listener
     * instance.
     */
    public void listenToServer() {
        socketHandler.mSocket.on("app", onEventListener);
    }

    /**
     * Every server push comes through this listener as an envelope whose "action" names the event
     * and whose "data" object holds its fields. For example,
     * {"action":"showread2","data":{"chat":"7"}} ends in onShowReadListener("7").
     */
    public Emitter.Listener onEventListener = new Emitter.Listener() {
        @Override
            public void call(Object... args) {
            // While either flag is false, events are dropped rather than held, so anything pushed
            // in that time is not replayed later.
            if (MainActivity.StateApp && GetChatListController.socketWork) {

                // A missing key or a wrong type in any case below ends in the outer catch, and the
                // event is skipped with a log entry.
                JSONObject jsonObject = (JSONObject) args[0];
                JSONObject data = null;
                try {
                    // data is read before action, so an envelope without a data object is dropped
                    // even when its action is known.
                    data = jsonObject.getJSONObject("data");
                    String action = jsonObject.getString("action");
                    // An action with no matching case leaves the switch without a callback or a
                    // log entry.
                    switch (action) {
                        case "new_message":
                        // fall back to fewer fields when the full form is not present
                        try {
                            // First tries the full form. If any field is missing, it retries with
                            // senderav as null. If that also fails, it reports the event as the
                            // user's own message with senderav and oid both null. A third failure
                            // drops the event; an error thrown by a listener is not retried.
                            onNewMessageListener(
                                    data.getString("tarikh"),
                                    data.getString("text"),
                                    data.getString("ttype"),
                                    data.getString("chat"),
                                    data.getInt("unread"),
                                    data.getString("senderau"),
                                    data.getString("senderav"),
                                    data.getString("op2op"),
                                    data.getInt("onoffuser"),
                                    data.getString("name"),
                                    data.getString("oid"),
                                    data.getInt("tmp"));
                        } catch (JSONException e) {
                            try {
                                onNewMessageListener(
                                        data.getString("tarikh"),
                                        data.getString("text"),
                                        data.getString("ttype"),
                                        data.getString("chat"),
                                        data.getInt("unread"),
                                        data.getString("senderau"),
                                        null,
                                        data.getString("op2op"),
                                        data.getInt("onoffuser"),
                                        data.getString("name"),
                                        data.getString("oid"),
                                        data.getInt("tmp"));
                            } catch (JSONException e2) {
                                try {
                                    onNewMessageMyListener(
                                            data.getString("tarikh"),
                                            data.getString("text"),
                                            data.getString("ttype"),
                                            data.getString("chat"),
                                            data.getInt("unread"),
                                            data.getString("senderau"),
                                            null,
                                            data.getString("op2op"),
                                            data.getInt("onoffuser"),
                                            data.getString("name"),
                                            null,
                                            data.getInt("tmp"));
                                }catch (JSONException e3){
                                    Log.e("socketget", "new_message dropped", e3);
                                }
                            }
                        }
                            break;
//g_closechat
                        case "g_closechat":
                            onCloseChatListener(data.getString("chat"),data.getString("op"));
                            break;
//typingu
                        case "typingu":
                            // Unlike the outgoing typing event, the flag here is read as a real
                            // boolean from a nested object, as in {"m":{"t":true}}.
                            onTypingListener(data.getString("chat"),data.getJSONObject("m").getBoolean("t"));
                            break;
//visitor
                        case "visitor":
                            onVisitorListener(
                                    data.getString("haschat"),
                                    data.getString("oid"),
                                    data.getString("name"),
                                    data.getInt("pageview"),
                                    data.getString("flag"),
                                    data.getString("visitnow"),
                                    data.getInt("ban"));
                                break;
//showread2
                        case "showread2":
                            onShowReadListener(data.getString("chat"));
                                break;
//offline_u
                        case "offline_u":
                            // This event uses short keys: o carries the oid and c carries the chat
                            // id.
                            onOfflineListener(data.getString("o"),data.getString("c"));
                            break;
//delete_file
                        case "delete_file":
                            // getString also accepts a number and returns its text, so a tmp of 42
                            // arrives as "42".
                            onDeleteFile(data.getString("chat"),data.getString("tmp"));
                            break;
//hide_chat
                        case "hide_chat":
                            onHideChat(data.getString("chat"),data.getString("op"));
                            break;
//edit_message
                        case "edit_message":
                            onEditMessage(data.getString("chat"),data.getString("tmp"),data.getString("sender"),data.getString("text"));
                            break;
//notification_app
                        case "notification_app":
                             String notif = data.getString("text");
                            onShowMessage(notif);
                            break;

                    }
                } catch (Exception e) {
                    // Catches every Exception, so a ClassCastException from args[0] or a runtime
                    // error thrown by a subclass callback is logged here instead of leaving the
                    // listener.
                    Log.e("socketget", "app event dropped", e);
                }
            }
        }
    };
    public void disposeAll() {
        // Removes only this helper's listener; the socket stays connected and any other registered
        // listeners keep receiving events.
        socketHandler.mSocket.off("app", onEventListener);
    }
    public void Discon() {
        // Disconnects the shared socket for every helper, and the send methods return 404 until it
        // is connected again.
        socketHandler.mSocket.disconnect();
    }
    public Boolean GetStatus() {
        // Gives the live connection state, the same check each send method makes before emitting.
        return socketHandler.mSocket.connected();
    }

    /**
     * tmp comes from data.getInt, so it is never null when this helper calls it, while senderav
     * can be.
     */
    public abstract void onNewMessageListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String senderav, String op2op, int onoffuser, String name, String oid, Integer tmp);

    /**
     * Implementations must accept null for senderav and oid, because the helper calls this only
     * with both set to null.
     */
    public abstract void onNewMessageMyListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String senderav, String op2op, int onoffuser, String name, String oid, Integer tmp);

    public abstract void onTypingListener(String chat, boolean typing);

    /**
     * pageview and ban are read with getInt, which also accepts numeric strings such as "3"; the
     * other fields arrive as text.
     */
    public abstract void onVisitorListener(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban);

    public abstract void onCloseChatListener(String chat, String op);

    public abstract void onShowReadListener(String cid);

    public abstract void onOfflineListener(String oid, String chat);

    /**
     * tmp arrives as text even though deleteMessage sends it as a number.
     */
    public abstract void onDeleteFile(String chat, String tmp);

    public abstract void onHideChat(String chat, String op);

    public abstract void onEditMessage(String chat, String tmp,String sender,String text);

    public abstract void onShowMessage(String text);
}
