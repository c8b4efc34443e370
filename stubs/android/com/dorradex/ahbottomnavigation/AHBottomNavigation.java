// Stands in for AHBottomNavigation of the AHBottomNavigation library (this app's fork, not served
// here): a bottom bar of tabs, icon and hidden title each, the current one in the accent colour.
package com.dorradex.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    /**
     * The app sets this true before it adds items, and every item gets an equal share of the width
     * (MainActivity places its tab indicator and badges at width/N steps).
     */
    public static boolean FillParent = false;

    /**
     * Titles are always hidden, the one state the app asks for.
     */
    public enum TitleState {ALWAYS_HIDE}

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final LinearLayout bar;
    private final List<View> itemViews = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int current = 0;
    private int accentColor = 0xFF000000, inactiveColor = 0xFF808080;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        // item 0 on the left whatever the text direction, as MainActivity's indicator expects
        bar.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addItem(AHBottomNavigationItem item) {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        ImageView icon = new ImageView(context);
        icon.setImageResource(item.drawableRes);
        TextView title = new TextView(context);
        title.setText(item.titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setVisibility(GONE);
        view.addView(icon);
        view.addView(title);
        final int position = itemViews.size();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        itemViews.add(view);
        bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        refresh();
    }

    /**
     * Selects the item and tells the listener, as a tap does (wasSelected when it already was).
     */
    public void setCurrentItem(int position) {
        // No bounds check here: a position past the items is stored and no item gets the accent
        // colour, where the library logs a warning and keeps the old item.
        boolean wasSelected = position == current;
        current = position;
        refresh();
        // The item is already selected and the listener's answer is ignored; in the library a
        // false answer keeps the old item selected.
        if (listener != null)
            listener.onTabSelected(position, wasSelected);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    /**
     * Icons always take the accent/inactive colour, as the app asks (it passes true).
     */
    public void setForceTint(boolean forceTint) {
    }

    /**
     * Titles are always hidden (see TitleState).
     */
    public void setTitleState(TitleState titleState) {
    }

    /**
     * The app's bar sits in a FrameLayout (activity_main), which gives it no scroll behaviour to
     * hide it by, so this has nothing to do.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    /**
     * The screen that holds the bar (View.MainActivity) never has a translucent navigation bar, so
     * the items need no room above one.
     */
    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    /**
     * The bar shows no badges of its own (MainActivity draws them), so this colour has no use.
     */
    public void setNotificationBackgroundColor(int color) {
    }

    private void refresh() {
        for (int i = 0; i < itemViews.size(); i++) {
            LinearLayout view = (LinearLayout) itemViews.get(i);
            int color = i == current ? accentColor : inactiveColor;
            ImageView icon = (ImageView) view.getChildAt(0);
            icon.setColorFilter(color);
            TextView title = (TextView) view.getChildAt(1);
            title.setTextColor(color);
        }
    }
}
