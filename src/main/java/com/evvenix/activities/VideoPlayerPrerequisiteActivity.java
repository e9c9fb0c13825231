/*
 * Plays the video of one prerequisite trick and lets a signed-in user mark it complete or send
 * feedback. onCreate reads the selected TrickDetail, the trick and prerequisite lists and their
 * positions from the launching Intent, then loadViews fills the screen and reads session values
 * from shared preferences, and initializeViews starts a YouTube fragment. Both network actions go
 * through TiersTricksManager with this activity as the ServiceRedirection receiver, and the
 * replies arrive in onSuccessRedirection or onFailureRedirection. The fullscreen button forces
 * landscape, and an OrientationEventListener state machine releases that lock once the device is
 * physically turned. onConfigurationChanged resizes the video area for each orientation, and Back
 * or Up returns the updated lists to TrickListActivity.
 */
package com.evvenix.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evvenix.Fragments.YoutubePlayerFragment;
import com.evvenix.dataobject.AddFeedback;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.PreRequisiteDetail;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.interfaces.UpdatedTrickListCallback;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.io.Serializable;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class VideoPlayerPrerequisiteActivity extends AppCompatActivity implements
        View.OnClickListener, ServiceRedirection {

    /**
     * States of the orientation listener. goFullScreen and shrinkToPotraitMode set a WATCH_ state,
     * and the listener moves to the matching SWITCH_ state once the device reaches the forced
     * orientation. It then releases the lock when the device turns back, and sets the field to
     * null, which means no release is pending.
     */
    private static enum SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD,
    }

    private MaterialDialog mMaterialDialog;
    private UpdatedTrickListCallback mUpdatedTrickList;

    private TextView mTrickStatusView;
    private TextView mTitleView;
    private VideoView mVideoView;
    private TextView mDescriptionView;
    private TextView mAuthorView;
    private TextView mfullScreen;
    private TextView mProvidefeedback;
    private CheckBox mCompleteTrick;
    RelativeLayout mVideoViewLayout;
    RelativeLayout mYoutubeVideoView;
    private TrickDetail mSelectedMedia;
    private List<TrickDetail> mTricksList;
    private List<PreRequisiteDetail> mPreTrickList;
    /**
     * Height-to-width factor for the video area in portrait, equal to 9/16; a 1080 px wide screen
     * gives (int)(1080 * 0.5625) = 607 px of height.
     */
    private final float mAspectRatio = 0.5625f;
    private AQuery mAquery;
    private Utility mUtility;
    private Typeface mFont;
    private TextView mfeedbackIcon;
    /**
     * Index into mTricksList of the trick that owns this prerequisite; read from the Intent with a
     * default of 0 and used in onSuccessRedirection.
     */
    private int trick_position;
    /**
     * Index into mPreTrickList of the prerequisite being shown; defaults to 0 when the extra is
     * absent.
     */
    private int pre_trick_position;
    private Boolean mTrickCompleteTag = false, mFeedbackTag = false;
    private TiersTricksManager mTrickManagerObj;
    private AddFeedback mAddFeedbackObj;
    CompleteTrick mCompleteTrickObj;
    private String mDeviceId,mIsGuest;
    private String mUserId;
    private String mTokenId;
    /**
     * Requested status, "1" for complete and "0" for not complete. The checkbox listener sets it
     * before completeTrick sends it, and onSuccessRedirection reads it again to choose the status
     * text.
     */
    private String mTrickstatus;
    /**
     * Current orientation-release state; it is shared by the listener, goFullScreen,
     * shrinkToPotraitMode and onResume.
     */
    private SensorStateChangeActions mSensorStateChanges;
    String status;
    int tier_position;
    String track_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_player);

        mAquery = new AQuery(this);
        mUtility = new Utility(this);

        mFont = Typeface.createFromAsset(getAssets(),
                "fonts/fontawesome-webfont.ttf");//Font Awesome

        // The selected media comes from a nested bundle under "media", converted by
        // TrickDetail.fromBundle; the toolbar title is set only on this path.
        if (getIntent().getExtras() != null) {
            mSelectedMedia = TrickDetail.fromBundle(getIntent().getBundleExtra(
                    "media"));
            pre_trick_position=getIntent().getIntExtra("pre_trick_position",0);
            trick_position=getIntent().getIntExtra("trick_position", 0);
            setupActionBar(mSelectedMedia.getVideo_title());
        }

        Intent intent = getIntent();
        // Unchecked casts of serializable extras. The lists are indexed by the two positions after
        // a completion reply and handed back to TrickListActivity on Back or Up.
        mTricksList = (List<TrickDetail>) intent.getSerializableExtra("tricklist");
        mPreTrickList = (List<PreRequisiteDetail>) intent.getSerializableExtra("prerequisitelist");
        // loadViews must run first because it looks up mYoutubeVideoView and mVideoViewLayout,
        // which playYoutube uses.
        loadViews();
        initializeViews();
    }

    private void loadViews() {
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        mTitleView = (TextView) findViewById(R.id.textView1);
        mDescriptionView = (TextView) findViewById(R.id.textView2);
        mDescriptionView.setMovementMethod(new ScrollingMovementMethod());
        mAuthorView = (TextView) findViewById(R.id.textView3);
        mfullScreen = (TextView) findViewById(R.id.fullscreen);
        mTrickStatusView = (TextView) findViewById(R.id.trickstatus);
        mProvidefeedback = (TextView) findViewById(R.id.providefeedback);
        mVideoViewLayout = (RelativeLayout) findViewById(R.id.videoView);
        mYoutubeVideoView = (RelativeLayout) findViewById(R.id.youtubeview);
        mCompleteTrick = (CheckBox) findViewById(R.id.completetrick);
        mfeedbackIcon = (TextView) findViewById(R.id.feedbackicon);

        mUtility = new Utility(this);
        mAddFeedbackObj=new AddFeedback();
        // All session values come from the same preference file; tier_position uses the int
        // reader, and the rest are strings.
        mDeviceId=mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname");
        mUserId=mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid");
        mTokenId=mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid");
        mIsGuest = mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "is_guest");
        tier_position = mUtility.readDataFromSharedPreferences("deviceidprefname", MODE_PRIVATE, "tier_position");
        track_id=mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "trackid");

        mCompleteTrickObj=new CompleteTrick();
        mTrickManagerObj=new TiersTricksManager(this, this);
        mfullScreen.setTypeface(mFont);
        mfeedbackIcon.setTypeface(mFont);

        String is_completed=mSelectedMedia.getIs_completed();

        // Guests always see the "mark as complete" text in grey and the checkbox keeps its layout
        // state. For other users an empty flag leaves both checkbox and text at their layout
        // defaults, while "1" (case-insensitive) checks the box and any other value unchecks it.
        if (mUtility.isGuest()) {
            mTrickStatusView.setText(getString(R.string.marktrickascomplete));
            mTrickStatusView.setTextColor(Color.GRAY);
        } else {
            if (!is_completed.isEmpty()) {
                if (is_completed.equalsIgnoreCase("1")) {
                    // The checkbox is set before its listener is registered below, so restoring
                    // the saved state does not send a completion request.
                    mCompleteTrick.setChecked(true);
                    mTrickStatusView.setText(getString(R.string.trickcompleted));
                } else {
                    mCompleteTrick.setChecked(false);
                    mTrickStatusView.setText(getString(R.string.marktrickascomplete));
                }
            }
        }

        if (mUtility.isGuest()) {
            mProvidefeedback.setTextColor(Color.GRAY);
            mfeedbackIcon.setTextColor(Color.GRAY);

        } else {
            mProvidefeedback.setTextColor(Color.WHITE);
            mfeedbackIcon.setTextColor(Color.WHITE);
        }

        mfullScreen.setOnClickListener(this);
        mProvidefeedback.setOnClickListener(this);

        // Any toggle by a non-guest stores the choice locally and sends it to the server. A guest
        // toggle sends nothing and only shows the learner error dialog.
        mCompleteTrick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mUtility.isGuest()) {
                    if (isChecked) {
                        mTrickstatus = "1";
                        // The local "checkedstatus" + id entry is written before the request, so
                        // it holds the user's choice whatever the server answers.
                        mUtility.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "checkedstatus" + mSelectedMedia.getId(), "true");
                        completeTrick();
                    } else {
                        mTrickstatus = "0";
                        mUtility.saveDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "checkedstatus" + mSelectedMedia.getId(), "false");
                        completeTrick();
                    }
                } else {
                    showCustomDialog(getString(R.string.err_msg_learner));
                }
            }
        });

        mTitleView.setText(mSelectedMedia.getVideo_title());
        mDescriptionView.setText(mSelectedMedia.getDescription());
    }

    private void initializeViews() {
        playYoutube(mSelectedMedia.getYoutubevidid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen:
                goFullScreen();
                break;
            case R.id.providefeedback:
                if(!mUtility.isGuest()){
                    addFeedback();
                }else {
                    showCustomDialog(getString(R.string.err_msg_learner));
                }
                break;
        }
    }

    /**
     * Without a network only the network dialog is shown and no request or loader starts.
     * Otherwise the loader starts and the shared CompleteTrick object is refilled from the session
     * fields and mTrickstatus before sending. The loader is stopped in either redirection
     * callback.
     */
    private void completeTrick()
    {
        if(!mUtility.isNetworkAvailable(this))
        {
            mUtility.showCustomDialog(getString(R.string.network_service_message));
        }
        else
        {
            mUtility.startLoader(this,R.drawable.image_for_rotation);
            mCompleteTrickObj.trickStatus =mTrickstatus;
            mCompleteTrickObj.deviceId=mDeviceId;
            mCompleteTrickObj.deviceType="android";
            // The request identifies the trick by getTricks_id, while the feedback request uses
            // getId.
            mCompleteTrickObj.trickId=mSelectedMedia.getTricks_id();
            mCompleteTrickObj.token=mTokenId;
            mCompleteTrickObj.userId = mUserId;
            mCompleteTrickObj.isGuest = mIsGuest;
            mTrickManagerObj.completeTrick(mCompleteTrickObj);

        }
    }

    /**
     * The YouTube container is shown and the VideoView and its layout are hidden. The video id is
     * passed to YoutubePlayerFragment under the "youtubeurl" argument key, and the fragment
     * replaces whatever is in the container.
     */
    private void playYoutube(String videoId) {

        mYoutubeVideoView.setVisibility(View.VISIBLE);
        mVideoViewLayout.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("youtubeurl", videoId);
        YoutubePlayerFragment fragobj = new YoutubePlayerFragment();
        FragmentManager fManager = getSupportFragmentManager();
        fragobj.setArguments(bundle);
        fManager.beginTransaction().replace(R.id.youtubeview, fragobj)
                .addToBackStack(null).commit();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    private boolean networkConnectivity() {
        ConnectivityManager cMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cMgr.getActiveNetworkInfo();
        return net != null && net.isConnected();

    }

    /**
     * Forces landscape, then arms the listener to watch for the device being turned. The first
     * call creates the listener, which is enabled only if system auto-rotate is on. Later calls
     * re-enable the existing listener without checking that setting.
     */
    public void goFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        if (sensorEvent == null) {
            initialiseSensor(true);
        } else {
            sensorEvent.enable();
        }
    }

    /**
     * Created lazily on the first fullscreen or shrink request and then reused; onPause and
     * onResume disable and re-enable it.
     */
    OrientationEventListener sensorEvent;

    private void initialiseSensor(boolean recheckRotationSettings) {
        sensorEvent = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {

                // Readings are device angles from 0 to 359, and -1 when the device lies flat,
                // which matches none of the ranges. Example: in the landscape watch a reading of
                // 270 falls in 240..300 and moves to the switch state. A later reading of 10 (at
                // most 40, or at least 320) unlocks the orientation, clears the state and stops
                // the listener.
                if (null != mSensorStateChanges
                        && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
                        && orientation >= 240 && orientation <= 300) {
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
                } else if (null != mSensorStateChanges
                        && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
                        && (orientation <= 40 || orientation >= 320)) {
                    // SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system, so the
                    // screen rotates with the device again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mSensorStateChanges = null;

                    sensorEvent.disable();
                } else if (null != mSensorStateChanges
                        && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES
                        && ((orientation >= (240 + 60) && orientation <= 359) || (orientation >= 0 && orientation <= 45))) {
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;

                } else if (null != mSensorStateChanges
                        && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD
                        && ((orientation <= (240 + 60) && orientation >= 240) || (orientation <= 40 + 90 && orientation >= 40 + 20))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    mSensorStateChanges = null;

                    sensorEvent.disable();
                }

            }
        };

        // A setting value of 1 means system auto-rotate is on, and only then is the listener
        // enabled. Otherwise the requested orientation stays locked. When recheckRotationSettings is
        // false, the listener is created but never enabled here.
        if (recheckRotationSettings) {
            int autoRotate = Settings.System.getInt(
                    VideoPlayerPrerequisiteActivity.this.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);

            if (autoRotate == 1) {
                sensorEvent.enable();
            } else {
                sensorEvent.disable();
            }
        }
    }

    /**
     * Mirror of goFullScreen: forces portrait and arms the portrait watch, creating the listener
     * on first use.
     */
    public void shrinkToPotraitMode() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
        if (sensorEvent == null) {
            initialiseSensor(true);
        } else {
            sensorEvent.enable();
        }
    }

    // Setup ActionBar and the Title
    private void setupActionBar(String videoTitle) {

        // The up arrow enabled here routes through onOptionsItemSelected with android.R.id.home.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(videoTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

    }

    // The orientation listener is off while the screen is paused, and comes back on resume while a
    // forced orientation still waits for its release (with system auto-rotate on).
    @Override
    protected void onPause() {
        super.onPause();
        if (sensorEvent != null) sensorEvent.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-rotate is read again on each resume, so a setting changed while paused takes
        // effect.
        if (sensorEvent != null && mSensorStateChanges != null && Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
            sensorEvent.enable();
    }

    // Handling the Home key and going back to the trick list
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The current configuration decides. In landscape, Up only shrinks to portrait. In
                // portrait, it opens TrickListActivity with the lists, which may carry updated
                // completion flags, plus the track id and tier position from preferences.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    shrinkToPotraitMode();
                } else {
                    Intent intent = new Intent(this, TrickListActivity.class);
                    intent.putExtra("tricklist", (Serializable) mTricksList);
                    intent.putExtra("track_id", track_id);
                    intent.putExtra("tier_position",tier_position);
                    startActivity(intent);
                    finish();
                    ActivityCompat.finishAfterTransition(this);
                }
                break;
        }

        // True is returned for every item id, including ones not handled above.
        return true;
    }

    //Give full screen mode to video
    private void updateMetadata(boolean multiWindowMode) {

        // Landscape: the text views are hidden and the video area takes the full display size plus
        // the action bar height, centred. For example, a 1920x1080 display with a 168 px bar gives
        // 1920x1248.
        if (!multiWindowMode) {
            mDescriptionView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
            mAuthorView.setVisibility(View.GONE);
            Point videoBounds = getDisplaySize(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    videoBounds.x, videoBounds.y + getSupportActionBar().getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(params);
            // The YouTube container gets its own params object built from the same values, so both
            // views take the same size.
            mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(params));
            mVideoView.invalidate();

        } else {
            mDescriptionView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mAuthorView.setVisibility(View.VISIBLE);
            Point videoBounds = getDisplaySize(this);

            // Portrait: full width, with height from the 9/16 factor, placed below the toolbar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    videoBounds.x, (int) (videoBounds.x * mAspectRatio));
            params.addRule(RelativeLayout.BELOW, R.id.toolbar);
            mVideoView.setLayoutParams(params);
            mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(params));
            mVideoView.invalidate();
        }

    }

    /**
     * Returns the display size in pixels for the current orientation, so it differs before and
     * after a rotation.
     */
    public static
    Point getDisplaySize(final Context c)
    {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Point(width, height);
    }

    @Override
    public void onBackPressed() {

        // Back mirrors Up: landscape first shrinks to portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            shrinkToPotraitMode();
        } else {
            // Same target and extras as the Up action in portrait.
            Intent intent = new Intent(this, TrickListActivity.class);
            intent.putExtra("tricklist", (Serializable) mTricksList);
            intent.putExtra("track_id", track_id);
            intent.putExtra("tier_position", tier_position);
            startActivity(intent);
            ActivityCompat.finishAfterTransition(this);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The action bar is shown for every configuration change, including orientations other
        // than portrait and landscape, which get nothing else.
        getSupportActionBar().show();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait leaves fullscreen and makes the system bars visible again before the video
            // is resized with the text shown.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
            updateMetadata(true);

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape enters fullscreen and dims the system bars (low profile) before the video
            // is expanded.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            updateMetadata(false);
        }

    }

    /**
     * Code 110 reads the shared completion reply from AppInstance.trickObj. A server status of "1"
     * updates the status text and writes the requested value into the selected media and the
     * prerequisite at pre_trick_position. It then re-sets mPreTrickList on the trick at
     * trick_position, so Back or Up returns the change. Any other status shows the server message.
     * Other codes only stop the loader.
     */
    @Override
    public void onSuccessRedirection(int callbackvalue) {
        mUtility.stopLoader();
        // 110: complete trick response
        if(callbackvalue==110)
        {
            mUtility.stopLoader();
            String status= AppInstance.trickObj.status;
            String message= AppInstance.trickObj.message;

            // Both list lookups happen before the status check, so the lists must be present and
            // the two positions in range for every 110 reply.
            PreRequisiteDetail mprereqdetail=mPreTrickList.get(pre_trick_position);
            TrickDetail mtricklistdetail=mTricksList.get(trick_position);


            if(status.equalsIgnoreCase("1"))
            {
                if(mTrickstatus.equalsIgnoreCase("1"))
                {
                    mTrickStatusView.setText(getString(R.string.trickcompleted));
                    mSelectedMedia.setIs_completed("1");
                    mprereqdetail.setIs_completed("1");
                    mtricklistdetail.setPrerequisiteList(mPreTrickList);
                }
                else
                {
                    mTrickStatusView.setText(getString(R.string.marktrickascomplete));
                    mSelectedMedia.setIs_completed("0");
                    mprereqdetail.setIs_completed("0");
                    mtricklistdetail.setPrerequisiteList(mPreTrickList);
                }

                // A successful update uses this activity's dialog; a failed one uses the Utility
                // dialog.
                showCustomDialog(message);
            }
            else
            {
                mUtility.showCustomDialog(message);
            }
        }
        // 115: add feedback response
        if (callbackvalue == 115) {
            mUtility.stopLoader();
            // Feedback replies show the server message only on status "1"; otherwise a general
            // error text replaces it.
            String status = AppInstance.feedObj.status;
            String message = AppInstance.feedObj.message;
            if (status.equalsIgnoreCase("1")) {
                mUtility.showCustomDialog(message);
            } else {
                mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
            }
        }
    }

    /**
     * The message and callback value are ignored; every failure stops the loader and shows the
     * same general error.
     */
    @Override
    public void onFailureRedirection(String message, int callbackvalue) {
        mUtility.stopLoader();
        mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
    }

    /**
     * Kept as a field so the send listener reads the text typed into the current feedback dialog.
     */
    EditText addfeedback;

    /**
     * The dialog stays open when the text is empty or the network is missing, with an error dialog
     * shown over it. Otherwise the loader starts, the shared AddFeedback object is filled with the
     * video id, the comment and session values, the request is sent, and the dialog is dismissed.
     * The reply arrives as callback 115.
     */
    public void addFeedback() {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog_addfeedback, null);

        addfeedback = (EditText) view.findViewById(R.id.writemessage);
        Button sendmessage = (Button) view.findViewById(R.id.sendmessage);
        Button cancelmessage = (Button) view.findViewById(R.id.cancelmessage);

        sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!addfeedback.getText().toString().isEmpty())
                {
                    if(!mUtility.isNetworkAvailable(VideoPlayerPrerequisiteActivity.this))
                    {
                        mUtility.showCustomDialog(getString(R.string.network_service_message));
                    }
                    else
                    {
                        mUtility.startLoader(VideoPlayerPrerequisiteActivity.this,R.drawable.image_for_rotation);
                        mAddFeedbackObj.videoId=mSelectedMedia.getId();
                        mAddFeedbackObj.deviceId=mDeviceId;
                        mAddFeedbackObj.comment=addfeedback.getText().toString();
                        mAddFeedbackObj.deviceType="android";
                        mAddFeedbackObj.token=mTokenId;
                        mAddFeedbackObj.userId=mUserId;
                        mTrickManagerObj.provideFeedback(mAddFeedbackObj);
                        mMaterialDialog.dismiss();
                    }
                }
                else
                {
                    mUtility.showCustomDialog(getString(R.string.input_err_msg));
                }

            }
        });
        cancelmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();
    }

    /**
     * Each call creates a new dialog and overwrites mMaterialDialog. The submit button dismisses
     * whatever dialog that field refers to when it is clicked.
     */
    public void showCustomDialog(String message)
    {
        mMaterialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_messagedialog, null);

        TextView msg = (TextView) view.findViewById(R.id.message);
        msg.setMovementMethod(new ScrollingMovementMethod());
        msg.setText(message);
        TextView submit = (TextView) view.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();
    }

}
