/*
 * Shows the list of tricks passed in by the launching screen through VideoListAdapter, with an
 * empty-state text when that list is missing or empty. onCreate reads the list before initViews so
 * the adapter and empty view see it, and onResume builds a fresh adapter over the same list each
 * time the screen returns. The up button closes the screen with its transition.
 */
package com.evvenix.activities;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.adapters.VideoListAdapter;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;

import java.util.List;

public class PreRequisiteTrickListActivity extends AppCompatActivity
{
    private VideoListAdapter mVideoAdapter;
    private List<TrickDetail> mTrickList;
    private ListView mPreRequisiteTrickList;
    private TextView mEmptyView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prerequisite_trick_list);
        // The extra must be a serializable List of TrickDetail; if it is absent the list is null,
        // the adapter gets null and the empty view shows.
        mTrickList=(List<TrickDetail>)getIntent().getSerializableExtra("tricklist");
        setupActionBar();
        initViews();
    }

    private void initViews()
    {
        mPreRequisiteTrickList= (ListView) findViewById(R.id.prerequisitelist);
        mEmptyView= (TextView) findViewById(R.id.empty_view);
        mVideoAdapter = new VideoListAdapter(PreRequisiteTrickListActivity.this, mTrickList);
        mPreRequisiteTrickList.setAdapter(mVideoAdapter);
        // The empty view is set once here; onResume reuses the same list, so the choice stays
        // valid.
        mEmptyView.setVisibility(((mTrickList == null) || (mTrickList.isEmpty()) ? View.VISIBLE : View.GONE));
    }

    private void setupActionBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tricklist));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
            ActivityCompat.finishAfterTransition(this);
        // true is returned for every item, so no menu item is passed on to default handling.
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the adapter is built twice;
        // later resumes rebuild the rows from the same list.
        mVideoAdapter = new VideoListAdapter(PreRequisiteTrickListActivity.this, mTrickList);
        mPreRequisiteTrickList.setAdapter(mVideoAdapter);
    }
}
