package com.dorradex.chat;

import com.dorradex.chat.View.LoginActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Forwards each received message to sendNotification and stores refreshed tokens in
 * LoginActivity.FCMToken.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Overwrites the token on every refresh, so the latest token is the one LoginActivity
        // sees.
        LoginActivity.FCMToken = s;
    }

    private void sendNotification(RemoteMessage messageBody) {
    }
}
