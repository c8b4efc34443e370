/*
 * Supplies the user-profile tab fragments to a ViewPager, creating a new fragment each time the
 * pager asks for a position.
 */
package com.dorradex.chat.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorradex.chat.Pages.UserProfile.Info;
import com.dorradex.chat.Pages.UserProfile.Profile;
import com.dorradex.chat.Pages.UserProfile.Tags;
import com.dorradex.chat.Pages.UserProfile.Visit;

/**
 * Pager of the visitor profile tabs: 0 info, 1 profile, 2 tags, 3 visits.
 */
public class TabUserAdapter extends FragmentPagerAdapter {
    /**
     * Returned as the page count. getItem maps every position past 2 to Visit, so a count above 4
     * repeats the visits tab.
     */
    int mNumOfTabs;

    public TabUserAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Info();
            case 1:
                return new Profile();
            case 2:
                return new Tags();
            // Covers position 3 and any higher position.
            default:
                return new Visit();
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
