/*
 * Checks that AppForegroundState.isForeground follows the process lifecycle while a MainActivity
 * is set up and then paused and stopped under Robolectric.
 */
package com.dorradex.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.AppForegroundState;

@RunWith(RobolectricTestRunner.class)
public class DorradexApplicationTest {

    @Test
    public void foregroundFlagFollowsTheProcessLifecycle() {
        // The flag is static, so it is reset in case an earlier test in this JVM left it true.
        AppForegroundState.isForeground.set(false);
        // Android creates the startup provider at process start; it attaches ProcessLifecycleOwner to the app.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dorradex.chat.androidx-startup");
        // setup() creates, starts and resumes the activity, which moves the process lifecycle to
        // started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppForegroundState.isForeground.get());
        controller.pause().stop();
        // The process lifecycle reports stop only after a short delay once the last activity
        // stops, so the main looper advances one second before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppForegroundState.isForeground.get());
    }
}
