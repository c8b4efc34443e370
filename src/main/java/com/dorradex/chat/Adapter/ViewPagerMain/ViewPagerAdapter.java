/*
 * Feeds a ViewPager four FragmentView pages, built once in the constructor with arguments 0 to 3.
 * getItem hands back those same instances. Whichever page the pager makes primary is recorded, so
 * callers can reach the visible page through getCurrentFragment.
 */
package com.dorradex.chat.Adapter.ViewPagerMain;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorradex.chat.Fragment.FragmentView;

import java.util.ArrayList;

/**
 * Pager of layout type 1 with four FragmentView pages (visitors, others' chats, my chats,
 * waiting). It tracks which page is currently primary.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<FragmentView> fragments = new ArrayList<>();
    private FragmentView currentFragment;
    Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragments.clear();
        this.fragments.add(FragmentView.newInstance(0));
        this.fragments.add(FragmentView.newInstance(1));
        this.fragments.add(FragmentView.newInstance(2));
        this.fragments.add(FragmentView.newInstance(3));
    }

    @Override
    public FragmentView getItem(int i) {
        // i must be 0 to 3, the four pages built in the constructor.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly. The field is only reassigned when the primary page
        // differs, and stays null until the first call.
        if (getCurrentFragment() != object) {
            currentFragment = ((FragmentView) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public FragmentView getCurrentFragment() {
        return currentFragment;
    }
}
