package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.adapters.MessagingPagerAdapter;
import com.evvenix.trackmytrick.R;

/**
 * This Class contains the layout for messaging tab with Sent and Inbox Tab.
 *
 */
public class MessagingFragment extends TrackMyTrickFragment {
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_messaging, container, false);
        initViews();
        return mView;
    }

    /**
     * Method to initialize controls.
     */
    private void initViews() {
        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inbox)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sent)));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        //Creating our pager adapter
        final ViewPager viewPager = (ViewPager) mView.findViewById(R.id.pager);

        // The adapter receives the tab count (2), so the number of pages matches the number of
        // tabs. The pages live in this fragment's own manager, so they go and come back with it.
        MessagingPagerAdapter adapter = new MessagingPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swipes update the selected tab, and the tab listener below moves the pager on taps.
        // Together they keep both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index. Tab order (Inbox, Sent)
                // must match the adapter's page order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }
}
