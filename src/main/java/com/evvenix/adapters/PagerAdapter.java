package com.evvenix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvenix.Fragments.AllTracksFragment;
import com.evvenix.Fragments.NewestTracksFragment;

/**
 * ****************************************************************************
 * <p/>
 * Purpose: Supplies the newest-tracks and all-tracks tab pages.
 * <p/>
 * <p/>
 * *****************************************************************************
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The number of tabs in ViewPager.
     */
    int mNumOfTabs;

    /**
     * @param fm
     * @param NumOfTabs number of tabs in the ViewPager.
     */
    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        // getCount returns this value unchanged, so it decides how many pages the ViewPager asks
        // for.
        this.mNumOfTabs = NumOfTabs;
    }

    /**
     * @param position. Check for position
     * @return Return fragment on based of position.
     */
    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 map to a page and any other position returns null, so NumOfTabs
        // is expected to be at most 2.
        switch (position) {
            case 0:
                return new NewestTracksFragment();
            case 1:
                return new AllTracksFragment();
            default:
                return null;
        }
    }

    /**
     * @return Return total tab count.
     */
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
