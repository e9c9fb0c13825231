/*
 * Feeds a tab pager with a new inbox fragment at position 0 and a new sent-box fragment at
 * position 1, built again each time the pager asks. The page count is whatever number of tabs the
 * caller passed in.
 */
package com.evvenix.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvenix.Fragments.InboxFragment;
import com.evvenix.Fragments.SentBoxFragment;

/**
 * Supplies the inbox and sent-box tab pages of the messaging screen.
 */
public class MessagingPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab count from the caller. getItem returns a fragment only for positions 0 and 1, so a count
     * above 2 reaches the null default.
     */
    int mNumOfTabs;

    public MessagingPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InboxFragment();
            case 1:
                return new SentBoxFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
