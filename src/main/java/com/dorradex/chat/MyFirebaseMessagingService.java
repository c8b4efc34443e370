/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is passed to
 * sendNotification, and each new registration token is stored in the static LoginActivity.FCMToken
 * for other code to read.
 */
package com.dorradex.chat;

import com.dorradex.chat.View.LoginActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LoginActivity.FCMToken = token;
    }

    private void sendNotification(RemoteMessage remoteMessage) {
    }
}
