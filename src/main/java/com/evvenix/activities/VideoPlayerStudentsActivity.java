/*
 * Plays a selected trick video for a student inside an embedded YouTube fragment and offers a
 * fullscreen mode driven by device rotation. The trick comes from the launching Intent's "media"
 * bundle, and the user's ids and token come from the "deviceidprefname" shared preferences.
 * onCreate sets up the toolbar, then loadViews binds views and listeners, then initializeViews
 * hands the video id to the fragment. Fullscreen forces landscape, and an OrientationEventListener
 * state machine releases that forced orientation once the device is physically turned to match;
 * onConfigurationChanged then resizes the player. Trick completion and feedback requests go
 * through TiersTricksManager, which reports back through the ServiceRedirection callbacks that
 * stop the loader.
 */
package com.evvenix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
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
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.interfaces.UpdatedTrickListCallback;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class VideoPlayerStudentsActivity extends AppCompatActivity implements
		View.OnClickListener, ServiceRedirection {

	private VideoView mVideoView;
	RelativeLayout mYoutubeVideoView;
	/**
	 * Portrait player height is width times this 9:16 factor, e.g. a 1080 px wide screen gives
	 * (int) 607.5 = 607 px.
	 */
	private final float mAspectRatio = (float) 0.5625;
	private TextView mTitleView;
	private TextView mDescriptionView;
	private TextView mAuthorView;
	private TextView mfullScreen, mTrickStatusView, mProvidefeedback, mfeedbackIcon;
	Button btnSeeOtherUpload;
	EditText addfeedback;
	/**
	 * mTrickstatus holds "1" or "0" and is set by the checkbox listener just before completeTrick
	 * copies it into the request.
	 */
	private String mUserId, mTokenId, mDeviceId, mTrickstatus, mIsGuest;
	private AddFeedback mAddFeedbackObj;
	CompleteTrick mCompleteTrickObj;
	private TiersTricksManager mTrickManagerObj;
	private Utility mUtility;
	private CheckBox mCompleteTrick;
	private MaterialDialog mMaterialDialog;
	RelativeLayout mVideoViewLayout;
	String from_page;
	String status;
	int tier_position;
	String track_id;

	private Boolean mTrickCompleteTag = false;
	private Boolean mFeedbackTag = false;

	private Typeface mFont;
	private AQuery mAquery;

	private TrickDetail mSelectedMedia;
	private int position;

	private List<TrickDetail> mTrickList;

	private UpdatedTrickListCallback mUpdatedTrickList;

	/**
	 * Two-stage state machine for the rotation listener: a WATCH_* value is armed by the
	 * fullscreen or shrink action, the matching SWITCH_* value is reached once the device is held
	 * in the forced pose, and null means the listener has nothing to do.
	 */
	private enum SensorStateChangeActions {
		WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD, WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD

	};

	// pointer to instace of local class to handle the user rotating the
	// phone/tablet device around in its hands, which will overides any other
	// orientation configuring being done by developers
	OrientationEventListener sensorEvent;
	// an enum to define the current state of the app so that button presses
	// don't overlap
	private SensorStateChangeActions mSensorStateChanges;

	/**
	 * The order matters: setContentView must run before any findViewById, mFont must exist before
	 * loadViews applies it, and the extras must be read before loadViews uses mSelectedMedia and
	 * from_page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_video_player);

		mAquery = new AQuery(this);
		mUtility = new Utility(this);
		mFont = Typeface.createFromAsset(getAssets(),
				"fonts/fontawesome-webfont.ttf");

		if (getIntent().getExtras() != null) {

			mSelectedMedia = TrickDetail.fromBundle(getIntent().getBundleExtra(
					"media"));

			// The position defaults to 0 when the extra is absent.
			position = getIntent().getIntExtra("trick_position", 0);
			from_page = getIntent().getStringExtra("from_page");

			try {

				String toolbarTitle = "";

				// A literal "null" string, in any case such as "NULL", counts as missing and
				// yields the placeholder title.
				if (mSelectedMedia.getVideo_title() != null
						&& !mSelectedMedia.getVideo_title().equalsIgnoreCase(
								"null")) {
					toolbarTitle = mSelectedMedia.getVideo_title();
				} else {
					toolbarTitle = "Title Not Available";
				}

				// The toolbar is only set up when the Intent carries extras.
				setupActionBar(toolbarTitle);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		loadViews();

		initializeViews();
	}

	private void loadViews() {

		mVideoView = (VideoView) findViewById(R.id.videoView1);
		btnSeeOtherUpload = (Button) findViewById(R.id.btnSeeOtherVideo);
		mTitleView = (TextView) findViewById(R.id.textView1);
		// The title starts hidden; updateMetadata(true) shows it again after a change to portrait.
		mTitleView.setVisibility(View.GONE);
		mDescriptionView = (TextView) findViewById(R.id.textView2);
		// Lets a long description scroll inside its own TextView.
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
		mAddFeedbackObj = new AddFeedback();
		// Every credential comes from the same preferences file under a different key, and these
		// values later fill the completion and feedback requests.
		mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname",
				Context.MODE_PRIVATE, "deviceidname");
		mUserId = mUtility.readDataInSharedPreferences("deviceidprefname",
				Context.MODE_PRIVATE, "userid");
		mTokenId = mUtility.readDataInSharedPreferences("deviceidprefname",
				Context.MODE_PRIVATE, "tokenid");
		mIsGuest = mUtility.readDataInSharedPreferences("deviceidprefname",
				Context.MODE_PRIVATE, "is_guest");
		mCompleteTrickObj = new CompleteTrick();
		// The activity is passed both as Context and as the ServiceRedirection listener, so
		// request results arrive at onSuccessRedirection and onFailureRedirection.
		mTrickManagerObj = new TiersTricksManager(this, this);

		mfullScreen.setTypeface(mFont);
		mfeedbackIcon.setTypeface(mFont);
		// OR-ing keeps the button's existing paint flags and adds only the underline.
		btnSeeOtherUpload.setPaintFlags(btnSeeOtherUpload.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		tier_position=mUtility.readDataFromSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tier_position");
		track_id=mUtility.readDataInSharedPreferences("deviceidprefname",
				Context.MODE_PRIVATE, "trackid");

		mfullScreen.setOnClickListener(this);
		mProvidefeedback.setOnClickListener(this);
		btnSeeOtherUpload.setOnClickListener(this);

		mCompleteTrick
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// A guest only gets the learner error dialog; no preference is written and
						// no request is sent.
						if (!mUtility.isGuest()) {
							if (isChecked) {
								// The checked state is stored per trick under "checkedstatus" plus
								// the media id, e.g. id 42 gives key "checkedstatus42" with value
								// "true", and this is saved before the request, whatever its
								// outcome.
								mTrickstatus = "1";
								// Trick CheckBox Checked
								mUtility.saveDataInSharedPreferences(
										"deviceidprefname",
										Context.MODE_PRIVATE,
										"checkedstatus"
												+ mSelectedMedia.getId(),
										"true");
								completeTrick();

							} else {
								mTrickstatus = "0";
								// Trick Checkbox Unchecked
								mUtility.saveDataInSharedPreferences(
										"deviceidprefname",
										Context.MODE_PRIVATE,
										"checkedstatus"
												+ mSelectedMedia.getId(),
										"false");
								completeTrick();

							}
						} else {
							showCustomDialog(getString(R.string.err_msg_learner));
						}

					}
				});

		// Any exception while reading the title falls back to "No Title".
		try {
			String videoTitle = "";

			if (mSelectedMedia.getVideo_title() != null
					&& !mSelectedMedia.getVideo_title().equalsIgnoreCase("null")) {
				videoTitle = mSelectedMedia.getVideo_title();
			} else {
				videoTitle = "Title Not Available";
			}

			mTitleView.setText(videoTitle);

		} catch (Exception e) {

			e.printStackTrace();
			mTitleView.setText("No Title");
		}

		try {

			String videoDesc = "";

			if (mSelectedMedia.getDescription() != null
					&& !mSelectedMedia.getDescription().equalsIgnoreCase(
							"null")) {
				videoDesc = mSelectedMedia.getDescription();
			} else {
				videoDesc = "Description Not Available";
			}

			mDescriptionView.setText(videoDesc);

		} catch (Exception e) {

			e.printStackTrace();

		}

		// The "see other uploads" link appears only when the caller passed from_page
		// "TrickProgress", compared case-insensitively.
		if (from_page.equalsIgnoreCase("TrickProgress")) {
			btnSeeOtherUpload.setVisibility(View.VISIBLE);
		} else {
			btnSeeOtherUpload.setVisibility(View.GONE);
		}

		// The status, feedback and checkbox views stay hidden on this screen even though their
		// listeners were attached above.
		mTrickStatusView.setVisibility(View.GONE);
		mfeedbackIcon.setVisibility(View.GONE);
		mCompleteTrick.setVisibility(View.GONE);
		mProvidefeedback.setVisibility(View.GONE);
		View llVideoDescContainer = findViewById(R.id.llVideoDescContainer);
		llVideoDescContainer.setVisibility(View.GONE);

	}

	private void initializeViews() {

		playYoutube(mSelectedMedia.getYoutubevidid());
	}

	/**
	 * Perform action on the view click in activity
	 * 
	 * @param v
	 *            -> view using which action need to be performed
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; unknown ids are ignored.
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
			navigateToSeeOtherVideos();
			break;

		default:
			break;
		}

	}

	private void navigateToSeeOtherVideos() {
		// The trick id travels under the key "trackid" and the title under "video_Title".
		Intent intent = new Intent(this, SeeTrickOtherVideosActivity.class)
				.putExtra("trackid", mSelectedMedia.getTricks_id())
				.putExtra("video_Title", mSelectedMedia.getVideo_title());
		startActivity(intent);

	}

	/**
	 * With a network, it starts the loader and sends the request, and the loader is stopped by the
	 * ServiceRedirection callbacks; without one, it shows a message and sends nothing.
	 */
	private void completeTrick() {

		if (this.mUtility
				.isNetworkAvailable(VideoPlayerStudentsActivity.this)) {
			this.mUtility.startLoader(
					VideoPlayerStudentsActivity.this,
					R.drawable.image_for_rotation);

			// The same CompleteTrick object is reused for every call, with all of its fields
			// overwritten each time.
			this.mCompleteTrickObj.trickStatus = this.mTrickstatus;
			this.mCompleteTrickObj.deviceId = this.mDeviceId;
			this.mCompleteTrickObj.deviceType = "android";
			this.mCompleteTrickObj.trickId = this.mSelectedMedia.getTricks_id();
			this.mCompleteTrickObj.token = this.mTokenId;
			this.mCompleteTrickObj.userId = this.mUserId;
			this.mCompleteTrickObj.isGuest=mIsGuest;

			this.mTrickManagerObj.completeTrick(this.mCompleteTrickObj);

		} else {

			mUtility.showCustomDialog(getString(R.string.network_service_message));
		}

	}

	private void playYoutube(String url) {
		// The YouTube container is shown and the plain VideoView is hidden, so only the fragment
		// plays.
		mYoutubeVideoView.setVisibility(View.VISIBLE);
		mVideoViewLayout.setVisibility(View.INVISIBLE);
		mVideoView.setVisibility(View.INVISIBLE);
		Bundle bundle = new Bundle();
		// The fragment receives the value passed in under the "youtubeurl" argument key.
		bundle.putString("youtubeurl", url);
		YoutubePlayerFragment youtubeFragment = new YoutubePlayerFragment();
		FragmentManager manager = getSupportFragmentManager();
		youtubeFragment.setArguments(bundle);
		// replace swaps out any fragment already in the container, and the transaction is added to
		// the back stack.
		manager.beginTransaction()
				.replace(R.id.youtubeview, youtubeFragment).addToBackStack(null)
				.commit();
	}

	private boolean networkConnectivity() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Makes videos full screen seamlessly connecting to tablet or phone sensors
	 * to track device's rotation
	 */
	public void goFullScreen() {
		// tell android to switch the orientation in
		// landscape, will call back to
		// onConfigurationChanged so we can change the
		// video player UI
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// tell sensor checking to detect if the user is upside down or not and
		// listen for it
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
		// re-enable the rotation sensor to check to react to new rotations
		if (sensorEvent == null) {

			// The first call builds the listener, which enables itself only when system
			// auto-rotate is on; later calls enable the existing listener without rechecking that
			// setting.
			initialiseSensor(true);
		} else {
			sensorEvent.enable();
		}
	}

	/**
	 * Creates the orientation listener that releases the forced orientation
	 * once the device has been rotated to match it
	 * 
	 * @param recheckRotationSettings
	 */
	private void initialiseSensor(final boolean recheckRotationSettings) {

		// Readings are in degrees. Landscape path: a reading of 240 to 300 (device turned
		// sideways) moves to SWITCH_FROM_LANDSCAPE_TO_STANDARD; a later reading of 40 or less, or
		// 320 or more, releases the forced orientation. E.g. after tapping fullscreen, 270 arms
		// the release and a later 10 releases it. The portrait path is analogous, using 300 to 45
		// and then 240 to 300 or 60 to 130.
		sensorEvent = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// detect if the device is positioned to switch to a new
				// rotation and user is in
				// landscape mode
				if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
						&& orientation >= 240 && orientation <= 300) {
					mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
						&& (orientation <= 40 || orientation >= 320)) {
					// UNSPECIFIED hands orientation back to the system, so normal sensor rotation
					// resumes.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					// reset state to wait for touch input from an end user for
					// switching to fullscreen landscape mode
					mSensorStateChanges = null;
					// turn off the rotation sensor
					sensorEvent.disable();
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES
						&& ((orientation >= 300 && orientation <= 359) || (orientation >= 0 && orientation <= 45))) {
					mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;
				} else if (mSensorStateChanges != null
						&& mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD
						&& ((orientation <= 300 && orientation >= 240) || (orientation <= 130 && orientation >= 60))) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					// reset the state so the fullscreen button starts over
					mSensorStateChanges = null;
					// turn off the rotation sensor
					sensorEvent.disable();
				}
			}
		};

		// only enable our rotation sensor if the system auto-rotate setting
		// is activated
		if (recheckRotationSettings) {

			// The setting defaults to 0 when absent, so the listener is enabled only when
			// auto-rotate reads exactly 1; both callers in this class pass true.
			if (android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.ACCELEROMETER_ROTATION,
					0) == 1) {
				sensorEvent.enable();
			} else {

				sensorEvent.disable();
			}
		}
	}

	/**
	 * Tells the orientation sensors to watch for potrait mode changes. If in
	 * landscape mode it will force a switch to potrait mode
	 */
	public void shrinkToPotraitMode() {
		// Used by Back and Home while in landscape: it forces portrait and arms the portrait path
		// of the rotation listener.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// reset state to listen for potrait changes in the rotation detection
		// sensors
		// for seamlessly flipping back to potrait mode from landscape fullscreen
		// mode
		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
		// re-enable the rotation sensor to check to react to new rotations
		if (sensorEvent == null) {

			initialiseSensor(true);

		} else {
			sensorEvent.enable();
		}
	}

	/**
	 * Used to inflate toolbar and set back button arrow
	 */
	private void setupActionBar(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title is set on the Toolbar before it becomes the support action bar.
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	// The orientation listener is off while the screen is paused, and comes back on resume while
	// a forced orientation still waits for its release (with system auto-rotate on).
	@Override
	protected void onPause() {
		super.onPause();
		if (sensorEvent != null) sensorEvent.disable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorEvent != null && mSensorStateChanges != null && android.provider.Settings.System.getInt(
				getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			sensorEvent.enable();
	}

	/**
	 * Handles the action on the toolbar items
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home in landscape only shrinks back to portrait; every item returns true, so all menu
		// selections are consumed here.
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				shrinkToPotraitMode();
			} else {
				if (from_page.equalsIgnoreCase("TrickProgress")) {

					finish();

					ActivityCompat.finishAfterTransition(this);

				} else {

					finish();

					ActivityCompat.finishAfterTransition(this);
				}

			}

		}
		return true;
	}

	/**
	 * In landscape, the text views are hidden and both player containers are sized to the display
	 * width by the display height plus the action bar height, centred. In portrait, they are sized
	 * to width by width times 0.5625, below the toolbar.
	 */
	private void updateMetadata(boolean portrait) {

		if (!portrait) {
			mDescriptionView.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
			mAuthorView.setVisibility(View.GONE);
			Point screenSize = getDisplaySize(this);
			int width = screenSize.x;
			int height = screenSize.y + getSupportActionBar().getHeight();
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					width, height);
			videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mVideoView.setLayoutParams(videoParams);
			// The YouTube container gets its own params object, built from videoParams, so the two
			// views do not share one instance.
			mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(videoParams));
			mVideoView.invalidate();
		} else {
			mDescriptionView.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
			mAuthorView.setVisibility(View.VISIBLE);
			Point screenSize = getDisplaySize(this);
			int width = screenSize.x;
			int height = (int) (width * mAspectRatio);
			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					width, height);
			videoParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
			mVideoView.setLayoutParams(videoParams);
			mYoutubeVideoView.setLayoutParams(new RelativeLayout.LayoutParams(videoParams));
			mVideoView.invalidate();
		}
	}

	/**
	 * Returns the display size in pixels.
	 */
	public static Point getDisplaySize(Context context) {
		// The display metrics follow the current orientation, so width and height swap after a
		// rotation.
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		return new Point(width, height);
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back only leaves fullscreen; the activity finishes only from portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			shrinkToPotraitMode();
		} else {

			if (from_page.equalsIgnoreCase("TrickProgress")) {
				finish();

				ActivityCompat.finishAfterTransition(this);

			} else {

				finish();

				ActivityCompat.finishAfterTransition(this);

			}
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The action bar is shown again after every configuration change.
		getSupportActionBar().show();

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Portrait leaves fullscreen: it forces not-fullscreen, clears the fullscreen flag and
			// makes the system UI visible on API 14 and above.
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

			// Landscape reverses the portrait flags and dims the system bars with low-profile mode
			// on API 14 and above.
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
	 * On success of api calls and closes the progress dialog
	 */
	@Override
	public void onSuccessRedirection(int requestId) {

		// Any successful request, whatever its requestId, only stops the loader and shows no
		// message.
		this.mUtility.stopLoader();
	}

	/**
	 * On failure of api calls and closes the progress dialog
	 */
	@Override
	public void onFailureRedirection(String message, int requestId) {

		mUtility.stopLoader();
		// The server message is ignored, and a general error text is shown instead.
		mUtility.showCustomDialog(getString(R.string.errormessagegeneral));
	}

	// add feedback box dialog view

	public void addFeedback() {

		// A new dialog is built on each call and stored in mMaterialDialog, which showCustomDialog
		// also overwrites.
		this.mMaterialDialog = new MaterialDialog(
				VideoPlayerStudentsActivity.this);

		LayoutInflater adbInflater = LayoutInflater.from(this);
		View dialogView = adbInflater.inflate(
				R.layout.customdialog_addfeedback, null);

		this.addfeedback = (EditText) dialogView
				.findViewById(R.id.writemessage);

		Button sendmessage = (Button) dialogView
				.findViewById(R.id.sendmessage);
		Button cancelmessage = (Button) dialogView
				.findViewById(R.id.cancelmessage);
		sendmessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isEmpty does not trim, so whitespace-only feedback such as " " is still sent.
				if (!addfeedback.getText().toString().isEmpty()) {

					if (mUtility
							.isNetworkAvailable(VideoPlayerStudentsActivity.this)) {
						mUtility.startLoader(
								VideoPlayerStudentsActivity.this,
								R.drawable.image_for_rotation);

						// Feedback is keyed by the media id from getId, while completion uses
						// getTricks_id.
						mAddFeedbackObj.videoId = mSelectedMedia.getId();
						mAddFeedbackObj.deviceId = mDeviceId;
						mAddFeedbackObj.comment = addfeedback.getText()
								.toString();

						mAddFeedbackObj.deviceType = "android";
						mAddFeedbackObj.token = mTokenId;
						mAddFeedbackObj.userId = mUserId;

						mTrickManagerObj.provideFeedback(mAddFeedbackObj);

						// The dialog closes as soon as the request is issued; without a network it
						// stays open and keeps the typed text.
						mMaterialDialog.dismiss();

					} else {

						mUtility.showCustomDialog(getString(R.string.network_service_message));
					}

				} else {

					mUtility.showCustomDialog(getString(R.string.input_err_msg));

				}
			}
		});

		cancelmessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMaterialDialog.dismiss();			}
		});

		// Touching outside the dialog dismisses it, just as Cancel does.
		mMaterialDialog.setCanceledOnTouchOutside(true);

		mMaterialDialog.setView(dialogView).show();
	}

	// custom dialog

	public void showCustomDialog(String message) {

		// The OK handler dismisses whichever dialog mMaterialDialog refers to at the moment it is
		// clicked.
		this.mMaterialDialog = new MaterialDialog(
				VideoPlayerStudentsActivity.this);

		LayoutInflater adbInflater = LayoutInflater.from(this);
		View dialogView = adbInflater.inflate(R.layout.custom_messagedialog,
				null);

		TextView error_message = (TextView) dialogView
				.findViewById(R.id.message);
		error_message.setMovementMethod(new ScrollingMovementMethod());
		error_message.setText(message);
		TextView sumbit = (TextView) dialogView.findViewById(R.id.sumbit);

		sumbit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMaterialDialog.dismiss();			}
		});

		mMaterialDialog.setCanceledOnTouchOutside(true);

		mMaterialDialog.setView(dialogView).show();
	}

}
