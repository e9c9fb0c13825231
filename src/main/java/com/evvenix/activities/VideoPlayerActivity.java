/*
 * Plays one trick's video in an embedded YouTube fragment and lets a signed-in user mark the trick
 * complete, send feedback, upload or delete their own video, and browse other users' uploads. The
 * trick, its list index and the list arrive in the launching intent, and the user credentials and
 * guest flag come from shared preferences. Both feed the request objects handed to
 * TiersTricksManager and VideoUploadManager. Those managers answer through the ServiceRedirection
 * callbacks, where the request id (110, 115 or 1125) picks which shared AppInstance result to read
 * and which views to refresh. Each of the three requests starts a loader that the callbacks stop.
 * Full screen forces landscape, and an OrientationEventListener state machine releases the forced
 * orientation once the device has physically turned into it and back out again.
 */
package com.evvenix.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.support.v7.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.evvenix.Fragments.YoutubePlayerFragment;
import com.evvenix.dataobject.AddFeedback;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.dataobject.VideoUploadModel;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.interfaces.UpdatedTrickListCallback;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.managers.VideoUploadManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Acts as its own click listener for the four tappable views and as the ServiceRedirection for
 * both managers, so every network reply for this screen arrives in onSuccessRedirection or
 * onFailureRedirection.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, ServiceRedirection {

    RelativeLayout mVideoViewLayout, mYoutubeVideoView;
    EditText addfeedback;
    /**
     * Created on first use by initialiseSensor, then disabled in onPause and re-enabled in
     * onResume while an orientation release is still pending.
     */
    OrientationEventListener sensorEvent;
    String status;
    int tier_position;
    private VideoView mVideoView;
    private TextView mDescriptionView;
    private TextView mAuthorView;
    /**
     * Height over width (9/16), so the portrait video area is a 16:9 box spanning the screen
     * width; for example, 1080 px wide gives (int)(1080 × 0.5625) = 607 px high.
     */
    private final float mAspectRatio = 0.5625F;
    private TextView mTitleView;
    private TextView mTrickStatusView, mUploadText;
    private CheckBox mCompleteTrick;
    private TextView mfullScreen, mfeedbackIcon, mProvidefeedback;
    private TrickDetail mSelectedMedia;
    private List<TrickDetail> mTrickList;
    private UpdatedTrickListCallback mUpdatedTrickList;
    /**
     * mTrickstatus holds "1" or "0" as last chosen by the checkbox; completeTrick sends it, and
     * the 110 reply reads it again to decide which label to show.
     */
    private String mDeviceId, mUserId, mTokenId, mTrickstatus;
    private TiersTricksManager mTrickManagerObj;
    private VideoUploadManager mVideoUploadManager;
    private AddFeedback mAddFeedbackObj;
    private AQuery mAquery;
    private Typeface mFont;
    CompleteTrick mCompleteTrickObj;
    private Utility mUtility;
    private MaterialDialog mMaterialDialog;
    private Boolean mTrickCompleteTag = false, mFeedbackTag = false;
    /**
     * Whether the user already has an uploaded video for this trick; onClick uses it to choose
     * between delete and upload, and updateIconsForUpload keeps it in step with the icon.
     */
    private boolean isStudentUploadExist = false;
    private TextView mUploadIcon;
    private String mIsGuest, from_page, track_id;
    /**
     * Index of this trick within mTrickList, used to update that entry when a completion reply
     * arrives.
     */
    private int position;
    private LinearLayout mllUploadContainer;
    private Button btnSeeOtherUpload;

    public VideoPlayerActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_player);
        mAquery = new AQuery(this);
        mUtility = new Utility(this);
        // The icon text views show glyphs from this font, such as the trash and upload strings set
        // in updateIconsForUpload.
        mFont = Typeface.createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        // Read the selected trick from the intent.
        if (getIntent().getExtras() != null) {
            mSelectedMedia = TrickDetail.fromBundle(getIntent().getBundleExtra("media"));
            // Falls back to 0 when the extra is absent.
            position = getIntent().getIntExtra("trick_position", 0);
            from_page = getIntent().getStringExtra("from_page");
            setupActionBar(mSelectedMedia.getVideo_title());
        }
        // The list is read outside the extras check; onSuccessRedirection indexes it with position
        // when a completion reply comes back.
        mTrickList = (List<TrickDetail>) getIntent().getSerializableExtra("tricklist");

        // loadViews must run first: playYoutube in initializeViews uses the YouTube container that
        // loadViews binds, and loadViews itself needs mSelectedMedia set above.
        loadViews();
        initializeViews();
    }

    private void loadViews() {
        // Bind views.
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        btnSeeOtherUpload = (Button) findViewById(R.id.btnSeeOtherVideo);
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
        mUploadIcon = (TextView) findViewById(R.id.uploadIcon);
        mUploadText = (TextView) findViewById(R.id.uploadText);
        mllUploadContainer = (LinearLayout) findViewById(R.id.llUploadContainer);

        mUtility = new Utility(this);
        mAddFeedbackObj = new AddFeedback();
        // All credentials come from one preferences file and are captured once here. completeTrick
        // and addFeedback reuse these copies, while deleteTrick reads them again at tap time.
        mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mIsGuest = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");

        mCompleteTrickObj = new CompleteTrick();
        mTrickManagerObj = new TiersTricksManager(this, this);
        mVideoUploadManager = new VideoUploadManager(this, this);

        // Binding the textfont.
        mfullScreen.setTypeface(mFont);
        mfeedbackIcon.setTypeface(mFont);
        mUploadIcon.setTypeface(mFont);
        // Adds the underline flag to the existing paint flags so the button looks like a link
        // without losing its other text styling.
        btnSeeOtherUpload.setPaintFlags(btnSeeOtherUpload.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tier_position = mUtility
                .readDataFromSharedPreferences(
                        "deviceidprefname",
                        Context.MODE_PRIVATE, "tier_position");
        track_id = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "trackid");
        // "1" marks the trick completed; any other non-empty value shows it as not done, and an
        // empty value leaves the checkbox and label as the layout defines them.
        String is_completed = mSelectedMedia.getIs_completed();
        if (mUtility.isGuest()) {
            mTrickStatusView.setText(getString(R.string.marktrickascomplete));
            mTrickStatusView.setTextColor(Color.GRAY);
            btnSeeOtherUpload.setTextColor(Color.GRAY);
        } else {
            if (!is_completed.isEmpty()) {
                if (is_completed.equalsIgnoreCase("1")) {
                    // These setChecked calls run before the change listener is attached below, so
                    // restoring the saved state sends no request to the server.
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

        //Set Onclick Listener
        mfullScreen.setOnClickListener(this);
        mProvidefeedback.setOnClickListener(this);
        btnSeeOtherUpload.setOnClickListener(this);
        mllUploadContainer.setOnClickListener(this);

        //Check box checked listener
        mCompleteTrick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (!mUtility.isGuest()) {

                    if (isChecked) {
                        mTrickstatus = "1";
                        mUtility.saveDataInSharedPreferences(
                                "deviceidprefname", Context.MODE_PRIVATE, "checkedstatus" + mSelectedMedia.getId(), "true");
                        completeTrick();
                    } else {
                        mTrickstatus = "0";
                        mUtility.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "checkedstatus" + mSelectedMedia.getId(), "false");
                        completeTrick();
                    }

                } else {
                    showCustomDialog(getString(R.string.err_msg_learner));
                }
            }
        });
        // Set Metadata into views.
        mTitleView.setText(mSelectedMedia.getVideo_title());
        mDescriptionView.setText(mSelectedMedia.getDescription());

        // Upload visibility depends on the completion state read above. The icon then shows delete
        // or upload depending on whether an upload id is already present.
        checkForUploadScreen(is_completed);
        System.out.println("in video player " + from_page + " Data ->" + mSelectedMedia.toString());
        if (mSelectedMedia != null)
            updateIconsForUpload(mSelectedMedia.getIsStudentsUploadVideo() > 0);
    }

    /**
     * Shows the upload container only when the trick allows uploads (allow_upload not "0"), the
     * stored is_guest flag is "0" and the trick is completed ("1"). For example, allow_upload "1",
     * is_guest "0" and is_completed "0" hide it, so a trick must be marked complete before
     * uploading. onSuccessRedirection calls this again after each toggle.
     */
    private void checkForUploadScreen(String is_completed) {
        if (mSelectedMedia.getAllow_upload().equals("0")) {
            mllUploadContainer.setVisibility(View.GONE);
        } else {
            if (mIsGuest.equalsIgnoreCase("0")) {
                if (is_completed.equalsIgnoreCase("1"))
                    mllUploadContainer.setVisibility(View.VISIBLE);
                else
                    mllUploadContainer.setVisibility(View.GONE);
            } else {
                mllUploadContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the container between delete mode (trash glyph) and upload mode, and records the
     * mode in isStudentUploadExist for onClick. Callers pass whether the trick's upload id is
     * positive.
     */
    private void updateIconsForUpload(boolean isDeleteUpload) {
        if (isDeleteUpload) {
            isStudentUploadExist = true;
            mUploadIcon.setText(R.string.fa_trash);
            mUploadText.setText(R.string.deleteVideo);
        } else {
            isStudentUploadExist = false;
            mUploadIcon.setText(R.string.fa_upload);
            mUploadText.setText(R.string.uploadVideo);
        }
    }

    /**
     * Hands the trick's YouTube id to the player fragment.
     */
    private void initializeViews() {
        playYoutube(mSelectedMedia.getYoutubevidid());
    }

    /**
     * Guests are turned away from feedback and from other users' videos with a message, while the
     * full-screen button works for everyone. The upload container can only be tapped when
     * checkForUploadScreen has made it visible.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fullscreen:
                goFullScreen();
                break;
            case R.id.providefeedback:
                if (!mUtility.isGuest()) {
                    addFeedback();
                } else {
                    showCustomDialog(getString(R.string.err_msg_learner));
                }
                break;
            case R.id.btnSeeOtherVideo:
                if (!mUtility.isGuest()) {
                    navigateToSeeOtherVideos();
                } else {
                    showCustomDialog(getString(R.string.err_msg_learner_toview));
                }
                break;
            case R.id.llUploadContainer:
                // With an existing upload the tap asks to delete it; otherwise the trick goes to
                // UploadVideoActivity under request code 1002.
                if (isStudentUploadExist)
                    deleteTrick();
                else
                    startActivityForResult(new Intent(this, UploadVideoActivity.class).putExtra("DATA", mSelectedMedia), 1002);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the upload screen closes this player as well, whatever its result code,
        // instead of refreshing the upload state here.
        if (requestCode == 1002)
            finish();
    }

    /**
     * Asks for confirmation before deleting, and only the positive button sends a request. The
     * video id sent is the trick's upload id, the same number updateIconsForUpload tested as
     * positive. The reply arrives as request 1125.
     */
    private void deleteTrick() {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to delete your uploaded video")
                .setIcon(android.R.drawable.ic_menu_delete)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The loader covers the delete request until its result arrives in
                        // onSuccessRedirection under request 1125, or in onFailureRedirection.
                        mUtility.startLoader(VideoPlayerActivity.this, R.drawable.image_for_rotation);
                        VideoUploadModel.DeleteVideoModel deleteVideoModel = new VideoUploadModel.DeleteVideoModel();
                        deleteVideoModel.setUserId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "userid"));
                        deleteVideoModel.setDeviceId(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "deviceidname"));
                        deleteVideoModel.setDeviceType("android");
                        deleteVideoModel.setToken(mUtility.readDataInSharedPreferences("deviceidprefname", MODE_PRIVATE, "tokenid"));
                        deleteVideoModel.setTrickId(mSelectedMedia.getTricks_id());
                        // Concatenating with "" turns the int upload id into a String.
                        deleteVideoModel.setVideoId(mSelectedMedia.getIsStudentsUploadVideo() + "");
                        mVideoUploadManager.deleteVideoForTrick(deleteVideoModel);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the list of other users' uploads for this trick, passing the trick id under the key
     * "trackid" together with the title.
     */
    private void navigateToSeeOtherVideos() {
        startActivity(new Intent(this, SeeTrickOtherVideosActivity.class)
                .putExtra("trackid", mSelectedMedia.getTricks_id())
                .putExtra("video_Title", mSelectedMedia.getVideo_title()));
    }

    /**
     * Checks the network before starting the loader, so an offline tap shows a message without
     * leaving a spinner running. The checkbox listener must already have set mTrickstatus. The
     * shared mCompleteTrickObj is refilled on each call, and the reply comes back as request 110.
     */
    private void completeTrick() {
        if (!mUtility.isNetworkAvailable(VideoPlayerActivity.this)) {
            mUtility.showCustomDialog(getString(R.string.network_service_message));
            return;
        }
        mUtility.startLoader(this,
                R.drawable.image_for_rotation);
        mCompleteTrickObj.trickStatus = mTrickstatus;
        mCompleteTrickObj.deviceId = mDeviceId;
        mCompleteTrickObj.deviceType = "android";
        mCompleteTrickObj.trickId = mSelectedMedia.getTricks_id();
        mCompleteTrickObj.token = mTokenId;
        mCompleteTrickObj.userId = mUserId;
        mCompleteTrickObj.isGuest = mIsGuest;
        mTrickManagerObj.completeTrick(mCompleteTrickObj);
    }

    /**
     * Shows only the YouTube container and hides the plain VideoView. It then places a fresh
     * YoutubePlayerFragment there, passing the id under the key "youtubeurl"; replace swaps out
     * any fragment already in that container.
     */
    private void playYoutube(String youtubeId) {
        mYoutubeVideoView.setVisibility(View.VISIBLE);
        mVideoViewLayout.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("youtubeurl", youtubeId);
        // set Fragmentclass Arguments
        YoutubePlayerFragment fragobj = new YoutubePlayerFragment();
        FragmentManager fManager = getSupportFragmentManager();
        fragobj.setArguments(bundle);
        fManager.beginTransaction().replace(R.id.youtubeview, fragobj).addToBackStack(null).commit();
    }

    /**
     * Check network Connectivity
     *
     * @return true if a network connection is active
     */
    private boolean networkConnectivity() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // A null active network info means there is no network at all.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Locks the screen to landscape at once and arms the state machine to wait for the device
     * itself to reach landscape. The listener is created on first use, and later calls re-enable
     * it only when system auto-rotate is on. With auto-rotate off, the sensor never releases the
     * landscape lock.
     */
    public void goFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        if (sensorEvent == null)
            initialiseSensor(true);
        else if (autoRotateOn())
            sensorEvent.enable();
    }

    /**
     * Readings are in degrees, with about 0 for upright and about 90 or 270 for sideways. After a
     * forced landscape, a reading of 240–300 arms the release, and a later 0–40 or 320–359
     * releases it. After a forced portrait, 300–359 or 0–45 arms it, and 240–300 or 60–130
     * releases it.
     */
    private void initialiseSensor(boolean isChangeSetting) {
        sensorEvent = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // For example, a user taps full screen while holding the phone upright. The screen
                // turns landscape and readings near 0 change nothing. Turning the phone to 270
                // arms the release, and turning it back to 10 unlocks the orientation, so the
                // screen follows the phone back to portrait.
                if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES && orientation >= 240 && orientation <= 300) {
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD && (orientation <= 40 || orientation >= 320)) {
                    // UNSPECIFIED hands orientation back to the system. The listener then stops
                    // itself until goFullScreen or shrinkToPotraitMode arms it again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mSensorStateChanges = null;
                    sensorEvent.disable();
                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES && ((orientation >= 300 && orientation <= 359) || (orientation >= 0 && orientation <= 45))) {
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;
                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD && ((orientation <= 300 && orientation >= 240) || (orientation <= 130 && orientation >= 60))) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mSensorStateChanges = null;
                    sensorEvent.disable();
                }
            }
        };
        // A new listener starts disabled. It is turned on only when the caller asks and
        // auto-rotate is on; with false it stays off.
        if (isChangeSetting)
            if (autoRotateOn())
                sensorEvent.enable();
            else sensorEvent.disable();
    }

    /** True when system auto-rotate is on, the only case in which the listener runs. */
    private boolean autoRotateOn() {
        // A missing setting reads as 0, which counts as off.
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * The WATCH states wait for the device to match the forced orientation. The SWITCH states wait
     * for it to leave, and leaving releases the lock.
     */
    private enum SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD, WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD
    }

    /**
     * Current step of the orientation state machine; null when no forced orientation is waiting to
     * be released.
     */
    private SensorStateChangeActions mSensorStateChanges;

    /**
     * Mirrors goFullScreen: locks portrait and waits for the device to be upright before
     * releasing. The back button and the up arrow call this in landscape, so they leave full
     * screen instead of closing the screen.
     */
    public void shrinkToPotraitMode() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
        if (sensorEvent == null)
            initialiseSensor(true);
        else if (autoRotateOn())
            sensorEvent.enable();
    }

    /**
     * Uses the layout's toolbar as the action bar, titled with the trick's video title. The up
     * arrow it enables is handled in onOptionsItemSelected.
     */
    private void setupActionBar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        if (sensorEvent != null && mSensorStateChanges != null && autoRotateOn())
            sensorEvent.enable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                shrinkToPotraitMode();
            } else {
                if (from_page.equalsIgnoreCase("TrickProgress")) {
                    finish();
                    ActivityCompat.finishAfterTransition(VideoPlayerActivity.this);
                } else {
                    finish();
                    ActivityCompat.finishAfterTransition(VideoPlayerActivity.this);
                }
            }
        }
        return true;
    }

    /**
     * false gives the landscape layout: the text views are hidden and the video area fills the
     * display plus the action bar height, centred. For example, a 1920×1080 display with a 168 px
     * bar gives 1920×1248. true gives the portrait layout: the text is shown, and the area is
     * screen width by width × 0.5625, placed below the toolbar.
     */
    private void updateMetadata(boolean status) {
        if (!status) {
            mDescriptionView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
            mAuthorView.setVisibility(View.GONE);
            Point size = VideoPlayerActivity.getDisplaySize(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size.x, size.y + getSupportActionBar().getHeight());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(lp);
            // The YouTube container gets its own params object built from lp, so it does not share
            // one instance with the VideoView.
            mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(lp));
            mVideoView.invalidate();
        } else {
            mDescriptionView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mAuthorView.setVisibility(View.VISIBLE);
            Point size = VideoPlayerActivity.getDisplaySize(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size.x, (int) (size.x * mAspectRatio));
            lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
            mVideoView.setLayoutParams(lp);
            mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(lp));
            mVideoView.invalidate();
        }
    }

    /**
     * Reads the current display metrics, so width and height swap when the orientation changes.
     * updateMetadata relies on this to size the video for the new orientation.
     */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new Point(width, height);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; in portrait, it finishes the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            shrinkToPotraitMode();
        } else {
            if (from_page.equalsIgnoreCase("TrickProgress")) {
                finish();
                ActivityCompat.finishAfterTransition(VideoPlayerActivity.this);
            } else {
                finish();
                ActivityCompat.finishAfterTransition(VideoPlayerActivity.this);
            }
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getSupportActionBar().show();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow()
                    .clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            updateMetadata(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            updateMetadata(false);
        }
    }

    @Override
    public void onSuccessRedirection(int requestId) {
        mUtility.stopLoader();

        // Complete trick response.
        if (requestId == 110) {

            mUtility.stopLoader();
            String status = AppInstance.trickObj.status;
            String message = AppInstance.trickObj.message;
            // Both the selected trick and its entry at position in mTrickList get the new
            // completion state, so the two stay in step.
            TrickDetail optionObj = mTrickList.get(position);
            // A status of "1" is success. The label then follows mTrickstatus (the value this
            // screen sent), and the upload container is re-evaluated, so marking a trick complete
            // can reveal it. Any other status shows a general error.
            if (status.equalsIgnoreCase("1")) {
                if (mTrickstatus.equalsIgnoreCase("1")) {
                    mTrickStatusView.setText(getString(R.string.trickcompleted));
                    mSelectedMedia.setIs_completed("1");
                    optionObj.setIs_completed("1");
                    checkForUploadScreen("1");
                    updateIconsForUpload(mSelectedMedia.getIsStudentsUploadVideo() > 0);
                } else {
                    mTrickStatusView.setText(getString(R.string.marktrickascomplete));
                    mSelectedMedia.setIs_completed("0");
                    optionObj.setIs_completed("0");
                    checkForUploadScreen("0");
                    updateIconsForUpload(mSelectedMedia.getIsStudentsUploadVideo() > 0);
                }
                showCustomDialog(message);
            } else {
                mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
            }
        }
        // Feedback response.
        if (requestId == 115) {
            mUtility.stopLoader();
            String status = AppInstance.feedObj.status;
            String message = AppInstance.feedObj.message;
            if (status.equalsIgnoreCase("1")) {
                mUtility.showCustomDialog(message);
            } else {
                mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
            }
        }
        // Delete video response.
        if (requestId == 1125) {
            // Deletion reports its result through AppInstance.videoDeleted. It is cleared after
            // being shown so a later delete cannot display the previous message. The upload id is
            // cleared too, and the button reverts to upload.
            Toast.makeText(this, AppInstance.videoDeleted + "", Toast.LENGTH_LONG).show();
            AppInstance.videoDeleted = "";
            mSelectedMedia.setIsStudentsUploadVideo(0);
            updateIconsForUpload(false);
        }
    }

    @Override
    public void onFailureRedirection(String message, int requestId) {

        // Every failed request, whatever its id, stops the loader and shows the same general
        // error.
        mUtility.stopLoader();
        mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
    }

    /**
     * Opens a dialog with a text box. Send requires non-empty text and a network, then sends the
     * comment against the video id from getId (not the trick id that completion uses) and closes
     * the dialog. The reply arrives as request 115. Empty text keeps the dialog open and shows an
     * input error.
     */
    public void addFeedback() {
        mMaterialDialog = new MaterialDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(
                R.layout.customdialog_addfeedback, null);
        addfeedback = (EditText) dialogView.findViewById(R.id.writemessage);
        Button addfeedback_sendbtn = (Button) dialogView.findViewById(R.id.sendmessage);
        Button addfeedback_cancelbtn = (Button) dialogView.findViewById(R.id.cancelmessage);

        addfeedback_sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!addfeedback.getText().toString().isEmpty()) {
                    if (!mUtility.isNetworkAvailable(VideoPlayerActivity.this)) {
                        mUtility.showCustomDialog(getString(R.string.network_service_message));
                        return;
                    }
                    mUtility.startLoader(VideoPlayerActivity.this,
                            R.drawable.image_for_rotation);
                    mAddFeedbackObj.videoId = mSelectedMedia.getId();
                    mAddFeedbackObj.deviceId = mDeviceId;
                    mAddFeedbackObj.comment = addfeedback.getText().toString();
                    mAddFeedbackObj.deviceType = "android";
                    mAddFeedbackObj.token = mTokenId;
                    mAddFeedbackObj.userId = mUserId;
                    mTrickManagerObj.provideFeedback(mAddFeedbackObj);
                    mMaterialDialog.dismiss();
                } else {
                    mUtility.showCustomDialog(getString(R.string.input_err_msg));
                }
            }
        });
        addfeedback_cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(dialogView)
                .show();
    }

    /**
     * Builds a one-button message dialog. This method and addFeedback both store their dialog in
     * mMaterialDialog, so each dismiss button closes whichever dialog was created last.
     */
    public void showCustomDialog(String message) {
        mMaterialDialog = new MaterialDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(
                R.layout.custom_messagedialog, null);
        TextView dialog_message = (TextView) dialogView.findViewById(R.id.message);
        dialog_message.setMovementMethod(new ScrollingMovementMethod());
        dialog_message.setText(message);
        TextView submit = (TextView) dialogView
                .findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(dialogView)
                .show();

    }
}
