package com.dorradex.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ActivityProducer;
import unnamed.BarStyle;
import unnamed.BaseComponentActivity;
import unnamed.ComposableBlock;
import unnamed.ComposeHostView;
import unnamed.ComposeLayout;
import unnamed.ComposeSupport;
import unnamed.DarkModeCheck;
import unnamed.EdgeToEdge;
import unnamed.KotlinClasses;
import unnamed.LifecycleOwners;
import unnamed.MainScreen;
import unnamed.MainViewModel;
import unnamed.MutableValue;
import unnamed.NotificationHelper;
import unnamed.SharedSupport;
import unnamed.UrlEvent;
import unnamed.ViewModelStoreOwners;

public final class MainActivity extends BaseComponentActivity {

    public static final int $stable = 0;
    public final MutableValue pendingLink = ComposeSupport.createState(null);
    public final SharedSupport viewModel = new SharedSupport(KotlinClasses.of(MainViewModel.class), new ActivityProducer(1, this), new ActivityProducer(0, this), new ActivityProducer(2, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar is fully transparent; navigation bar uses the default light and dark scrims.
        EdgeToEdge.enable(this, new BarStyle(0, 0, 0, new DarkModeCheck(5)), new BarStyle(EdgeToEdge.defaultLightScrim, EdgeToEdge.defaultDarkScrim, 0, new DarkModeCheck(5)));

        // Notification channels exist only from Android O; the channel id must match the one the
        // messaging service posts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "dorradex_chat_channel",
                    "پیام‌های چت‌اپ",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("اعلان پیام‌های جدید چت‌اپ");
            channel.enableVibration(true);
            Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
            // Fails fast with a NullPointerException if the notification service is unavailable.
            systemService.getClass();
            ((NotificationManager) systemService).createNotificationChannel(channel);
        }

        // Check if launched from a notification
        String initialUrl = buildChatUrl(getIntent());
        if (initialUrl != null) {
            UrlEvent event = new UrlEvent(initialUrl);
            pendingLink.setValue(event);
        }

        MainScreen screen = new MainScreen(this, 1);
        ComposableBlock content = new ComposableBlock(-1926235037, true, screen);

        Object parent = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) parent;
        ComposeHostView composeView = null;
        // Reuses a compose host already at the root, for example after recreation, instead of
        // stacking a second one.
        Object existing = ((ViewGroup) root).getChildAt(0);

        if (existing instanceof ComposeHostView) {
            composeView = (ComposeHostView) existing;
        }
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        } else {
            ComposeHostView newView = new ComposeHostView(this);
            newView.setParentCompositionContext(null);
            newView.setContent(content);

            // Attach the activity as view tree owner where none is set
            View decorView = getWindow().getDecorView();
            Object lifecycleOwner = LifecycleOwners.find(decorView);
            if (lifecycleOwner == null) {
                decorView.setTag(R.id.view_tree_lifecycle_owner, this);
            }

            Object viewModelStoreOwner = ViewModelStoreOwners.find(decorView);
            if (viewModelStoreOwner == null) {
                decorView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            Object savedStateRegistryOwner = ComposeSupport.findSavedStateOwner(decorView);
            if (savedStateRegistryOwner == null) {
                decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }

            // Owners are tagged before the view is attached, so composition can find them once it
            // starts.
            setContentView(newView, ComposeLayout.defaultParams);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        setIntent(intent);
        new NotificationHelper(this).manager.cancelAll();

        // Handle if opened from notification while app is running
        String newUrl = buildChatUrl(intent);
        if (newUrl != null) {
            UrlEvent event = new UrlEvent(newUrl);
            pendingLink.setValue(event);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any visible chat notification is cleared whenever the user returns to the screen.
        new NotificationHelper(this).manager.cancelAll();
    }

    /**
     * Returns null when there are no extras, or when there is no valid target_url and no non-empty
     * chat id. Example: chat "42" and no sid gives ".../app/chatlist/?chat=42".
     */
    public static String buildChatUrl(Intent intent) {
        String targetUrl = null;
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            String customUrl = extras.getString("target_url");
            // A target_url is accepted only if it starts with the app's own host prefix; otherwise
            // the chat and sid extras are used.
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
