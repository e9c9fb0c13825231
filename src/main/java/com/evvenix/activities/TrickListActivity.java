/*
 * Shows the tricks of one tier in a ListView. It takes tier_position and track_id from the
 * launching intent and stores both in shared preferences. On every resume it requests the track's
 * full tier list through TiersTricksManager. On key 107 it picks the tier at tier_position from
 * AppInstance.tiersObj and binds that tier's tricks with VideoListAdapter.
 */
package com.evvenix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.adapters.VideoListAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.TiersDetail;
import com.evvenix.dataobject.TiersList;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class TrickListActivity extends AppCompatActivity implements  ServiceRedirection {

    private ListView mVideoList;
    private VideoListAdapter mVideoAdapter;
    private List<TiersDetail> mTiersList;
    private TiersList mTiers;
    private List<TrickDetail> mTrickList;
    private String mUserId;
    private String mTokenId;
    private String mIsGuest;
    private View mLoadingView;
    private String mDeviceId;
    private TextView mEmptyView;
    private String track_id;
    private int tier_position;
    private Utility mUtilObj;
    TiersTricksManager mTierstricksManagerObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trick_list);
        Intent intent=getIntent();
        // Defaults to the first tier (0) when the extra is missing.
        tier_position= intent.getIntExtra("tier_position",0);
        track_id=intent.getStringExtra("track_id");
        setupActionBar();
        initViews();

    }

    private void initViews() {
        mVideoList= (ListView) findViewById(R.id.videolist);
        mEmptyView= (TextView) findViewById(R.id.empty_view);
        mUtilObj=new Utility(this);
        mTiers=new TiersList();
        mTierstricksManagerObj=new TiersTricksManager(this,this);
        // Both values are stored in the same preferences file that holds the credentials, under
        // "trackid" and "tier_position".
        mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "trackid", track_id);
        mUtilObj.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tier_position", tier_position);
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid");
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest");
    }

    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.tricklist));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tier list is fetched again on every resume, not only on creation.
        getVideoList();

    }

    private void getVideoList(){
        // The loader starts before the network check. It is stopped either in the no-network
        // branch here or in one of the two callbacks.
        mUtilObj.startLoader(this,R.drawable.image_for_rotation);
        mTiers.trackId=track_id;
        mTiers.deviceId=mDeviceId;
        mTiers.userId=mUserId;
        mTiers.deviceType="android";
        mTiers.isGuest=mIsGuest;
        mTiers.token=mTokenId;
        if(mUtilObj.isNetworkAvailable(this)){
            mTierstricksManagerObj.getTiersList(mTiers);
        }else{
            mUtilObj.showCustomDialog(getString(R.string.network_service_message));
            mUtilObj.stopLoader();
        }

    }

    @Override
    public void onSuccessRedirection(int key) {
        mUtilObj.stopLoader();
        if(key== 107){
            // Any exception, such as tier_position 3 with only 3 tiers (indices 0 to 2), or a null
            // tier list, is printed and the adapter is left unchanged. The empty view then depends
            // on whatever mTrickList already held, and null counts as empty.
            try {
                mTiersList = AppInstance.tiersObj.responsedata.mTiersList;
                mTrickList = mTiersList.get(tier_position).mTrickList;
                mVideoAdapter = new VideoListAdapter(this, mTrickList);
                mVideoList.setAdapter(mVideoAdapter);
            } catch (Exception e){
                e.printStackTrace();
            }
            mEmptyView.setVisibility(mTrickList== null || mTrickList.isEmpty() ? View.VISIBLE: View.GONE);
        }

    }



    @Override
    public void onFailureRedirection(String message, int key) {
        // A failed fetch only stops the loader; no message is shown.
        mUtilObj.stopLoader();

    }

}
