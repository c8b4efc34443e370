/*
 * Receives push data messages and decides whether to post a chat notification. onMessageReceived
 * drops messages without a chat entry and fills defaults for the rest. It notifies directly when
 * AppForegroundState reports the app in the background or when WebViewHolder holds no live
 * WebView; otherwise it hands the WebView and notification fields to an ActiveChatCheck coroutine
 * on the main thread. New tokens go to TokenStep on the IO dispatcher, and onDestroy cancels the
 * scope both kinds of coroutine run in.
 */
package com.dorradex.chat.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import com.dorradex.chat.MainActivity;
import com.dorradex.chat.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import unnamed.ActiveChatCheck;
import unnamed.AppForegroundState;
import unnamed.TokenStep;
import unnamed.WebViewHolder;

public final class DorradexFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * SupervisorJob keeps one failed child from cancelling the others; the immediate main
     * dispatcher puts launched work on the UI thread, which WebView calls require.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
    public Job pendingJob = null;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = new HashMap<>(remoteMessage.getData());
        String chatId = data.get("chat");
        // Without a chat ID neither the notification ID nor the chat URL can be built, so the
        // message is ignored.
        if (chatId == null) {
            return;
        }
        String sid = data.get("sid");
        if (sid == null) {
            sid = "";
        }
        String name = data.get("name");
        if (name == null) {
            name = "";
        }
        String title = data.get("title");
        if (title == null) {
            // The default title is a fixed prefix plus the sender name; with no name it is the
            // prefix alone.
            title = "پیام جدید از ".concat(name);
        }
        String body = data.get("body");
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
        Reference<WebView> webViewRef = WebViewHolder.currentWebView;
        WebView webView = null;
        // The holder keeps a Reference, so get may return null once the WebView is cleared; that
        // case is treated like having no WebView.
        if (webViewRef != null) {
            webView = webViewRef.get();
        }
        if (webView == null) {
            // WebView not yet available, show notification
            Log.d("ChatAppFCM", "App is foreground but WebView not ready. Showing notification. chatId=" + chatId);
            showNotification(chatId, sid, title, body);
            return;
        }

        Log.d("ChatAppFCM", "App is foreground with active WebView. Checking active chat. chatId=" + chatId);
        // The check receives every showNotification argument plus the WebView; this method itself
        // returns without posting anything on this path.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActiveChatCheck(webView, chatId, this, sid, title, body));
    }

    @Override
    public final void onNewToken(String token) {
        Objects.requireNonNull(token);
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new TokenStep(token));
    }

    public final void showNotification(String chatId, String sid, String title, String body) {
        NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));

        String url = "https://my.chatapp.example/app/chatlist/" + sid + "?chat=" + chatId;

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP delivers the intent to a running MainActivity through
        // onNewIntent instead of stacking a new one; NEW_TASK is needed when starting from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Read back by MainActivity.buildChatUrl, which accepts it because it carries the chat
        // host prefix.
        intent.putExtra("target_url", url);

        // One ID per chat: chat "42" gives 1662, so a new message for that chat replaces its
        // earlier notification, and chat IDs with equal hash codes share one slot.
        int notificationId = chatId.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Must match the channel ID created in onCreate and in MainActivity, or the notification
        // is not shown on Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "dorradex_chat_channel");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(body);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        builder.setStyle(style);
        // Cancel on tap
        builder.setAutoCancel(true);
        // Priority only takes effect on Android 7.1 and earlier; newer versions use the channel's
        // importance.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setContentIntent(pendingIntent);
        // Alert on every update, not only once
        builder.setOnlyAlertOnce(false);
        Notification notification = builder.build();

        notificationManager.notify(notificationId, notification);
        Log.d("ChatAppFCM", "Notification shown/updated. chatId=" + chatId + " notificationId=" + notificationId);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Created here too because the service can run before MainActivity has started, as when a
        // message arrives while the app is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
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
        // Cancels any ActiveChatCheck or TokenStep coroutine still running before the service goes
        // away.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
