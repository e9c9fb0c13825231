/*
 * Shows every track in a grid. When the view is created, it reads the device id, user id, token
 * and guest flag from shared preferences, puts them in a Tracks request and hands it to
 * TracksManager, with this fragment as the ServiceRedirection callback and a loader running. On
 * success it reads the result from the shared AppInstance.tracksObj, not from the callback, and
 * either fills the grid or shows a "no tracks" message. On failure it shows an error dialog.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.adapters.CustomAndroidGridViewAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.Tracks;
import com.evvenix.dataobject.TracksDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

/**
 * This Fragment is used to show all the Tracks
 */
public class AllTracksFragment extends TrackMyTrickFragment implements
        ServiceRedirection {

    private GridView gridView;
    private Context mContext;
    private TextView mEmptyView;
    private Tracks mTrackObj;
    private String mDeviceId, mUserId, mTokenId, mIsGuest;
    private TracksManager mTracksManagerObj;
    private Utility mUtilObj;

    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView must be set before initViews runs, because initViews finds the grid and empty view
        // inside it.
        mView = inflater.inflate(R.layout.tracks_list_layout, container, false);
        // The host activity is the context used by Utility, TracksManager and every string lookup
        // here.
        mContext = getActivity();
        initViews();
        return mView;
    }

    private void initViews() {
        gridView = (GridView) mView.findViewById(R.id.grid);
        mEmptyView = (TextView) mView.findViewById(R.id.emptyView);

        mTrackObj = new Tracks();
        mUtilObj = new Utility(mContext);
        mTracksManagerObj = new TracksManager(mContext, this);

        // All four values come from the same "deviceidprefname" preference file, each under its
        // own key.
        mDeviceId = mUtilObj.readDataInSharedPreferences(
                "deviceidprefname", Context.MODE_PRIVATE
                , "deviceidname");

        mUserId = mUtilObj.readDataInSharedPreferences(
                "deviceidprefname", Context.MODE_PRIVATE
                , "userid");

        mTokenId = mUtilObj.readDataInSharedPreferences(
                "deviceidprefname", Context.MODE_PRIVATE
                , "tokenid");

        mIsGuest = mUtilObj.readDataInSharedPreferences(
                "deviceidprefname", Context.MODE_PRIVATE
                , "is_guest");

        // The request runs on every onCreateView, so the list is fetched again each time the view
        // is recreated.
        getTracksList();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Function which will make a call to ``Tracks Manager`` class.
     */
    private void getTracksList() {
        // Both callbacks stop this loader, so it ends whether the request succeeds or fails.
        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
        mTrackObj.userId = mUserId;
        mTrackObj.token = mTokenId;
        mTrackObj.deviceType = "android";
        mTrackObj.deviceId = mDeviceId;
        mTrackObj.isGuest = mIsGuest;
        mTracksManagerObj.getTracksList(mTrackObj);
    }

    /**
     * @param responseCode - When the service call is successful,
     *                     will get the response code from here.
     */
    @Override
    public void onSuccessRedirection(int responseCode) {
        mUtilObj.stopLoader();
        // Only response code 104 updates the views. Any other success code stops the loader but
        // leaves the grid and empty view as they were.
        if (responseCode == 104) {
            // A null tracks object and a null alltracks list both show the "no tracks" text and
            // hide the grid. An empty but non-null list still goes to the grid adapter.
            if (AppInstance.tracksObj.responseData.tracks != null) {
                if (AppInstance.tracksObj.responseData.tracks.alltracks != null) {
                    mEmptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    List<TracksDetail> alltracks = AppInstance.tracksObj.responseData.tracks.alltracks;
                    gridView.setAdapter(new CustomAndroidGridViewAdapter(mContext, alltracks));
                } else {
                    mEmptyView.setText(mContext.getString(R.string.notracks));
                    mEmptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            } else {
                mEmptyView.setText(mContext.getString(R.string.notracks));
                mEmptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param errorMessage - When the service call fails
     *                     will get the error message here.
     * @param responseCode - The response code of the failed call.
     */
    @Override
    public void onFailureRedirection(String errorMessage, int responseCode) {
        mUtilObj.stopLoader();
        // The dialog text depends only on current connectivity: the general error when a network
        // is available, the network message when not. The errorMessage and responseCode passed in
        // are not shown.
        if (mUtilObj.isNetworkAvailable(mContext))
            mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
        else
            mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
    }
}
