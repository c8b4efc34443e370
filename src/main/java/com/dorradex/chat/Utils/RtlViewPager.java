package com.dorradex.chat.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages run right to left, like the RTL tab strip it is paired with: page 1 lies
 * to the left of page 0. The pager is mirrored and each page mirrored back, so positions stay as
 * the adapter gives them.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mirroring the pager also reverses the swipe direction.
        setRotationY(180);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends here, so every page is mirrored back.
        child.setRotationY(180);
        super.addView(child, index, params);
    }
}
