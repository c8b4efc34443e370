/*
 * Robolectric tests for starting the app and logging in, run against a fresh server.
 * SplashActivity routes to LoginActivity when DatabaseHelper holds no user and to MainActivity
 * when it does. Fixture.login submits credentials: success stores the session and starts main,
 * which then fills CatchCollection with the operator's chats. A wrong password only shows a toast.
 * The forgot-password link opens the base URL in a browser intent.
 */
package com.dorradex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.LoginActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start routing and logging in (issue Step 3). */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Before
    public void setUp() throws Exception {
        // The server is started for its side effects only; no test here reads it directly.
        Fixture.server();
    }

    @Test
    public void startWithoutStoredUserShowsLogin() {
        // The database is empty at the start of each test, so the splash can only route to login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndOpensMainWithTheOperatorsChats() throws Exception {
        Fixture.login("sara@example.com", "sara12345");
        Intent main = Fixture.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(new DatabaseHelper().CheckDbUser(RuntimeEnvironment.getApplication()));
        // The stored main type for this operator is "1".
        assertEquals("1", DatabaseHelper.GetTypeMain(RuntimeEnvironment.getApplication()));

        Fixture.launch(main);
        // The chat list loads asynchronously after the main screen starts, so it is polled.
        Fixture.waitFor(() -> CatchCollection.p_me.size() > 0);
        assertEquals("7002", CatchCollection.p_me.get(0).getChat());
        // getType looks up a chat's type by chat id: 7001 has type 1, 7003 has type 3.
        assertEquals(1, CatchCollection.getType("7001"));
        assertEquals(3, CatchCollection.getType("7003"));

        // a stored user starts at the main screen
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The database written by the login above persists within the test, which is what makes
        // this user stored.
        assertEquals(MainActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStartWithEmptyChatAndNameOpensMainOnce() throws Exception {
        Fixture.login("sara@example.com", "sara12345");
        // Discards the main intent from the login so that the next check sees only what the splash
        // starts.
        Fixture.nextStarted();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("chat", "").putExtra("name", "").putExtra("avatar", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        assertEquals(MainActivity.class.getName(), Fixture.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Runs the clock forward so that a delayed second start, if one were queued, would have
        // fired.
        Fixture.runFor(1500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStoresNothing() {
        Fixture.login("sara@example.com", "wrong-password");
        Fixture.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Flushes anything posted after the toast before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(new DatabaseHelper().CheckDbUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void forgotPasswordLinkOpensTheSiteInTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link's target is HandleValue.BaseImage itself, the same base URL the app uses for
        // its requests.
        assertEquals(HandleValue.BaseImage, view.getDataString());
    }
}
