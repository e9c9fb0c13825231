/*
 * Shows one track's header (title, description, image) from the launching intent and lists its
 * content in one of two RecyclerViews, depending on subscription state. Each onResume asks
 * TiersTricksManager for the tier list. Results come back through the numbered ServiceRedirection
 * callbacks, which read shared data from AppInstance: key 107 carries the tier list, 123 the
 * subscribe result and 122 the unsubscribe result. With subscriptionStatus 1 the tiers are shown
 * grouped; with 0 every trick is flattened into one list. The button toggles the subscription, and
 * tapping a tier opens TrickListActivity only when the tier gating in itemClicked allows it.
 */
package com.evvenix.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.adapters.RecyclerViewTierAdapter;
import com.evvenix.adapters.RecyclerViewUnsubscribedAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.SubscribeTrack;
import com.evvenix.dataobject.TiersDetail;
import com.evvenix.dataobject.TiersList;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.dataobject.UnsubscribeTrack;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.SubscriptionTracksManager;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * itemClicked receives TiersDetail rows from the grouped list, while itemClickedTier receives
 * TrickDetail rows from the flattened list.
 */
public class TiersListingActivity extends AppCompatActivity implements ServiceRedirection, RecyclerViewTierAdapter.ItemClickListener, RecyclerViewUnsubscribedAdapter.ItemClickListener {

    private RecyclerView mUnsubscribedList;
    private List<TiersDetail> mTiersList;
    private TiersList mTiers;
    private List<TrickDetail> mTrickList;
    private String mUserId;
    private String mTokenId;
    private String mIsGuest;
    private TextView mTrackDescription;
    private TextView mTracktitle;
    private ImageView mTrackImage;
    private RecyclerView mTiersNewList;
    private View mLoadingView;
    private String mDeviceId;
    private MaterialDialog mMaterialDialog;
    private TextView mEmptyView;
    private Button mSubscribeUnsubscribe;
    private Utility mUtilObj;
    private SubscribeTrack mSubscribeObj;
    private UnsubscribeTrack mUnSubscribeObj;
    /**
     * A value of 1 selects the grouped tier view and 0 the flattened trick view. Guests are set to
     * 1 in initViews, so they always get the tier view with the button hidden.
     */
    private int subscriptionStatus=0;
    private TextView mReadfulldesc;
    /**
     * Set from wordCount(mTrackDesc); a value above 15 makes the read-more link visible.
     */
    private int mWordCount;
    private List<TrickDetail> mTrickProgressList;
    /**
     * Holds the tricks of every tier in tier order. A key-107 success creates it anew;
     * changeSubscription clears and refills it.
     */
    private List<TrickDetail> mAllTricksList;
    private RecyclerViewUnsubscribedAdapter mUnSubscribedAdapter;
    private RecyclerViewTierAdapter mTierAdapter;

