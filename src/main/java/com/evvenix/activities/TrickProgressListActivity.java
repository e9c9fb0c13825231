/*
 * Shows the tricks of one track, grouped in tiers, with the ones the user has unlocked marked, and
 * lets the user delete an uploaded video. Each time the screen resumes, it reads the saved
 * credentials and asks TiersTricksManager for the track's tiers. The reply arrives in
 * onSuccessRedirection under key 107 and is read from the static AppInstance.tiersObj. From it the
 * code builds the list of all tricks and the list of unlocked tricks, and hands both to a new
 * TrickProgressListAdapter. The adapter calls back into this activity through UploadEvent. A
 * delete goes through VideoUploadManager, and its reply, key 1125, triggers a fresh fetch.
 */
package com.evvenix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.adapters.TrickProgressListAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.TiersDetail;
import com.evvenix.dataobject.TiersList;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.dataobject.VideoUploadModel;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.interfaces.TierProgressCallback;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.managers.VideoUploadManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class TrickProgressListActivity extends AppCompatActivity implements ServiceRedirection, TierProgressCallback, TrickProgressListAdapter.UploadEvent {

    private static final int RESULT_PICK_VIDEO = 100;
    private ListView mTrickListView;
    private TrickProgressListAdapter mTrickAdapter;
    private List<TiersDetail> mTiersList;
    /**
     * mAllTricksList holds every tier's tricks in tier order. mCompletedTricks holds the first
     * tier's tricks plus the next tier's tricks for each tier marked complete. The other two names
     * are reused to point at one tier's list at a time.
     */
    private List<TrickDetail> mTrickProgressList, mAllTricksList, mCompletedTricks, mCompletedTrickProgress;
    private TextView mEmptyView;
    private View mLoadingView;
    private String mDeviceId, mIsGuest;
    /**
     * These are filled from the "deviceidprefname" preferences in bindViews and copied into mTiers
     * before each fetch.
     */
    private String mUserId, mTokenId, mTrackName;
    /**
     * This comes from the "track_id" extra. When the intent has no extras it stays null.
     */
    private String mTrackId;
    private Utility mUtilObj;
    private TiersList mTiers;
    TiersTricksManager mTierstricksManagerObj;
    private VideoUploadManager mVideoUploadManager;

    private TrickDetail trickDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trick_progress);
        // initViews must run before setupActionBar, because the toolbar title uses mTrackName,
        // which initViews reads. In the other order the title would read "...: null".
        initViews();
        setupActionBar();
    }

    public String getmTrackId() {
        return mTrackId;
    }

    private void initViews() {
        mTrickListView = (ListView) findViewById(R.id.trickslist);
        mEmptyView = (TextView) findViewById(R.id.empty_view);

        mUtilObj = new Utility(this);
        mTiers = new TiersList();
        mTierstricksManagerObj = new TiersTricksManager(this, this);
        mVideoUploadManager = new VideoUploadManager(this, this);

        // Without extras, both mTrackId and mTrackName stay null. The fetch then sends a null
        // track id.
        if (getIntent().getExtras() != null) {
            mTrackId = getIntent().getStringExtra("track_id");
            mTrackName = getIntent().getStringExtra("track_name");
        }
    }

    private void bindViews() {
        // The credentials are read again on every resume, so values saved while another screen was
        // on top are used for the next fetch.
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");

        getVideoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the list is reloaded each time the user
        // comes back to this screen.
        bindViews();
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tracks) + ": " + mTrackName);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        }

        return true;
    }

    private void getVideoList() {
        // The loader is stopped in onSuccessRedirection or in onFailureRedirection, whichever
        // reply comes.
        mUtilObj.startLoader(TrickProgressListActivity.this, R.drawable.image_for_rotation);
        // mTiers is one object reused for every request. Each call overwrites all its fields from
        // the current values.
        mTiers.trackId = mTrackId;
        mTiers.deviceId = mDeviceId;
        mTiers.userId = mUserId;
        mTiers.deviceType = "android";
        mTiers.isGuest = mIsGuest;
        mTiers.token = mTokenId;
        mTiers.istrickProgress = "1";
        mTierstricksManagerObj.getTiersList(mTiers);
    }

    @Override
    public void refreshList(Boolean refresh) {
        getVideoList();
    }

    @Override
    public void onSuccessRedirection(int apiKey) {
        // runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
        // posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUtilObj.stopLoader();
            }
        });
        if (apiKey == 107) {
            // The tiers are read from shared static state, not from a return value.
            mTiersList = AppInstance.tiersObj.responsedata.mTiersList;
            mAllTricksList = new ArrayList<TrickDetail>();
            mCompletedTricks = new ArrayList<TrickDetail>();

            // An empty tier list (get(0)) or a tier with a null trick list throws inside this
            // block. The error is logged and told in a toast, and the previous adapter stays in
            // place.
            try {
                //Setup tricks of the first tier as completed tricks
                mTrickProgressList = mTiersList.get(0).mTrickList;
                // The first tier always counts as unlocked, so all its tricks go into
                // mCompletedTricks whether or not it is complete.
                for (int index = 0; index < mTiersList.get(0).mTrickList.size(); index++) {
                    mCompletedTricks.add(mTrickProgressList.get(index));
                }
                //Get all the tricks from all the tiers
                for (int i = 0; i < mTiersList.size(); i++) {
                    mTrickProgressList = mTiersList.get(i).mTrickList;
                    for (int index = 0; index < mTrickProgressList.size(); index++) {
                        mAllTricksList.add(mTrickProgressList.get(index));
                    }
                }
                //Check if Tier#1 is completed, then add tricks from the following tiers to completed tricks
                if ((mTiersList.get(0).is_tier_complete != null) && mTiersList.get(0).is_tier_complete.equalsIgnoreCase("1")) {
                    //For every completed tier, add the tricks of the next tier
                    for (int tierIndex = 0; tierIndex < mTiersList.size(); tierIndex++) {
                        // Worked case: tiers A (complete), B (not), C (complete), D. Index 0 adds
                        // B and index 2 adds D, so the unlocked list is A, B, D. A null value or
                        // anything but "1" counts as incomplete. If A is incomplete, only A's
                        // tricks are unlocked.
                        if ((mTiersList.get(tierIndex).is_tier_complete != null) && mTiersList.get(tierIndex).is_tier_complete.equalsIgnoreCase("1")) {
                            // A complete last tier has no next tier, so nothing is added for it.
                            if (mTiersList.size() > (tierIndex + 1)) {
                                mCompletedTrickProgress = mTiersList.get(tierIndex + 1).mTrickList;
                                if (mCompletedTrickProgress != null && mCompletedTrickProgress.size() > 0) {
                                    for (int indexCompletedTricks = 0; indexCompletedTricks < mCompletedTrickProgress.size(); indexCompletedTricks++) {
                                        mCompletedTricks.add(mCompletedTrickProgress.get(indexCompletedTricks));
                                    }
                                }
                            }
                        }
                    }
                }

                // A new adapter is built on every reply. Passing this activity as the last
                // argument routes the adapter's upload and delete events back here.
                mTrickAdapter = new TrickProgressListAdapter(TrickProgressListActivity.this, mAllTricksList, mCompletedTricks, mTiersList, this);
                mTrickListView.setAdapter(mTrickAdapter);
                // mAllTricksList is never null at this point, so the empty view shows only when
                // every tier has no tricks.
                mEmptyView.setVisibility((mAllTricksList != null && !mAllTricksList.isEmpty()) ? View.GONE
                        : View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } else if (apiKey == 1125) {
            // The delete reply text lives in AppInstance.videoDeleted. It is cleared after display
            // so it is not shown twice. A null value would show as "null". The list is then
            // refetched, so it no longer shows the deleted video.
            Toast.makeText(this, "" + AppInstance.videoDeleted, Toast.LENGTH_LONG).show();
            AppInstance.videoDeleted = "";
            getVideoList();
        }
    }

    @Override
    public void onFailureRedirection(String errorMessages, int apiKey) {
        // Every failure key gets the same fixed toast. errorMessages is not shown on this screen.
        mUtilObj.stopLoader();
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
    }

    @Override
    public void uploadVideoFile(TrickDetail detail) {
        // The detail is only stored here; nothing else in this class reads it.
        this.trickDetail = detail;
    }

    @Override
    public void deleteVideo(TrickDetail detail) {
        VideoUploadModel.DeleteVideoModel deleteModel = new VideoUploadModel.DeleteVideoModel();
        // The credentials are read straight from preferences rather than from the fields cached in
        // bindViews.
        deleteModel.setUserId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid"));
        deleteModel.setDeviceId(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname"));
        deleteModel.setDeviceType("android");
        deleteModel.setToken(mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid"));
        deleteModel.setTrickId(detail.getTricks_id());
        // Concatenating with "" turns the getIsStudentsUploadVideo value into the text sent as the
        // video id.
        deleteModel.setVideoId("" + detail.getIsStudentsUploadVideo());

        mVideoUploadManager.deleteVideoForTrick(deleteModel);
        // The loader stays up until the delete reply (1125), which refetches the list, or a
        // failure.
        mUtilObj.startLoader(TrickProgressListActivity.this, R.drawable.image_for_rotation);
    }
}
