/*
 * Robolectric tests for UserProfileActivity, the visitor profile, opened from a row of the main
 * screen's visitors list. Each test starts a fresh server and a main screen for sara. open finds
 * the row by its text and runs a hook before the tap, which lets a test break the server for the
 * profile's request alone. It then pauses main, builds the profile from the started intent and
 * waits until the tabs, the error or the network error shows. back replays Android's order for
 * leaving the profile, so that main's reload runs. ServerState reads what the server saved, and
 * ServerState.fail makes one endpoint return a status.
 */
package com.dorradex.chat;

import static com.dorradex.chat.Fixture.list;
import static com.dorradex.chat.Fixture.row;
import static com.dorradex.chat.Fixture.texts;
import static com.dorradex.chat.Fixture.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ConversionDataAdapter;
import com.dorradex.chat.Adapter.ListVisitUserInfoAdapter;
import com.dorradex.chat.Adapter.TagAdapter;
import com.dorradex.chat.Adapter.VisitDataAdapter;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;
import com.dorradex.chat.View.UserProfileActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import chatserver.ChatServer;
import chatserver.ServerState;

/** The visitor profile (issue Step 6): opened from a row of the main screen's visitors list. */
@RunWith(RobolectricTestRunner.class)
public class VisitorProfileTest {
    ChatServer server;
    ActivityController<MainActivity> main;
    ActivityController<UserProfileActivity> profile;

    @Before
    public void setUp() throws Exception {
        server = Fixture.server();
        // Every test starts from the same main screen, whose lists were loaded from a reachable
        // server.
        main = Fixture.main("sara");
    }

    /** Taps the visitor's row in the visitors list and opens the profile it starts, loaded. */
    UserProfileActivity open(String name) throws Exception {
        // With a no-op hook the profile loads normally.
        return open(name, () -> { });
    }

    UserProfileActivity open(String name, Runnable beforeTap) throws Exception {
        // The row is found before the hook runs, so the main list was built while the server still
        // answered.
        View row = row(list(main.get().getWindow().getDecorView(), VisitDataAdapter.class), name);
        // Runs between finding the row and tapping it, so that only the profile's own request sees
        // the change.
        beforeTap.run();
        row.performClick();
        main.pause();
        // The controller is kept so that back can drive the profile's lifecycle.
        profile = Robolectric.buildActivity(UserProfileActivity.class, Fixture.nextStarted()).setup();
        UserProfileActivity p = profile.get();
        // Waits for any of the three outcomes; each test then checks which one appeared.
        Fixture.waitFor(() -> p.findViewById(R.id.tab_layout).getVisibility() == View.VISIBLE
                || p.findViewById(R.id.error).getVisibility() == View.VISIBLE
                || p.findViewById(R.id.error_network).getVisibility() == View.VISIBLE);
        return p;
    }

