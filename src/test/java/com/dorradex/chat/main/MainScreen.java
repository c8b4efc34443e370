package com.dorradex.chat.main;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Fixture;
import com.dorradex.chat.R;
import com.dorradex.chat.View.AdminProfileActivity;
import com.dorradex.chat.View.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import chatserver.ChatServer;

/** The main screen's tests: the server at its seed, the screen opened as an operator, and reading its pages. */
public abstract class MainScreen {
    /**
     * These are page indexes for the four-tab layout sara has. Layouts with fewer tabs put the
     * lists at other indexes, so their tests pass plain numbers.
     */
    static final int VISITORS = 0, OTHERS = 1, MINE = 2, WAITING = 3;
    ChatServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Fixture.server();
    }

    /** Logs in through the login screen and opens the main screen it starts, its lists loaded. */
    MainActivity open(String who) {
        controller = Fixture.main(who);
        return controller.get();
    }

    /** Taps a tab of the bottom bar. */
    static void tab(MainActivity main, int i) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildAt(i).performClick();
    }

    static int tabs(MainActivity main) {
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(0)).getChildCount();
    }

    /** Fixture.waitFor with a longer time: a reconnect waits out socket.io's growing delays. */
    static void waitLong(BooleanSupplier cond) {
        // This gives up to three rounds of Fixture.waitFor and stops as soon as the condition
        // holds. Only a timeout in the third round fails the test.
        for (int i = 0; i < 3 && !cond.getAsBoolean(); i++)
            try { Fixture.waitFor(cond); } catch (AssertionError e) { if (i == 2) throw e; }
    }

    static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    /** The page the pager shows at this position. */
    static View page(MainActivity main, int index) {
        // The page is matched by the "index" argument its fragment carries, not by its position in
        // the pager. The -1 default skips fragments that have no index.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getArguments() != null && f.getArguments().getInt("index", -1) == index) return f.getView();
        throw new AssertionError("no page " + index);
    }

    /** The names the list of a page shows, top first (laid out as the screen shows it). */
    static List<String> rows(MainActivity main, int index) {
        RecyclerView rv = Fixture.layout(page(main, index).findViewById(R.id.data));
        List<String> names = new ArrayList<>();
        // A hidden list reads as empty, even if its adapter still holds items.
        if (rv.getVisibility() != View.VISIBLE) return names;
        // Only rows that are laid out are read, and child i is taken to be adapter position i.
        // This assumes the list sits scrolled to the top.
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name_or_ip)).getText().toString());
        return names;
    }

    /** The row of a page's list showing this name. */
    static View row(MainActivity main, int index, String name) {
        return Fixture.row(Fixture.layout(page(main, index).findViewById(R.id.data)), name);
    }

    static String text(View row, int id) {
        View v = row.findViewById(id);
        // A hidden field reads as "", so a test cannot tell it apart from an empty one.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    static boolean shown(MainActivity main, int index, int id) {
        return page(main, index).findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String badge(MainActivity main, int id) {
        TextView t = main.findViewById(id);
        // A badge faded to alpha 0, or one that is not on screen, reads as "" whatever text it
        // still holds.
        return t.getAlpha() == 0f || !t.isShown() ? "" : t.getText().toString();
    }

    /** Opens the settings screen from the menu, its settings loaded. */
    static ActivityController<AdminProfileActivity> settings(MainActivity m) {
        shadowOf(m).clickMenuItem(R.id.admin_account);
        // The menu tap only records the intent. The settings screen is built from that intent
        // here, then the test waits until its switch shows, meaning its settings have loaded.
        ActivityController<AdminProfileActivity> c = Robolectric.buildActivity(AdminProfileActivity.class, Fixture.nextStarted()).setup();
        Fixture.waitFor(() -> c.get().findViewById(R.id.notification).isShown());
        return c;
    }
}
