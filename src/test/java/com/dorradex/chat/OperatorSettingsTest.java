/*
 * Robolectric tests for AdminProfileActivity, the operator's settings screen, run against a
 * ChatServer that Fixture starts fresh for each test. open taps the main menu's admin_account
 * item, pauses main, builds the activity from the intent Fixture.nextStarted returns and, if
 * asked, waits until the showdata view is visible. The chat, sound and notification switches save
 * to the server as one settings string per operator id, read back through ServerState. They also
 * save to DatabaseHelper, where the enter switch is checked as well. The dark switch sets the
 * night mode, stores a "dark" preference and restarts the screen, and back from the settings
 * rebuilds main.
 */
package com.dorradex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import chatserver.ChatServer;
import chatserver.ServerState;

/** The operator's settings screen (issue Step 6), opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class OperatorSettingsTest {
    ChatServer server;
    ActivityController<MainActivity> main;
    /**
     * Application context used for every DatabaseHelper read and write in these tests.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Fixture.server();
    }

    /** Opens the settings from the main menu, as the operator does, and waits for them to load (or not). */
    AdminProfileActivity open(boolean loads) {
        shadowOf(main.get()).clickMenuItem(R.id.admin_account);
        // Mirrors main leaving the foreground before the settings screen starts.
        main.pause();
        AdminProfileActivity a = Robolectric.buildActivity(AdminProfileActivity.class, Fixture.nextStarted()).setup().get();
        // With loads false the screen is returned at once, for tests where the load is expected to
        // fail.
        if (loads) Fixture.waitFor(() -> a.findViewById(R.id.showdata).getVisibility() == View.VISIBLE);
        return a;
    }

    static Switch sw(AdminProfileActivity a, int id) {
        return a.findViewById(id);
    }

    /** Waits for the save dialog's request to end. */
    static void saved(ChatServer server, String settings) {
        // Polls until the server holds the expected string for operator "103", the id of the
        // operator in the first test.
        Fixture.waitFor(() -> settings.equals(ServerState.settings(server, "103")));
    }

    @Test
    public void loadsFromServerAndDatabaseAndEachSwitchSavesToBoth() {
        main = Fixture.main("neda");
        DatabaseHelper.InsertSetting(app, "1", "0", "1"); // saved on this device before: sound on, notifications off, enter on
        AdminProfileActivity a = open(true);
        assertEquals("ندا رحیمی", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("neda@example.com", ((TextView) a.findViewById(R.id.email)).getText().toString());
        // The image arrives asynchronously after the text fields, so it is polled separately.
        Fixture.waitFor(() -> ((android.widget.ImageView) a.findViewById(R.id.image)).getDrawable() != null);
        assertFalse(sw(a, R.id.chat).isChecked()); // neda is offline on the server
        assertTrue(sw(a, R.id.sound).isChecked());
        assertFalse(sw(a, R.id.notification).isChecked());
        assertTrue(sw(a, R.id.enter).isChecked());

        // The settings string is in chat, sound, notification order: starting from offline, sound
        // on and notification off, this click gives "1 1 0".
        sw(a, R.id.chat).performClick();
        saved(server, "1 1 0");
        // Notification on turns the last value to 1: "1 1 1".
        sw(a, R.id.notification).performClick();
        saved(server, "1 1 1");
        // Sound off turns the middle value to 0: "1 0 1".
        sw(a, R.id.sound).performClick();
        saved(server, "1 0 1");
        sw(a, R.id.enter).performClick();
        // Enter is checked only in the database; once it is written, the sound and notification
        // values saved earlier must match what the server received.
        Fixture.waitFor(() -> DatabaseHelper.GetEnter(app).equals("0"));
        assertEquals("0", DatabaseHelper.GetSound(app));
        assertEquals("1", DatabaseHelper.GetNotif(app));
    }

    @Test
    public void darkModeRestartsTheScreenInTheNightThemeAndBackRebuildsMain() {
        main = Fixture.main("sara");
        AdminProfileActivity a = open(true);
        sw(a, R.id.chat).performClick(); // goes offline first
        // With chat first in the string, a leading "0 " means operator 101 is now offline.
        Fixture.waitFor(() -> ServerState.settings(server, "101").startsWith("0 "));
        sw(a, R.id.dark).performClick();
        // The night mode is applied process-wide through AppCompatDelegate, not only to this
        // activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(a.getSharedPreferences(AdminProfileActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("dark", false));
        // The dark switch finishes this instance so that the restart intent can replace it.
        assertTrue(a.isFinishing());

        Intent restart = Fixture.nextStarted();
        assertEquals(AdminProfileActivity.class.getName(), restart.getComponent().getClassName());
        AdminProfileActivity again = Robolectric.buildActivity(AdminProfileActivity.class, restart).setup().get();
        // restarted once, not once more by AppCompat's own restart (the system's permission requests are passed over)
        Fixture.waitFor(() -> true);
        // Each remaining started intent must have no component, so no second explicit restart of
        // the screen was queued.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        // No wait for the load here: the restarted screen already shows its data, with dark on and
        // chat still offline.
        assertEquals(View.VISIBLE, again.findViewById(R.id.showdata).getVisibility());
        assertTrue(sw(again, R.id.dark).isChecked());
        assertFalse(sw(again, R.id.chat).isChecked());

        again.onBackPressed();
        // Back finishes the old main instance and starts a new one rather than returning to it.
        assertTrue(main.get().isFinishing());
        assertEquals(MainActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void failedLoadKeepsTheSwitchesFromSavingAndADarkRestartLoadsFromTheServer() {
        main = Fixture.main("sara");
        HandleValue.BaseImage = "http://127.0.0.1:9/"; // the server can't be reached
        AdminProfileActivity a = open(false);
        // Only the wait is needed: the screen has nothing to show, so open was called without
        // waiting.
        Fixture.runFor(1500); // the request and its retries fail
        sw(a, R.id.sound).performClick();
        // Sound in the database is neither "1" nor "0", so the click saved nothing while the load
        // had failed.
        assertFalse(DatabaseHelper.GetSound(app).equals("1") || DatabaseHelper.GetSound(app).equals("0"));
        HandleValue.BaseImage = server.baseUrl(); // back online
        sw(a, R.id.dark).performClick();
        AdminProfileActivity again = Robolectric.buildActivity(AdminProfileActivity.class, Fixture.nextStarted()).setup().get();
        Fixture.waitFor(() -> again.findViewById(R.id.showdata).getVisibility() == View.VISIBLE); // nothing cached: loaded from the server
        assertTrue(sw(again, R.id.dark).isChecked());
        // Chat is checked because, unlike the previous test, sara was never switched offline on
        // the server.
        assertTrue(sw(again, R.id.chat).isChecked());
    }
}
