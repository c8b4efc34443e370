// Stands in for AHBottomNavigation of the AHBottomNavigation library (this app's fork, not served
// here): a bottom bar of tabs, icon and title each, the current one in the accent colour.
package com.dorradex.ahbottomnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends FrameLayout {

    /**
     * True: every item gets an equal share of the width (MainActivity places its tab indicator and
     * badges at width/N steps).
     */
    public static boolean FillParent = false;

    public enum TitleState {SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE}

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final LinearLayout bar;
    private final List<View> itemViews = new ArrayList<>();
    private OnTabSelectedListener listener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int current = 0;
    private int accentColor = 0xFF000000, inactiveColor = 0xFF808080;
    private boolean forceTint = false;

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
        bar.addView(view);
        refresh();
    }

    /**
     * Selects the item and tells the listener, as a tap does (wasSelected when it already was).
     */
    public void setCurrentItem(int position) {
        boolean wasSelected = position == current;
        current = position;
        refresh();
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
     * Icons take the accent/inactive colour too.
     */
    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    /**
     * Hides the bar while the content scrolls down, when the bar sits in a CoordinatorLayout.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
        if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams)
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(enabled ? new HideBottomViewOnScrollBehavior<AHBottomNavigation>() : null);
    }

    /**
     * Keeps the items above a translucent system navigation bar.
     */
    public void setTranslucentNavigationEnabled(boolean enabled) {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
            context = ((ContextWrapper) context).getBaseContext();
        boolean translucent = context instanceof Activity && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        setPadding(0, 0, 0, enabled && translucent && id != 0 ? getResources().getDimensionPixelSize(id) : 0);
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
            if (forceTint)
                icon.setColorFilter(color);
            else
                icon.clearColorFilter();
            TextView title = (TextView) view.getChildAt(1);
            title.setTextColor(color);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW || titleState == TitleState.SHOW_WHEN_ACTIVE && i == current;
            title.setVisibility(showTitle ? VISIBLE : GONE);
            view.setLayoutParams(FillParent ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
