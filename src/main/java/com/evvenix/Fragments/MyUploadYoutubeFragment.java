/*
 * Lets the user pick a Google account for OAuth access and pick a video from the device.
 * onCreateView builds a GoogleAccountCredential with the scopes from Constants and an exponential
 * back-off. It takes the account name from saved state, or else from default preferences and then
 * opens the account picker. onActivityResult sorts the picker, authorisation and video-pick
 * results by request code. While the fragment is resumed, a local broadcast receiver launches
 * authorisation intents it receives, and a declined authorisation reopens the account picker. The
 * picked video's URI is kept in mFileURI.
 */
package com.evvenix.Fragments;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Constants;

import java.util.Arrays;

/**
 * Lets the user choose a Google account and pick a video.
 */
public class MyUploadYoutubeFragment extends Fragment {

    /**
     * Three request codes that onActivityResult uses to tell apart the account picker,
     * authorisation and video picker results.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 2;
    private static final int REQUEST_AUTHORIZATION = 3;
    private static final int RESULT_PICK_VIDEO = 100;

    Button btnSelectVideo;
    private Uri mFileURI = null;

    GoogleAccountCredential credential;
    private String mChosenAccountName;
    Context mContext;
    private UploadBroadcastReceiver broadcastReceiver;
    public static final String ACCOUNT_KEY = "accountName";
    /**
     * Action of the local broadcast that asks for authorisation; the PARAM key carries the Intent
     * to launch.
     */
    public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";
    public static final String YOUTUBE_ID = "youtubeId";
    public static final String MESSAGE_KEY = "message";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.you_tube_api, container, false);
        btnSelectVideo = (Button) view.findViewById(R.id.btnSelectVideo);
        btnSelectVideo.setVisibility(View.VISIBLE);
        mContext = getActivity();

        // initialize the GoogleAccountCredential object, access usage scope
        credential = GoogleAccountCredential.usingOAuth2(mContext, Arrays.asList(Constants.KeyConstants.SCOPES));
        // Failed credential requests are retried with growing delays instead of a fixed interval.
        credential.setBackOff(new ExponentialBackOff());

        // On recreation the saved name is reused and the picker is not reopened; only a first
        // creation goes through loadAccount.
        if (savedInstanceState != null) {
            mChosenAccountName = savedInstanceState.getString(ACCOUNT_KEY);
        } else {
            loadAccount();
        }

        // The name may still be null here, for example when nothing was stored and the picker has
        // not returned yet.
        credential.setSelectedAccountName(mChosenAccountName);

        btnSelectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideo(view);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putString(ACCOUNT_KEY, mChosenAccountName);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A request is made only when neither permission is granted; if either one is granted,
        // nothing is asked. The request goes through the activity, so code 2520 arrives at the
        // activity's result callback.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //We don't have permission to read/access external storage
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2520);
            return;
        } else {
            Log.e("DB", "PERMISSION GRANTED");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // Cancelling, or a result with no account name, leaves the current selection and
                // the stored name unchanged.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        credential.setSelectedAccountName(accountName);
                        saveAccount();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                // If authorisation is declined, the account picker opens again so another account
                // can be chosen.
                if (resultCode != Activity.RESULT_OK) {
                    chooseAccount();
                }
                break;
            case RESULT_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an accepted pick replaces mFileURI; a cancelled pick keeps the earlier
                    // URI.
                    mFileURI = data.getData();
                }
                break;
        }
    }

    private void loadAccount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The stored name is read, but the picker opens anyway, so it applies only until a new
        // account is chosen.
        mChosenAccountName = sp.getString(ACCOUNT_KEY, null);

        //Lets try to get the account name
        chooseAccount();
    }

    private void chooseAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    private void saveAccount() {
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        //Save the account name
        sp.edit().putString(ACCOUNT_KEY, mChosenAccountName).apply();
    }

    private void loadData() {
        String message = mChosenAccountName;
    }

    private class UploadBroadcastReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // Launches the Intent carried under REQUEST_AUTHORIZATION_INTENT_PARAM for a result,
            // so its outcome comes back under REQUEST_AUTHORIZATION.
            if (intent.getAction().equals(REQUEST_AUTHORIZATION_INTENT)) {

                Log.d("Broadcast", "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(
                        REQUEST_AUTHORIZATION_INTENT_PARAM);
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Register the receiver for authorization requests
        if (broadcastReceiver == null) {
            broadcastReceiver = new UploadBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(REQUEST_AUTHORIZATION_INTENT);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                broadcastReceiver,
                intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        //Unregister the receiver
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        }

        ((DashboardActivity) mContext).isFinishing();
    }

    /**
     * The picked video's URI comes back in onActivityResult under RESULT_PICK_VIDEO.
     */
    public void pickVideo(View v) {
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("video/*");
        startActivityForResult(videoPickerIntent, RESULT_PICK_VIDEO);
    }

}