    /** Back from the profile to the main screen, as Android runs it. */
    void back() {
        // The first ImageButton in the toolbar is taken to be the up arrow.
        views(profile.get().findViewById(R.id.toolbar), android.widget.ImageButton.class).get(0).performClick(); // up arrow
        assertTrue(profile.get().isFinishing());
        // Pause the finishing profile, resume main, then stop and destroy the profile: the resume
        // is what makes main reload its lists.
        profile.pause();
        main.resume();
        profile.stop().destroy();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Positions start at 0; the tests use 2 for the tags tab and 3 for the visits tab.
     */
    static void tab(UserProfileActivity p, int position) {
        ((TabLayout) p.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    @Test
    public void rowOpensTheProfileWithHeaderInfoDetailsAndTags() throws Exception {
        UserProfileActivity p = open("علی");
        // Tapping the row stores the visitor's id in HandleValue.Visit_id before the profile
        // loads.
        assertEquals("5002", HandleValue.Visit_id);
        assertEquals("علی", text(p, R.id.name));
        assertEquals(4, ((TabLayout) p.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals("5.161.20.7", text(p, R.id.ip));
        assertEquals("Windows 10", text(p, R.id.os));
        assertEquals("1 بازدید", text(p, R.id.view));
        // The invitation time is shown with the time before the date.
        assertEquals("07:59:00 2024-05-01", text(p, R.id.insert_invitation));
        assertEquals("سفارش‌های من", text(p, R.id.exit));
        assertEquals("09120000002", text(p, R.id.mobile));
        assertEquals("مشتری قدیمی", text(p, R.id.description));
        assertEquals(Arrays.asList("ارسال", "پیگیری"), texts(list(p.getWindow().getDecorView(), TagAdapter.class)));
    }

    @Test
    public void failedLoadShowsItsError() throws Exception {
        // Port 9 on the loopback address refuses the connection, so only the profile's load fails
        // and the network error is shown.
        UserProfileActivity p = open("علی", () -> HandleValue.BaseImage = "http://127.0.0.1:9/"); // no server there
        assertEquals(View.VISIBLE, p.findViewById(R.id.error_network).getVisibility());
        // Restored before going back, so that main's reload succeeds.
        HandleValue.BaseImage = server.baseUrl();
        back();

        // the server restarted: this login's session is gone, the profile request is refused
        p = open("علی", () -> { try { server.reset(); } catch (Exception e) { throw new RuntimeException(e); } });
        // A refused request shows the general error, not the network one, and the tabs stay
        // hidden.
        assertEquals(View.VISIBLE, p.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tab_layout).getVisibility());
    }

    @Test
    public void startsAChatForAVisitorWithoutOneAndOpensAnExistingOne() throws Exception {
        UserProfileActivity p = open("Emily");
        // Emily has no chat yet, so only the button that creates one is offered.
        assertEquals(View.GONE, p.findViewById(R.id.start_chat).getVisibility());
        p.findViewById(R.id.new_start_chat).performClick();
        Intent chat = Fixture.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7007", chat.getStringExtra("chat"));
        assertEquals("Emily", chat.getStringExtra("name"));
        // The new chat 7007 is owned on the server by operator 101, the one logged in.
        assertEquals("101", ServerState.owner(server, "7007"));
        ChatActivity screen = Fixture.launch(chat);
        assertEquals("Emily", text(screen, R.id.name));

        back();
        p = open("علی");
        p.findViewById(R.id.start_chat).performClick();
        chat = Fixture.nextStarted();
        // علی already has chat 7002, so start_chat opens it instead of creating one.
        assertEquals("7002", chat.getStringExtra("chat"));
        // Opening the chat also stores its id in HandleValue.ChetId.
        assertEquals("7002", HandleValue.ChetId);
    }

    @Test
    public void savedDetailsReachTheServerTheHeaderAndTheMainLists() throws Exception {
        UserProfileActivity p = open("علی");
        ((EditText) p.findViewById(R.id.full_name)).setText("علی رضایی");
        ((EditText) p.findViewById(R.id.mobile)).setText("09351112233");
        ((EditText) p.findViewById(R.id.email)).setText("ali.r@example.com");
        ((EditText) p.findViewById(R.id.description)).setText("خرید عمده");
        p.findViewById(R.id.save).performClick();
        Fixture.waitFor(() -> "ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        // The server holds full name, mobile, email and description in that order, followed by a
        // fifth value.
        assertEquals(Arrays.asList("علی رضایی", "09351112233", "ali.r@example.com", "خرید عمده", "0"), ServerState.details(server, "5002"));
        // The header name is updated from the saved value without reloading the profile.
        assertEquals("علی رضایی", text(p, R.id.name));

        back();
        View root = main.get().getWindow().getDecorView();
        // Main reloads its lists after resuming, so the new name is polled for in the visitors
        // list.
        Fixture.waitFor(() -> texts(list(root, VisitDataAdapter.class)).contains("علی رضایی"));
        RecyclerView mine = list(root, ConversionDataAdapter.class);
        // The conversations list is loaded in the same reload, so it is checked at once; the
        // message on failure shows its texts.
        assertTrue(texts(mine).toString(), texts(mine).contains("علی رضایی"));
    }

    @Test
    public void aSavedNameShowsInTheVisitorsListAsSoonAsItShowsAgain() throws Exception {
        UserProfileActivity p = open("مریم");
        ((EditText) p.findViewById(R.id.full_name)).setText("مریم احمدی");
        p.findViewById(R.id.save).performClick();
        Fixture.waitFor(() -> "ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        back();
        // read at once: the list the main screen loads again on its return is not in yet
        RecyclerView visitors = null;
        // The last RecyclerView with a VisitDataAdapter is the visitors list.
        for (RecyclerView r : views(main.get().getWindow().getDecorView(), RecyclerView.class))
            if (r.getAdapter() instanceof VisitDataAdapter) visitors = r;
        // The name must come from the profile's save, since main's reloaded list is not in yet.
        assertTrue(texts(Fixture.layout(visitors)).contains("مریم احمدی"));
    }

    @Test
    public void tagsAddRefuseEmptyAndRemove() throws Exception {
        UserProfileActivity p = open("مریم");
        tab(p, 2);
        EditText input = views(p.getWindow().getDecorView(), EditText.class).stream().filter(e -> e.getId() == R.id.input).findFirst().get();
        // A blank tag must be refused: the server ends up with only the one tag added after it,
        // next to the existing "خرید".
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        input.setText("مشتری ویژه");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Fixture.waitFor(() -> ServerState.tags(server, "5001").size() == 2);
        assertEquals(Arrays.asList("خرید", "مشتری ویژه"), ServerState.tags(server, "5001"));

        RecyclerView tags = list(p.getWindow().getDecorView(), TagAdapter.class);
        // Each tag row has its own remove button; the local list shrinks along with the server's.
        row(tags, "خرید").findViewById(R.id.remove).performClick();
        Fixture.waitFor(() -> ServerState.tags(server, "5001").size() == 1);
        assertEquals(Arrays.asList("مشتری ویژه"), ServerState.tags(server, "5001"));
        assertEquals(1, tags.getAdapter().getItemCount());

        // Makes the server answer 500 for this visitor's tag endpoint, so the next add must show
        // the error toast.
        ServerState.fail(server, "mobapp/save_tag/5001", 500); // a server fault is reported
        input.setText("VIP");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Fixture.waitFor(() -> "خطا".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void visitsLoadOnceWhenFirstOpenedAndARowOpensItsUrl() throws Exception {
        UserProfileActivity p = open("مریم");
        tab(p, 3);
        RecyclerView visits = list(p.getWindow().getDecorView(), ListVisitUserInfoAdapter.class);
        assertEquals(2, visits.getAdapter().getItemCount());
        // A row shows the URL, the visit time and the duration.
        assertEquals(Arrays.asList("https://shop.example/", "2024-05-01 07:58:10", "0:00:40"), texts(visits.getChildAt(0)));

        // A new visit is added on the server, so a reload of the tab would show three rows.
        server.visitorOnline("5001", "https://shop.example/cart", "سبد خرید");
        tab(p, 0);
        tab(p, 3);
        // Lets any reload the tab might post run before counting; the count stays 2, so the visits
        // were loaded only once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, list(p.getWindow().getDecorView(), ListVisitUserInfoAdapter.class).getAdapter().getItemCount());

        row(visits, "https://shop.example/pricing").findViewById(R.id.url).performClick();
        // Tapping the URL starts a view intent whose data is that URL.
        Intent view = shadowOf(p.getApplication()).getNextStartedActivity();
        assertEquals("https://shop.example/pricing", view.getDataString());
    }

    @Test
    public void refusedRequestsOfTheTabsReportTheirErrors() throws Exception {
        UserProfileActivity p = open("Emily");
        // After the reset every request of this session is refused, so each tab must report its
        // own error.
        server.reset(); // the server restarted: this login's session is gone, each request is refused
        p.findViewById(R.id.new_start_chat).performClick();
        Fixture.waitFor(() -> "خطایی رخ داده است".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) p.findViewById(R.id.full_name)).setText("Emily Stone");
        p.findViewById(R.id.save).performClick();
        Fixture.waitFor(() -> "ویرایش نشد".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the header name as it was.
        assertEquals("Emily", text(p, R.id.name));
        tab(p, 2);
        EditText input = views(p.getWindow().getDecorView(), EditText.class).stream().filter(e -> e.getId() == R.id.input).findFirst().get();
        input.setText("VIP");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Fixture.waitFor(() -> "خطا".equals(ShadowToast.getTextOfLatestToast()));
        tab(p, 3);
        // Both the tags list and the visits list use the id data, so the tags list is excluded by
        // its adapter.
        View visits = views(p.getWindow().getDecorView(), RecyclerView.class).stream().filter(r -> r.getId() == R.id.data && !(r.getAdapter() instanceof TagAdapter)).findFirst().get();
        Fixture.waitFor(() -> visits.getVisibility() == View.VISIBLE); // the spinner stops on an empty list
        // A refused load leaves no adapter on the list, yet it is still made visible.
        assertEquals(null, ((RecyclerView) visits).getAdapter());
        // The refused chat request must not have started a ChatActivity.
        for (Intent i; (i = shadowOf(p.getApplication()).getNextStartedActivity()) != null; )
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(ChatActivity.class.getName()));
    }
}
