/*
 * Turns the server's socket traffic into typed callbacks and sends chat commands back to it,
 * leaving subclasses to implement the reactions. listenToServer() clears and re-registers the
 * connect, disconnect, reconnecting and "app" handlers. On connect it calls onConnectedListener()
 * and emits "join_APP" with the auth/aid object from getCurrentUserJson(). onEventListener reads
 * each "app" packet's "action" and "data" and dispatches to one abstract method per action, but
 * only while MainActivity.StateApp is true. closeChat() and banUser() emit only when the socket is
 * connected, and call onErrorSendEvent() otherwise.
 */
package com.dorradex.chat.Network.socket.helper;

import android.util.Log;

import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.MainActivity;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocketConversationViewHelper {

    /**
     * Set once at construction; every method reaches the socket through this field's mSocket.
     */
    private SocketHandler socketHandler = SocketHandler.getInstance();

    /**
     * Kept in a public field so the same instance can be registered and removed, since off("app",
     * onEventListener) only matches this exact object.
     */
    public Emitter.Listener onEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("socketget","socketget");
            // While StateApp is false, packets are dropped, not queued.
            if (MainActivity.StateApp) {
                try {
                    // A packet needs a "data" object and an "action" string; without either, a
                    // JSONException is thrown, logged below, and the packet is ignored.
                    final JSONObject packet = (JSONObject) args[0];
                    final JSONObject data = packet.getJSONObject("data");
                    Log.e("socketget",packet.getString("action"));
                    switch (packet.getString("action")) {
                        case "new_message":
                            // Three attempts in turn: all fields; then avatar "noimage"; then
                            // onNewMessageMyListener with avatar "noimage" and oid "-". A packet
                            // without "avatar" takes the second call, and one without "oid"
                            // reaches the third. Any exception, including one thrown inside a
                            // callback, starts the next attempt. If the third call's getters fail,
                            // the JSONException reaches the outer catch.
                            try {
                                onNewMessageListener(data.getString("tarikh"), data.getString("text"), data.getString("ttype"), data.getString("chat"),
                                        data.getInt("unread"), data.getString("senderau"), data.getString("avatar"), data.getString("op2op"), data.getInt("onoffuser"), data.getString("name"), data.getString("oid"), data.getInt("tmp"));
                            } catch (Exception e) {
                                try {
                                    onNewMessageListener(data.getString("tarikh"), data.getString("text"), data.getString("ttype"), data.getString("chat"),
                                            data.getInt("unread"), data.getString("senderau"), "noimage", data.getString("op2op"), data.getInt("onoffuser"), data.getString("name"), data.getString("oid"), data.getInt("tmp"));
                                } catch (Exception e1) {
                                    onNewMessageMyListener(data.getString("tarikh"), data.getString("text"), data.getString("ttype"), data.getString("chat"),
                                            data.getInt("unread"), data.getString("senderau"), "noimage", data.getString("op2op"), data.getInt("onoffuser"), data.getString("name"), "-", data.getInt("tmp"));
                                }
                            }

                            break;
                        case "visitor":
                            // A packet without "haschat" is retried with "" in its place, and the
                            // other fields are still required.
                            try {
                                onVisitorListener(data.getString("haschat"), data.getString("oid"), data.getString("name"), data.getInt("pageview"), data.getString("flag"), data.getString("visitnow"), data.getInt("ban"));
                            } catch (Exception error) {
                                onVisitorListener( "",data.getString("oid"), data.getString("name"), data.getInt("pageview"), data.getString("flag"), data.getString("visitnow"), data.getInt("ban"));

                            }

                            break;
                        case "transfer":
                            onTransferListener(data.getString("chat"), data.getString("from"), data.getString("to"));
                            break;
                        case "g_closechat":
                            onCloseChatListener(data.getString("chat"), data.getString("op"));
                            break;
                        case "g_closeallchat":
                            // The listener does not read its argument; it gets the data as text.
                            onCloseAllChatListener(data.toString());
                            break;
                        case "hide_chat":
                            onHideChat(data.getString("chat"), data.getString("op"));
                            break;
                        case "typingu":
                            // The typing flag is nested: data.m.t.
                            final JSONObject typing = data.getJSONObject("m");
                            onTypingListener(data.getString("chat"), typing.getBoolean("t"));
                            break;
                        case "notification_app":
                            String text = data.getString("text");
                            onShowMessage(text);
                            break;
                        case "offline_u":
                            // "o" and "c" are passed as the oid and chatId parameters, in that
                            // order.
                            onUserOfflineListener(data.getString("o"), data.getString("c"));
                            break;
                        // Unknown actions are ignored without logging.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    Log.e("jjjjj", "Json Exception Error");
                }
            }
        }
    };

    public void closeChat(String chatId) {
        if (socketHandler.mSocket.connected()) {
            try {
                // getCurrentUserJson() builds a new object on each call, so adding "chatid"
                // changes no shared state. A failure here is only printed and does not call
                // onErrorSendEvent().
                socketHandler.mSocket.emit("closechat_APP", socketHandler.getCurrentUserJson().put("chatid", chatId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onErrorSendEvent();
        }
    }

    public void banUser(String chatId) {
        if (socketHandler.mSocket.connected()) {
            try {
                // Sends the same payload as closeChat(), but under "banuser_APP".
                socketHandler.mSocket.emit("banuser_APP", socketHandler.getCurrentUserJson().put("chatid", chatId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onErrorSendEvent();
        }
    }

    /**
     * Both branches register the same handlers, and both clear all four events first so that
     * repeated calls do not stack duplicate callbacks.
     */
    public void listenToServer() {

        // The two branches differ only in the join acknowledgement, which logs here and does
        // nothing in the other branch.
        if (socketHandler.mSocket.hasListeners("app")) {
            DisableListen();
            // connection Listener
            socketHandler.mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The join is emitted only if the socket is still connected when the event is
                    // handled.
                    if (socketHandler.mSocket.connected()) {
                        onConnectedListener();
                        // It is sent again on every connect event, with auth and aid read from
                        // HandleValue at that moment.
                        socketHandler.mSocket.emit("join_APP", getCurrentUserJson(), new Ack() {
                            @Override
                            public void call(Object... args) {
                                Log.e("sockerrr","sockerrr");
                            }
                        });
                    }
                }
            });
            // disconnection Listener
            socketHandler.mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onDisconnectListener();
                }
            });
            // reconnect Listener
            socketHandler.mSocket.on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onReconnectingListener();
                }
            });

            // Registers the shared instance, so disposeAll() and Dis() can remove it later.
            socketHandler.mSocket.on("app", onEventListener);
        } else {
            // disposeAll() removes only "app", so the connection listeners of an earlier call are
            // cleared here too.
            DisableListen();
            // connection Listener
            socketHandler.mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    if (socketHandler.mSocket.connected()) {
                        onConnectedListener();
                        socketHandler.mSocket.emit("join_APP", getCurrentUserJson(), new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                    }
                }
            });
            // disconnection Listener
            socketHandler.mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onDisconnectListener();
                }
            });
            // reconnect Listener
            socketHandler.mSocket.on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onReconnectingListener();
                }
            });

            socketHandler.mSocket.on("app", onEventListener);

        }

    }

    /**
     * Returns the same value as GetStatus().
     */
    public Boolean Check() {
        return socketHandler.mSocket.connected();
    }


    public void ReJoin(){
        // Unlike closeChat() and banUser(), this emits without checking the connection and never
        // calls onErrorSendEvent().
        socketHandler.mSocket.emit("join_APP", getCurrentUserJson(), new Ack() {
            @Override
            public void call(Object... args) {

            }
        });
    }

    public void disposeAll() {
        // Leaves the connect, disconnect and reconnecting handlers in place. Test() can re-add
        // packet handling without registering them again.
        socketHandler.mSocket.off("app", onEventListener);
    }

    public void Dis() {
        // Identical to disposeAll().
        socketHandler.mSocket.off("app", onEventListener);
    }

    public void Test() {
        // Each call adds another registration, so calling it twice without a removal in between
        // delivers each packet twice.
        socketHandler.mSocket.on("app", onEventListener);
    }

    /**
     * HandleValue.auth and HandleValue.aid are read at call time. If put fails, the error is
     * printed and the object is returned without the remaining keys.
     */
    public JSONObject getCurrentUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth", HandleValue.auth);
            jsonObject.put("aid", HandleValue.aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Boolean GetStatus() {
        return socketHandler.mSocket.connected();
    }

    /**
     * off(event) with no listener removes every listener for that event, including any registered
     * outside this class.
     */
    public void DisableListen() {
        socketHandler.mSocket.off(Socket.EVENT_CONNECT);
        socketHandler.mSocket.off(Socket.EVENT_DISCONNECT);
        socketHandler.mSocket.off(Socket.EVENT_RECONNECTING);
        socketHandler.mSocket.off("app");
    }

    //============================================================================
    //:                                                                         :
    //:                                 Abstract Methods                        :
    //:                                                                         :
    //============================================================================

    public abstract void onCloseChatListener(String chatId, String operator);

    public abstract void onHideChat(String chatId, String operator);

    public abstract void onCloseAllChatListener(String data);

    public abstract void onConnectedListener();

    public abstract void onReconnectingListener();

    public abstract void onDisconnectListener();

    public abstract void onVisitorListener(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban);

    public abstract void onNewMessageListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid, Integer tmp);

    public abstract void onNewMessageMyListener(String tarikh, String text, String ttype, String chatId, int unread, String senderau, String avatar, String op2op, int onoffuser, String name, String oid, Integer tmp);

    public abstract void onErrorSendEvent();

    public abstract void onTransferListener(String chatId, String from, String to);

    public abstract void onTypingListener(String chatId, boolean state);

    public abstract void onShowMessage(String text);

    public abstract void onUserOfflineListener(String oid, String chatId);
}
