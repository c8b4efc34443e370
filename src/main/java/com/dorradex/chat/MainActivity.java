/*
 * Hosts the Compose UI built from MainScreen and turns notification taps into chat URLs. At
 * creation it registers the high-importance message channel on Android 8 and later, then
 * buildChatUrl reads the launch intent; the same conversion runs in onNewIntent when a
 * notification reopens the running activity. Each URL found is wrapped in a UrlEvent and stored in
 * pendingLink, which is Compose snapshot state. Every resume and every new intent clears all of
 * the app's shown notifications.
 */
package com.dorradex.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelLazy;

import java.util.Objects;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import unnamed.MainScreen;
import unnamed.MainViewModel;
import unnamed.UrlEvent;

public final class MainActivity extends ComponentActivity {

    /**
     * Starts as null and changes only when an intent yields a URL; a later tap replaces the
     * previous event.
     */
    public final MutableState<UrlEvent> pendingLink = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    /**
     * Resolved lazily from this activity's ViewModelStore on first access, with the default
     * factory and creation extras.
     */
    public final ViewModelLazy<MainViewModel> viewModel = new ViewModelLazy<>(JvmClassMappingKt.getKotlinClass(MainViewModel.class), this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel ID as the messaging service's onCreate; creating an existing
            // channel again does not reset settings the user has changed.
            NotificationChannel channel = new NotificationChannel(
                    "dorradex_chat_channel",
                    "پیام‌های چت‌اپ",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("اعلان پیام‌های جدید چت‌اپ");
            channel.enableVibration(true);
            ((NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE))).createNotificationChannel(channel);
        }

        // Check if launched from a notification
        String initialUrl = buildChatUrl(getIntent());
        if (initialUrl != null) {
            pendingLink.setValue(new UrlEvent(initialUrl));
        }

        MainScreen screen = new MainScreen(this);
        Function2 content = ComposableLambdaKt.composableLambdaInstance(-1926235037, true, screen);
        ComponentActivityKt.setContent(this, null, content);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Objects.requireNonNull(intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        NotificationManagerCompat.from(this).cancelAll();

        // Handle if opened from notification while app is running
        String newUrl = buildChatUrl(intent);
        if (newUrl != null) {
            pendingLink.setValue(new UrlEvent(newUrl));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        NotificationManagerCompat.from(this).cancelAll();
    }

    /**
     * Returns null for a null intent, no extras, or a missing or empty chat. A target_url starting
     * with the app's chat host wins; otherwise the URL is built from chat and sid, and a missing
     * sid leaves an empty path segment, so chat=42 with no sid ends in chatlist/?chat=42.
     */
    public static String buildChatUrl(Intent intent) {
        String targetUrl = null;
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            String customUrl = extras.getString("target_url");
            if (customUrl != null && customUrl.startsWith("https://my.chatapp.example/")) {
                targetUrl = customUrl;
            } else {
                String chat = extras.getString("chat");
                String sid = extras.getString("sid");
                if (sid == null) {
                    sid = "";
                }
                if (chat != null && chat.length() != 0) {
                    targetUrl = "https://my.chatapp.example/app/chatlist/" + sid + "?chat=" + chat;
                }
            }
        }
        return targetUrl;
    }
}
