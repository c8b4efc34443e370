package com.dorradex.chat.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.dorradex.chat.MainActivity;
import com.dorradex.chat.R;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActiveChatCheck;
import unnamed.AppForegroundState;
import unnamed.CoroutineContexts;
import unnamed.CoroutineHelpers;
import unnamed.ExpandedTextStyle;
import unnamed.IoDispatcher;
import unnamed.JobFactory;
import unnamed.MainDispatcherHolder;
import unnamed.NotificationBuilder;
import unnamed.PushMessage;
import unnamed.PushMessagingService;
import unnamed.StringMap;
import unnamed.SuspendBlock;
import unnamed.TaskJob;
import unnamed.TaskScope;

public final class DorradexFirebaseMessagingService extends PushMessagingService {

    public static final int $stable = 0;
    public final TaskScope scope = CoroutineHelpers.createScope(CoroutineContexts.plus(JobFactory.supervisorJob(), MainDispatcherHolder.main.immediate));
    public TaskJob pendingJob = null;

    @Override
    public final void onMessageReceived(PushMessage remoteMessage) {
        // Collect the custom string entries of the message once
        if (remoteMessage.data == null) {
            BaseBundle extras = remoteMessage.extras;
            StringMap filtered = new StringMap(0);
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // Transport keys such as google.*, gcm.*, from, message_type and collapse_key
                    // are dropped, leaving only payload entries.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        filtered.put(key, stringValue);
                    }
                }
            }
            remoteMessage.data = filtered;
        }
        Map data = new HashMap(remoteMessage.data);
        String chatId = (String) data.get("chat");
        // Messages with no chat id are ignored; no notification is posted.
        if (chatId == null) {
            return;
        }
        String sid = (String) data.get("sid");
        if (sid == null) {
            sid = "";
        }
        String name = (String) data.get("name");
        if (name == null) {
            name = "";
        }
        String title = (String) data.get("title");
        if (title == null) {
            // The fallback title uses the sender name, or stays the bare prefix when the name is
            // empty.
            title = "پیام جدید از ".concat(name);
        }
        String body = (String) data.get("body");
        if (body == null) {
            body = "";
        }

        AtomicBoolean isAppOpen = AppForegroundState.isForeground;
        if (!isAppOpen.get()) {
            // App is in background or killed: show notification unconditionally
            Log.d("ChatAppFCM", "App is in background/killed. Showing notification unconditionally. chatId=" + chatId);
            showNotification(chatId, sid, title, body);
            return;
        }

        // App is in foreground: check the active chat via the WebView
        Reference webViewRef = CoroutineHelpers.currentWebView;
        WebView webView = null;
        if (webViewRef != null) {
            webView = (WebView) webViewRef.get();
        }
        if (webView == null) {
            // WebView not yet available, show notification
            Log.d("ChatAppFCM", "App is foreground but WebView not ready. Showing notification. chatId=" + chatId);
            showNotification(chatId, sid, title, body);
            return;
        }

        Log.d("ChatAppFCM", "App is foreground with active WebView. Checking active chat. chatId=" + chatId);
        // The check runs on the main dispatcher because WebView calls need the main thread;
        // presumably it posts the notification only when the chat is not already open.
        ActiveChatCheck jobStatus = new ActiveChatCheck(webView, chatId, this, sid, title, body, null);
        CoroutineHelpers.launch(scope, null, jobStatus, 3);
    }

    @Override
    public final void onNewToken(String token) {
        token.getClass();
        TaskScope scope = this.scope;
        IoDispatcher dispatcher = IoDispatcher.instance;
        SuspendBlock action = new SuspendBlock(this, token, null, 12);
        // Token handling runs on the IO dispatcher, away from the main thread.
        CoroutineHelpers.launch(scope, dispatcher, action, 2);
    }

    /**
     * The tap URL mirrors MainActivity.buildChatUrl, and the tap intent passes it as target_url.
     */
    public final void showNotification(String chatId, String sid, String title, String body) {
        Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
        systemService.getClass();
        NotificationManager notificationManager = (NotificationManager) systemService;

        String url = "https://my.chatapp.example/app/chatlist/" + sid + "?chat=" + chatId;

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("target_url", url);

        // One id per chat, so a new message replaces that chat's notification. Distinct chats
        // whose hashes collide overwrite each other.
        int notificationId = chatId.hashCode();
        // The chat-specific request code plus FLAG_UPDATE_CURRENT keep a separate pending intent
        // per chat, with its extras refreshed.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder = new NotificationBuilder(this, "dorradex_chat_channel");
        builder.notification.icon = R.mipmap.ic_launcher;
        builder.contentTitle = NotificationBuilder.limitCharSequence(title);
        builder.contentText = NotificationBuilder.limitCharSequence(body);
        ExpandedTextStyle style = new ExpandedTextStyle();
        style.bigText = NotificationBuilder.limitCharSequence(body);
        builder.setStyle(style);
        // Flag 16: cancel on tap
        builder.setFlag(16, true);
        builder.priority = 1;
        builder.category = "msg";
        builder.contentIntent = pendingIntent;
        // Flag 8: alert on every update, not only once
        builder.setFlag(8, false);
        Notification notification = builder.build();

        notificationManager.notify(notificationId, notification);
        Log.d("ChatAppFCM", "Notification shown/updated. chatId=" + chatId + " notificationId=" + notificationId);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
            systemService.getClass();
            NotificationManager notificationManager = (NotificationManager) systemService;
            // Repeats the activity's channel creation, so posting works even when the service
            // starts before the activity. Recreating an existing channel does not reset user
            // settings.
            NotificationChannel existing = new NotificationChannel(
                    "dorradex_chat_channel",
                    "پیام‌های چت‌اپ",
                    NotificationManager.IMPORTANCE_HIGH);
            existing.setDescription("اعلان پیام‌های جدید چت‌اپ");
            existing.enableVibration(true);
            notificationManager.createNotificationChannel(existing);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels pending active-chat checks and token jobs so they cannot outlive the service.
        CoroutineHelpers.cancel(scope, null);
        super.onDestroy();
    }
}