    TiersTricksManager mTierstricksManagerObj;
    SubscriptionTracksManager mSubscriptionManager;
    AQuery aQuery;
    String mTrackName, mTrackDesc, mTrackId, mtrackImage;
    String mSubscriptionStatus;

    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_new);

        // The fields are read only when extras exist; otherwise they stay null and wordCount later
        // returns 0 for the description.
        if(getIntent().getExtras() != null) {
            mTrackName = getIntent().getStringExtra("track_name");
            mTrackDesc = getIntent().getStringExtra("track_desc");
            mTrackId = getIntent().getStringExtra("track_id");
            mtrackImage=getIntent().getStringExtra("track_image");
            mSubscriptionStatus=getIntent().getStringExtra("track_subscription_status");
        }
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The listener shows the track name only while the app bar is fully collapsed. scrollRange
        // is cached on the first callback. For example, with scrollRange 300, an offset of -300
        // sums to 0 and the title appears, while an offset of -120 clears it. isShow makes the
        // clear happen once, not on every scroll event.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = false;

            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(mTrackName);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        initViews();

    }

    private void initViews() {
        mTracktitle= (TextView) findViewById(R.id.title);
        mTrackDescription= (TextView) findViewById(R.id.trackdesc);
        mTiersNewList= (RecyclerView) findViewById(R.id.videolist);
        mUnsubscribedList= (RecyclerView) findViewById(R.id.unsubscribedvideolist);
        mEmptyView= (TextView) findViewById(R.id.empty_view);
        mReadfulldesc= (TextView) findViewById(R.id.readcompletedesc);
        mLoadingView=  findViewById(R.id.progress_indicator);
        mTrackImage = (ImageView) findViewById(R.id.trackimage);
        mSubscribeUnsubscribe= (Button) findViewById(R.id.subscribe);
        mSubscriptionManager = new SubscriptionTracksManager(this,this);
        mUtilObj=new Utility(this);
        mTiers=new TiersList();
        mSubscribeObj=new SubscribeTrack();
        mUnSubscribeObj=new UnsubscribeTrack();
        mTierstricksManagerObj=new TiersTricksManager(this,this);
        aQuery=new AQuery(this);

        mTracktitle.setText(mTrackName);
        mTrackDescription.setText(mTrackDesc);
        // For example, a 20-word description gives 20, which is above 15, so the link is shown and
        // tapping it opens the full text in a dialog.
        mWordCount=wordCount(mTrackDesc);
        if(mWordCount > 15){
            mReadfulldesc.setVisibility(View.VISIBLE);
        }
        else{
            mReadfulldesc.setVisibility(View.GONE);
        }

        mReadfulldesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUtilObj.showCustomDialog(mTrackDesc);
            }
        });
        // For signed-in users, an intent status of "1" (case ignored) starts in the subscribed
        // state with an Unsubscribe label; any other value starts unsubscribed.
        if(mUtilObj.isGuest() == false) {
            if(mSubscriptionStatus.equalsIgnoreCase("1")){
                subscriptionStatus = 1;
                mSubscribeUnsubscribe.setText(getString(R.string.unsubscribe));
            }
            else {
                subscriptionStatus = 0;
                mSubscribeUnsubscribe.setText(getString(R.string.subscribe));
            }
        }
        else{
            mSubscribeUnsubscribe.setVisibility(View.GONE);
            subscriptionStatus = 1;
        }
        mSubscribeUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked first. Status 0 subscribes directly, or tells a guest that
                // subscribing is unavailable; status 1 asks for confirmation through
                // showMessageUnsubscribe.
                if(mUtilObj.isNetworkAvailable(TiersListingActivity.this)){
                    if(subscriptionStatus==0){
                       if(mUtilObj.isGuest() == false) {
                           subscribeTrack();
                       }
                       else{
                           mUtilObj.showCustomDialog(getString(R.string.nosubscriptionforguest));
                       }
                    }
                    else
                    {
                        showMessageUnsubscribe();
                    }

                }else{
                    mUtilObj.showCustomDialog(getString(R.string.network_service_message));
                }
            }
        });
        // AQuery loads the track image with memory and file caching, falling back to video_icon.
        aQuery.id(mTrackImage).image(mtrackImage, true, true, 0, R.drawable.video_icon,null,0);
        // These credentials fill every request object in subscribeTrack, unSubscribeTrack and
        // getVideoList. They are read here in onCreate, so they are ready before the first
        // onResume fetch.
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid");
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest");
    }

    /**
     * Shows the rotating loader and sends the request; the key-123 callback stops the loader and
     * applies the result.
     */
    private void subscribeTrack() {
        mUtilObj.startLoader(this,R.drawable.image_for_rotation);
        mSubscribeObj.deviceId=mDeviceId;
        mSubscribeObj.trackId=mTrackId;
        mSubscribeObj.deviceType= "android";
        mSubscribeObj.isGuest=mIsGuest;
        mSubscribeObj.token=mTokenId;
        mSubscribeObj.userId=mUserId;
        mSubscriptionManager.subscribeTrack(mSubscribeObj);
    }

    /**
     * The loader stays up until onSuccessRedirection or onFailureRedirection receives key 122.
     */
    private void unSubscribeTrack() {
        mUtilObj.startLoader(this,R.drawable.image_for_rotation);
        mUnSubscribeObj.deviceId=mDeviceId;
        mUnSubscribeObj.trackId=mTrackId;
        mUnSubscribeObj.deviceType= "android";
        mUnSubscribeObj.isGuest=mIsGuest;
        mUnSubscribeObj.token=mTokenId;
        mUnSubscribeObj.userId=mUserId;
        mSubscriptionManager.unSubscribeTrack(mUnSubscribeObj);
    }

    @Override
    public void onSuccessRedirection(int key) {
        // The loading view is hidden for every success key before the key-specific handling.
        mLoadingView.setVisibility(View.INVISIBLE);
        // Key 107 fills whichever list matches the current subscriptionStatus. The adapter is set
        // only if the response holds a non-null tier list.
        if (key == 107) {
            mAllTricksList=new ArrayList<>();
            if(subscriptionStatus==1){
                mTiersNewList.setVisibility(View.VISIBLE);
                mUnsubscribedList.setVisibility(View.GONE);
                mTiersList = AppInstance.tiersObj.responsedata.mTiersList;
                if (mTiersList != null) {
                    mTierAdapter = new RecyclerViewTierAdapter(this, mTiersList, this);
                    mTiersNewList.setLayoutManager(new LinearLayoutManager(this));
                    mTiersNewList.setAdapter(mTierAdapter);
                }
            }
            else {
                mTiersNewList.setVisibility(View.GONE);
                mUnsubscribedList.setVisibility(View.VISIBLE);
                mTiersList = AppInstance.tiersObj.responsedata.mTiersList;
                if (mTiersList != null) {
                    // Flattens all tiers in order. For example, tiers holding 2 and 3 tricks give
                    // 5 rows: the first tier's two, then the second tier's three.
                    for (int i = 0; i < mTiersList.size(); i++) {
                        mTrickProgressList = mTiersList.get(i).mTrickList;
                        for(int j = 0; j < mTrickProgressList.size(); j++) {
                            mAllTricksList.add(mTrickProgressList.get(j));
                        }
                    }
                    mUnSubscribedAdapter = new RecyclerViewUnsubscribedAdapter(this, mAllTricksList, this);
                    mUnsubscribedList.setLayoutManager(new LinearLayoutManager(this));
                    mUnsubscribedList.setAdapter(mUnSubscribedAdapter);
                }
            }
            // The empty view appears when the list is null or empty. For signed-in users, the
            // button is hidden in that same case, so it is visible only when at least one tier
            // exists.
            mEmptyView.setVisibility(mTiersList == null || mTiersList.isEmpty() ? View.VISIBLE : View.GONE);
            if(mUtilObj.isGuest() == false) {
                mSubscribeUnsubscribe.setVisibility(mTiersList == null || mTiersList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
        // On status "1", the state flips to subscribed and the label to Unsubscribe. Otherwise the
        // server message is shown and the state stays 0. Either way the lists are rebuilt from the
        // tiers in the subscribe response.
        if (key == 123) {
            mUtilObj.stopLoader();
            String status=AppInstance.subscribeTrackObj.status;
            String message=AppInstance.subscribeTrackObj.message;
            mTiersList = AppInstance.subscribeTrackObj.responsedata.mTiersList;
            if(status!=null&&status.equalsIgnoreCase("1")){
                mUtilObj.showCustomDialog(getString(R.string.subscribedsuccessfully));
                subscriptionStatus=1;
                mSubscribeUnsubscribe.setText(getString(R.string.unsubscribe));
                changeSubscription(subscriptionStatus, mTiersList);
            }
            else {
                mUtilObj.showCustomDialog(message);
                subscriptionStatus=0;
                changeSubscription(subscriptionStatus, mTiersList);
            }
        }
        // The mirror of key 123. Success moves to status 0 with a Subscribe label; failure shows
        // the message and keeps status 1. Lists are rebuilt from the unsubscribe response's tiers.
        if (key == 122) {
            mUtilObj.stopLoader();
            String status=AppInstance.unsubscribeTrackObj.status;
            String message=AppInstance.unsubscribeTrackObj.message;
            mTiersList = AppInstance.unsubscribeTrackObj.responsedata.mTiersList;
            if(status!=null&&status.equalsIgnoreCase("1")){
                mUtilObj.showCustomDialog(getString(R.string.unsubscribedsuccessfully));
                subscriptionStatus=0;
                mSubscribeUnsubscribe.setText(getString(R.string.subscribe));
                changeSubscription(subscriptionStatus, mTiersList);
            }
            else {
                mUtilObj.showCustomDialog(message);
                subscriptionStatus = 1;
                changeSubscription(subscriptionStatus, mTiersList);
            }
        }

    }

    /**
     * Rebuilds the visible list from the tiers passed in; the parameter shadows the field of the
     * same name. The status-0 branch clears and reuses mAllTricksList, so it relies on a list
     * created by an earlier key-107 success.
     */
    private void changeSubscription(int status, List<TiersDetail> mTiersList) {
        if(status==1){
            mTiersNewList.setVisibility(View.VISIBLE);
            mUnsubscribedList.setVisibility(View.GONE);
            mTierAdapter = new RecyclerViewTierAdapter(this, mTiersList, this);
            mTiersNewList.setLayoutManager(new LinearLayoutManager(this));
            mTiersNewList.setAdapter(mTierAdapter);
        }
        else {
            mTiersNewList.setVisibility(View.GONE);
            mUnsubscribedList.setVisibility(View.VISIBLE);
            mAllTricksList.clear();
            for (int i = 0; i < mTiersList.size(); i++) {
                mTrickProgressList = mTiersList.get(i).mTrickList;
                for(int j = 0; j < mTrickProgressList.size(); j++) {
                    mAllTricksList.add(mTrickProgressList.get(j));
                }
            }
            mUnSubscribedAdapter = new RecyclerViewUnsubscribedAdapter(this, mAllTricksList, this);
            mUnsubscribedList.setLayoutManager(new LinearLayoutManager(this));
            mUnsubscribedList.setAdapter(mUnSubscribedAdapter);
        }
    }

    @Override
    public void onFailureRedirection(String message, int key) {
        // The loading view is hidden for every key. 107 (tiers) shows the general error; 123 and
        // 122 close the loader and show the message.
        mLoadingView.setVisibility(View.INVISIBLE);
        if (key == 107) {
            mLoadingView.setVisibility(View.INVISIBLE);
            // The general error dialog is skipped when the activity is already finishing.
            if (!isFinishing()) {
                mUtilObj.showCustomDialog(getString(R.string.errormessagegeneral));
            }
        }
        if (key == 123 || key == 122) {
            mUtilObj.stopLoader();
            mUtilObj.showCustomDialog(message);
        }
    }

    @Override
    public void itemClicked(View view, TiersDetail obj, int position, List<TiersDetail> mTiersList) {
        // The first tier always opens, for guests as well.
        if(position==0){
            mTrickList=mTiersList.get(position).mTrickList;
            // Sends the tier's tricks, its position and the track id. TrickListActivity uses
            // tier_position to choose the tier again after its own fetch.
            Intent intent=new Intent(TiersListingActivity.this,TrickListActivity.class);
            intent.putExtra("tricklist",(Serializable)mTrickList);
            intent.putExtra("tier_position",position);
            intent.putExtra("track_id",mTrackId);
            startActivity(intent);
        }
        else{
          if(position!=0){
              if (mUtilObj.isGuest() == false) {
                  // A later tier opens when the previous tier's is_tier_complete is null or "1"
                  // (case ignored). For example, tapping position 2 while tier 1 holds "0" shows
                  // unlocklevelmsg instead.
                  TiersDetail previousTier=mTiersList.get(position-1) ;
                 if(previousTier.is_tier_complete==null){
                     mTrickList=mTiersList.get(position).mTrickList;
                     Intent intent=new Intent(TiersListingActivity.this,TrickListActivity.class);
                     intent.putExtra("tricklist",(Serializable)mTrickList);
                     intent.putExtra("tier_position",position);
                     intent.putExtra("track_id",mTrackId);
                     startActivity(intent);
                 }
                  else {

                     if(previousTier.is_tier_complete.equalsIgnoreCase("1")){
                         mTrickList=mTiersList.get(position).mTrickList;
                         Intent intent=new Intent(TiersListingActivity.this,TrickListActivity.class);
                         intent.putExtra("tricklist",(Serializable)mTrickList);
                         intent.putExtra("tier_position",position);
                         intent.putExtra("track_id",mTrackId);
                         startActivity(intent);
                     }
                     else {
                         mUtilObj.showCustomDialog(getString(R.string.unlocklevelmsg));
                     }
                 }
              }
              else {
                  // Guests get the guest unlock message for any tier after the first.
                  mUtilObj.showCustomDialog(getString(R.string.unlocklevelmsgguest));
              }
          }

        }
    }

    @Override
    public void itemClickedTier(View view, TrickDetail obj, int position) {
        // Any tap in the flattened list only prompts the user to subscribe.
        mUtilObj.showCustomDialog(getString(R.string.subscribetrackmessage));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen with the shared-element transition. The method returns true for
        // every item, including ones it does not handle.
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityCompat.finishAfterTransition(this);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the lists are fetched again whenever the user returns from
        // TrickListActivity.
        if (mUtilObj.isNetworkAvailable(this)) {
            getVideoList();
        } else {
            mUtilObj.showCustomDialog(getString(R.string.network_service_message));
            mLoadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the loading view, fills the shared mTiers request with the track and credentials, and
     * sends it. The result arrives as key 107, or as a failure that hides the view.
     */
    private void getVideoList(){
        mLoadingView.setVisibility(View.VISIBLE);
        mTiers.trackId=mTrackId;
        mTiers.deviceId=mDeviceId;
        mTiers.userId=mUserId;
        mTiers.deviceType="android";
        mTiers.isGuest=mIsGuest;
        mTiers.token=mTokenId;
        if(mUtilObj.isNetworkAvailable(this)){
            mTierstricksManagerObj.getTiersList(mTiers);
        }else{
            mUtilObj.showCustomDialog(getString(R.string.network_service_message));
            mLoadingView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Trims the text and splits on runs of whitespace, so repeated spaces do not add words. For
     * example, "  a  b c " gives 3; null gives 0.
     */
    public static int wordCount(String str) {
        if (str == null) {
            return 0;
        }
        return str.trim().split("\\s+").length; //separate string around whitespace
    }

    /**
     * Submit sends the unsubscribe request and closes the dialog. Cancel, or a touch outside the
     * dialog, closes it without any request.
     */
    public void showMessageUnsubscribe() {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_unsubscribe, null);
        TextView message = (TextView) view.findViewById(R.id.message);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);

        message.setText(getString(R.string.unsubscribemessage));
        TextView sumbit = (TextView) view.findViewById(R.id.sumbit);
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSubscribeTrack();
                mMaterialDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();

    }
}
