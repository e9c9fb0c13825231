/*
 * Lists progress for the user's subscribed tracks. onCreateView sets the dashboard title, and
 * initViews reads credentials from preferences and builds the subscription manager with this
 * fragment as the callback. Every onResume then requests the list for a signed-in user, or shows a
 * learner-only message for a guest. A successful request of type 121 is read from
 * AppInstance.trackprogressObj: status "1" refills the list, the empty view always follows the
 * current list, and status "2" also shows an unauthorised dialog.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.adapters.TrackProgressAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.SubscribedTracksList;
import com.evvenix.dataobject.TrackProgress;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.SubscriptionTracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class MyTrackProgressFragment extends TrackMyTrickFragment implements
        ServiceRedirection {
    private Context mContext;
    private View mView;
    private Utility mUtilObj;
    private SubscriptionTracksManager mSubscriptionTracksManagerObj;
    private List<SubscribedTracksList> mSubscribedTracksList;
    private TextView mEmptyView;
    private ListView mTrackProgressList;
    private String mDeviceId, mUserId, mTokenId, mIsGuest;
    private TrackProgress mTrackProgress;
    private TrackProgressAdapter mTrackProgressAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_mytrack_progress, container,
                false);
        mContext = getActivity();
        ((DashboardActivity) mContext).setTitle(getString(R.string.subscribedTracks));
        initViews();
        return mView;
    }

    private void initViews() {
        mTrackProgressList = (ListView) mView
                .findViewById(R.id.subscribedtracks);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        mUtilObj = new Utility(mContext);
        mTrackProgress = new TrackProgress();
        // Results come back to this fragment's two redirection callbacks.
        mSubscriptionTracksManagerObj = new SubscriptionTracksManager(mContext, this);
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
    }

    private void getSubscribedTracks() {
        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
        mTrackProgress.deviceId = mDeviceId;
        mTrackProgress.userId = mUserId;
        mTrackProgress.token = mTokenId;
        // mIsGuest is set in onResume just before this is called, and only for non-guests, so it
        // is always "0" here.
        mTrackProgress.isGuest = mIsGuest;
        mTrackProgress.deviceType = "android";
        mSubscriptionTracksManagerObj.getSubscribedTracks(mTrackProgress);
    }

    @Override
    public void onSuccessRedirection(int requestType) {
        mUtilObj.stopLoader();
        switch (requestType) {
            case 121:
                String TaskRespStatus = AppInstance.trackprogressObj.status;
                String TaskRespMessage = AppInstance.trackprogressObj.message;
                // Only status "1" replaces the stored list and attaches a new adapter.
                if (TaskRespStatus.equalsIgnoreCase("1")) {
                    mSubscribedTracksList = AppInstance.trackprogressObj.subscribedTracksList;
                    mTrackProgressAdapter = new TrackProgressAdapter(mContext,
                            mSubscribedTracksList);
                    mTrackProgressList.setAdapter(mTrackProgressAdapter);
                    mEmptyView
                            .setVisibility(mSubscribedTracksList == null
                                    || mSubscribedTracksList.isEmpty() ? View.VISIBLE
                                    : View.GONE);
                } else {
                    // On any other status the list from an earlier resume, if any, stays and
                    // decides the empty view; with no earlier list the empty view shows.
                    mEmptyView
                            .setVisibility(mSubscribedTracksList == null
                                    || mSubscribedTracksList.isEmpty() ? View.VISIBLE
                                    : View.GONE);
                }
                // Status "2" also raises the unauthorised dialog with the server message, after
                // the empty view has been updated.
                if (TaskRespStatus.equalsIgnoreCase("2"))
                    mUtilObj.showCustomDialogUnAuthorised(TaskRespMessage);
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errormesage, int requestType) {
        mUtilObj.stopLoader();
        // Picks the network message when offline, otherwise the general error; the passed error
        // text is not shown.
        if (!mUtilObj.isNetworkAvailable(mContext))
            mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
        else
            mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }

    @Override
    public void onResume() {
        super.onResume();
        //check if the user is logged in
        if (!mUtilObj.isGuest()) {
            mIsGuest = "0";
            getSubscribedTracks();
        } else {
            mIsGuest = "1";
            mTrackProgressList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.err_msg_learner));
            // setTextSize with one argument uses scaled pixels, so this is 15sp.
            mEmptyView.setTextSize(15);
        }
    }
}
