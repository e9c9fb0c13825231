/*
 * Shows a list of tricks that the starting screen passes in the intent extra "tricklist", through
 * a VideoListAdapter. An empty-state text is shown instead when that list is missing or empty. The
 * toolbar's up button closes the screen.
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

public class TrickProgressDetailActivity extends AppCompatActivity {

    private List<TrickDetail> mTrickList;
    private ListView mVideoList;
    private TextView mEmptyView;
    private View mLoadingView;
    private VideoListAdapter mVideoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trick_list);

        // The cast is unchecked. If the extra is absent, mTrickList stays null, and that null is
        // handed to the adapter.
        mTrickList = (List<TrickDetail>) getIntent()
                .getSerializableExtra("tricklist");

        setupActionBar();
        initViews();
    }

    private void initViews() {
        mVideoList = (ListView) findViewById(R.id.videolist);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mVideoAdapter = new VideoListAdapter(this, mTrickList);
        mVideoList.setAdapter(mVideoAdapter);

        // A null or empty list shows the empty view. For example, three tricks give GONE and zero
        // tricks give VISIBLE.
        mEmptyView.setVisibility((mTrickList != null && !mTrickList.isEmpty()) ? View.GONE
                : View.VISIBLE);
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tricklist));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just set on the line above, so here it is not
        // null.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        }

        // Every menu item is reported as handled, including ones other than home.
        return true;
    }
}
