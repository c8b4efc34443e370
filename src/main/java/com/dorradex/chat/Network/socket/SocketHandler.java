/*
 * Holds the one Socket.IO client the app uses. It is built over an OkHttp client whose TLS checks
 * rely on the platform's default trust store, and it uses only the websocket transport.
 * getInstance creates it on the first call. makeConnection then connects, adds a logger for each
 * transport's errors, stores the auth and aid pair and sends it in a join_APP event.
 * getCurrentUserJson builds that pair into a new JSON object on every call, and the chat helper
 * uses it as the base of its own payloads.
 */
package com.dorradex.chat.Network.socket;

import android.util.Log;

import com.dorradex.chat.Utils.HandleValue;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketHandler implements SocketRule {
    /**
     * Set only by makeConnection. Before that, getCurrentUserJson puts null for both, and
     * org.json's put with a null value removes the key, so the object comes out empty.
     */
    private String auth;
    private String aid;
    public Socket mSocket;
    static SocketHandler instance;

    /**
     * Private, so the only way to get an instance is through getInstance.
     */
    private SocketHandler() {
        try {
            String urlsocket = HandleValue.urlsocket;
            // Strips every double quote from the configured value, so a value stored as "\"abc\""
            // becomes abc before it is parsed as a URI.
            urlsocket = urlsocket.replaceAll("\"", "");
            Log.e("urrll", urlsocket);
            // platform default trust store, so server certificates are actually verified
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp needs the X509TrustManager that matches the socket factory, so the first
            // manager from the same factory is passed alongside it below.
            X509TrustManager trustManager = (X509TrustManager)trustManagers[0];
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory,trustManager)
                    .build();
            IO.Options opt = new IO.Options();
            // Reconnects automatically after a 500 ms delay. Because only websocket is listed,
            // there is no HTTP long-polling fallback. The same OkHttp client serves both plain
            // calls and the websocket.
            opt.reconnectionDelay = 500;
            opt.reconnection = true;
            opt.transports = new String[]{"websocket"};
            opt.callFactory = okHttpClient;
            opt.webSocketFactory = okHttpClient;
            mSocket = IO.socket(urlsocket,opt);
        } catch (URISyntaxException e) {
            // A malformed URL surfaces as an unchecked exception from the first getInstance call.
            // Since instance is then still null, the next call tries again.
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // A TLS setup failure is only printed, and mSocket stays unassigned.
            e.printStackTrace();
        }

    }

    public static SocketHandler getInstance() {

        // Created on first use and kept for the life of the process, so every caller shares one
        // socket.
        if (instance == null) {
            instance = new SocketHandler();
        }
        return instance;
    }

    @Override
    public void makeConnection(String auth, String aid) {
        // connect is asynchronous, and the library buffers emits until the connection opens, so
        // the join_APP emit below still reaches the server after connecting.
        mSocket.connect();
        // The manager fires transport each time it opens a transport, including on reconnects, so
        // every new transport gets its own error logger.
        mSocket.io().on("transport", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                final Transport transport = (Transport) args[0];
                transport.on("error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Exception e = (Exception) args[0];
                        Log.e("Sdddds", "Transport error " + e);
                        e.printStackTrace();
                        if (e.getCause() != null) e.getCause().printStackTrace();
                    }
                });
            }
        });
        // These must be stored before the emit below, because getCurrentUserJson reads them to
        // build the join payload.
        this.auth = auth;
        this.aid = aid;
        mSocket.emit("join_APP", getCurrentUserJson(), new Ack() {
            @Override
            public void call(Object... args) {
                // The server's reply is only logged; it is cast to String, so it is expected to be
                // text.
                Log.e("ssss", (String) args[0]);
            }
        });
    }

    @Override
    public JSONObject getCurrentUserJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth", auth);
            jsonObject.put("aid", aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
