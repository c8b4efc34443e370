/*
 * Walks the view tree under the TabLayout depth-first and sets one typeface, loaded from the app
 * assets, on each TextView it reaches.
 */
package com.dorradex.chat.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class TabFont {

    /**
     * Gives every tab title of the TabLayout the app font.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {
        // The typeface is created anew on each call, and createFromAsset throws if the asset path
        // is missing.
        SetFont(tabLayout, Typeface.createFromAsset(context.getAssets(), "Font/IRANSansMobile.ttf"));
    }

    private static void SetFont(View view, Typeface font) {
        // Views that are neither a TextView nor a ViewGroup, such as tab icons, are left
        // unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                SetFont(group.getChildAt(i), font);
        }
    }
}
