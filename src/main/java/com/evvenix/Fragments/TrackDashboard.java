/*
 * Dashboard screen with two tabs, newest and all, backed by a ViewPager whose PagerAdapter is
 * built from the tab count. Tabs and pages stay in step both ways: swiping updates the selected
 * tab through TabLayoutOnPageChangeListener, and tapping a tab moves the pager. onCreateView sets
 * the title on the host's support action bar, so the host must be an AppCompatActivity that has
 * one.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenix.adapters.PagerAdapter;
import com.evvenix.trackmytrick.R;

public class TrackDashboard extends TrackMyTrickFragment {

    private View mView;
    private Button mTrackDetail;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.trackdashboard, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.dashboard));
        initViews();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    private void initViews()
    {
        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.newest)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        // GRAVITY_FILL spreads the two tabs across the full width of the tab bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) mView.findViewById(R.id.pager);
        // One page per tab. Tab positions map straight to page indexes, so the tab order above
        // must match the adapter's page order. The pages live in this fragment's own manager, so
        // they go and come back with it.
        final PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the page index, for example tapping the
                // second tab selects page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            // Unselecting and reselecting a tab do nothing, so tapping the current tab leaves its
            // page as it is.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
