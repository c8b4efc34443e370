/*
 * Shows a chat message as a system notification and controls the notification sound stream around
 * it. Send mutes or unmutes STREAM_NOTIFICATION from the stored sound and notification settings,
 * builds a title from the sender's name and calls Message. Message checks the settings and
 * MainActivity.StateApp, then posts a Runnable to the main looper that builds a notification
 * tagged with the chat id, with text chosen by message type. The stream is unmuted at the end of
 * that Runnable, or directly in each branch of Message that posts nothing.
 */
package com.dorradex.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;

/**
 * Builds and posts per-chat notifications; posting is gated on the stored notification setting
 * being "1".
 */
public class NotifHandle {
    /**
     * When a notification is posted, the unmute at the end of the Runnable runs only after notify,
     * so a mute set by Send is still in effect while the notification is posted.
     */
    public static void Message(Context context, String chat, String ImageUrl, String name, String title, String text, String type) {
        Log.e("newww", "newww2");
        // equals is called on the stored value, so GetNotif must not return null; any value other
        // than "1" skips posting.
        if (DatabaseHelper.GetNotif(context).equals("1")) {
            Log.e("newww", Boolean.toString(MainActivity.StateApp));
            if (MainActivity.StateApp) {
                Log.e("newww", "newww1");
                // The work is queued on the main looper, so Message returns before the
                // notification exists and can be called from any thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // shortChatId drops the lowercase letters a to z, keeps at most 8
                            // characters and is only logged: "ab12cd345678xyz9" becomes
                            // "123456789", then "12345678".
                            String shortChatId = chat.replaceAll("([a-z])","");
                            if (shortChatId.length()>8){
                                shortChatId = shortChatId.substring(0,8);
                            }
                            Log.e("NOTIFICATION_CHANNEL_ID", shortChatId);
                            NotificationCompat.Builder notificationBuilder;
                            String contentText = "";
                            // A tap opens SplashActivity with the chat, avatar and name extras;
                            // addParentStack puts SplashActivity's declared parent activities
                            // beneath it for Back navigation.
                            Intent intent = new Intent(context, SplashActivity.class);
                            intent.putExtra("chat",chat);
                            intent.putExtra("avatar",ImageUrl);
                            intent.putExtra("name",name);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            stackBuilder.addParentStack(SplashActivity.class);
                            stackBuilder.addNextIntent(intent);
                            // The request code comes from the chat id, so each chat has its own
                            // PendingIntent and FLAG_UPDATE_CURRENT only refreshes that chat's extras.
                            PendingIntent contentIntent = stackBuilder.getPendingIntent(chat.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
                            // Android 8.0 and later need a notification channel, so this branch
                            // creates one; older releases take the else branch, which sets sound
                            // and priority on the notification itself.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Types "l", "s", "o" and "f" need exact matches, while "v" and
                                // "t" match by substring; "v" is tested before "t", so a type
                                // holding both gets the voice text. Any other type leaves contentText
                                // empty.
                                if (type.equals("l")||type.equals("s")||type.equals("o")){
                                    // These fixed strings fill the same roles that string
                                    // resources fill in the older-release branch.
                                    contentText = "\u0641\u0631\u0645 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f";
                                }else if(type.equals("f")){
                                    contentText = "\u0641\u0627\u06cc\u0644 \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f";
                                }else if(type.contains("v")){
                                    contentText = "\u0641\u0627\u06cc\u0644 \u0635\u0648\u062a\u06cc \u0627\u0631\u0633\u0627\u0644 \u06a9\u0631\u062f";
                                }else if(type.contains("t")){
                                    contentText = text;
                                }
                                try {
                                    String Channel_id = "com.dorradex.chat";
                                    // Every notification uses the single channel
                                    // "com.dorradex.chat"; creating an existing channel again has
                                    // no effect, so later changes to importance or vibration here
                                    // do not reach installed apps.
                                    NotificationChannel notificationChannel = new NotificationChannel(Channel_id, "ANDROID_CHANNEL", NotificationManager.IMPORTANCE_HIGH);
                                    notificationChannel.enableVibration(false);
                                    // The builder is created with the chat id as its channel, but
                                    // setChannelId then replaces it with Channel_id.
                                    notificationBuilder = new NotificationCompat.Builder(context, chat)
                                            .setContentTitle(title)
                                            .setAutoCancel(true)
                                            .setContentText(contentText)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setColor(context.getColor(R.color.colorPrimary))
                                            .setChannelId(Channel_id);

                                    // notify uses the chat id as tag and 0 as id, in this branch
                                    // and the older one, so a new message in a chat replaces that
                                    // chat's earlier notification while different chats stay
                                    // separate.
                                    notificationBuilder.setContentIntent(contentIntent);
                                    //Create the notification channel and add it to the notification manager
                                    notificationManager.createNotificationChannel(notificationChannel);
                                    //Notify the user by showing the notification
                                    notificationManager.notify(chat, 0, notificationBuilder.build());
                                } catch (Exception e) {
                                    // A failure while creating the channel or posting is logged
                                    // and swallowed, so the unmute after the branches still runs.
                                    Log.e("newww", "notification not posted", e);
                                }
                            } else {
                                // Releases before 8.0 take their texts from string resources; an
                                // unmatched type still leaves contentText empty.
                                if (type.equals("l")||type.equals("s")||type.equals("o")){
                                    contentText = context.getString(R.string.file_give_form);
                                }else if(type.equals("f")){
                                    contentText = context.getString(R.string.file_give_n);
                                }else if(type.contains("v")){
                                    contentText = context.getString(R.string.file_give);
                                }else if(type.contains("t")){
                                    contentText = text;
                                }
                                try {
                                    // NotificationCompat ignores setChannelId before 8.0; this
                                    // notification carries its own high priority, default sound
                                    // and no vibration pattern, and its color comes from the
                                    // static SplashActivity.color.
                                    notificationBuilder = new NotificationCompat.Builder(context, chat)
                                            .setContentTitle(title)
                                            .setAutoCancel(true)
                                            .setContentText(contentText)
                                            .setWhen(System.currentTimeMillis())
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setColor(SplashActivity.color)
                                            .setChannelId("com.dorradex.chat")
                                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                                            .setDefaults(NotificationCompat.DEFAULT_SOUND)
                                            .setVibrate(null);
                                    notificationBuilder.setContentIntent(contentIntent);
                                    notificationManager.notify(chat, 0, notificationBuilder.build());
                                } catch (Exception e) {
                                    Log.e("newww", "notification not posted", e);
                                }

                            }
                            // Runs after either branch, since their own catches swallow posting
                            // errors, to undo any mute Send applied now that notify has been
                            // called.
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                        } catch (Exception e) {
                            // Any other failure, such as a null chat or type throwing
                            // NullPointerException, is logged here and the stream is still
                            // unmuted.
                            Log.e("newww", "notification not posted", e);
                            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                        }
                    }
                };
                // Queues the Runnable; until it runs, the stream keeps whatever mute state Send
                // set.
                mainHandler.post(myRunnable);
            } else {
                // Nothing is posted, so a mute the caller applied for this message is undone here.
                ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            }
        } else {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        }
    }

    /**
     * Does nothing unless AdminProfileActivity.Notif is true; it runs for MainActivity's socket
     * listener, so it uses MainActivity.context.
     */
    public static void Send(String name, String chat, String ImageUrl, String message, String type) {

        if (AdminProfileActivity.Notif) {
            // The stream is unmuted only when both the sound and the notification settings are
            // "1"; otherwise it is muted before the notification is built, and Message unmutes it
            // again.
            if (DatabaseHelper.GetSound(MainActivity.context).equals("1")) {
                if (DatabaseHelper.GetNotif(MainActivity.context).equals("1")) {
                    AudioManager audioManager = (AudioManager) MainActivity.context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
                } else {
                    AudioManager audioManager = (AudioManager) MainActivity.context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                }
            } else {
                AudioManager audioManager = (AudioManager) MainActivity.context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            }
            // The title is a fixed prefix followed by the sender's name.
            String title = "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f \u0627\u0632 " + name;
            // Message receives the static MainActivity.context, so that field must be set before
            // Send is called; the message text and type are passed through unchanged.
            Message(MainActivity.context,chat,ImageUrl,name,title,message,type);

        }
    }
}
