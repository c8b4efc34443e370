package com.dorradex.chat.Adapter.ViewPagerMain;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorradex.chat.Fragment.FragmentViewType3;

import java.util.ArrayList;

/**
 * Pager with three FragmentViewType3 pages, built once in the constructor for indices 0 to 2. It
 * tracks which page is currently primary.
 */
public class ViewPagerAdapterType3 extends FragmentPagerAdapter {
    private ArrayList<FragmentViewType3> fragments = new ArrayList<>();
    /**
     * The fragment currently displayed by the pager, or <code>null</code> before one is set.
     */
    private FragmentViewType3 currentFragment;
    Context context;

    public ViewPagerAdapterType3(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragments.clear();
        this.fragments.add(FragmentViewType3.newInstance(0));
        this.fragments.add(FragmentViewType3.newInstance(1));
        this.fragments.add(FragmentViewType3.newInstance(2));
    }

    @Override
    public FragmentViewType3 getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Called to inform the adapter of which item is currently considered to "primary",
     * that is the  one show to the user as the current page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The reference is updated only when the primary object changes, so repeated calls for the
        // same page leave it as is.
        if (getCurrentFragment() != object) {
            currentFragment = ((FragmentViewType3) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until the pager has called setPrimaryItem at least once.
     */
    public FragmentViewType3 getCurrentFragment() {
        return currentFragment;
    }
}
