/*
 * Shows the newest tracks in a grid. When the view is created, initViews reads the stored device,
 * user and token ids from shared preferences, and for a user whose is_guest value is "0" it sends
 * the stored refresh token through TracksManager. Each onResume with a network connection starts a
 * loader and asks the manager for the track list. The manager answers through onSuccessRedirection
 * or onFailureRedirection with a request code, and the result is read from the shared
 * AppInstance.tracksObj rather than passed in. onSuccessRedirection always stops the loader, while
 * onFailureRedirection stops it only for code 104.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.adapters.CustomAndroidGridViewAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.dataobject.Tracks;
import com.evvenix.dataobject.TracksDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class NewestTracksFragment extends TrackMyTrickFragment implements ServiceRedirection {

    private View mView;
    private Context mContext;
    private TextView mEmptyView;

    /**
     * Read once in initViews and copied into both the track request and the registration request;
     * refresh_token is used only for the registration.
     */
    private String mUserId, mTokenId, mDeviceId, mIsGuest, refresh_token;
    Utility mUtilObj;
    TracksManager mTracksManagerObj;
    Tracks mTrackObj;

    GridView gridView;
    /**
     * Last list bound to the grid. It survives between loads, so the empty-view check at the end
     * of the 104 branch can still see an earlier result.
     */
    List<TracksDetail> trackslist;
    private RegisterationToken mRegisterationToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_track_list_newest, container,false);
        mContext = getActivity();
        initViews();
        return mView;
    }


    /***
     * Initiate views and get Device,User,Token id from shared preferences
     */
    private void initViews()
    {
        gridView = (GridView) mView.findViewById(R.id.grid);

        // One Tracks object is reused, and getTracksList overwrites its fields before each
        // request.
        mTrackObj=new Tracks();
        mUtilObj = new Utility(mContext);
        mRegisterationToken = new RegisterationToken();
        // The manager is given this fragment as its callback target, so its replies arrive in
        // onSuccessRedirection and onFailureRedirection below.
        mTracksManagerObj=new TracksManager(mContext,NewestTracksFragment.this);
        mEmptyView=(TextView)mView.findViewById(R.id.emptyView);


        //Collect device id,user id,token id,guest flag,refresh token from shared preference
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");
        refresh_token = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "refresh_token");
        // Only an is_guest value of "0" triggers the registration call; any other value skips it.
        if (mIsGuest.equalsIgnoreCase("0")) {
           sendRegisterationToken(refresh_token);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /***
     * Does API call for getting tracks list
     */
    private void getTracksList() {
        mUtilObj.startLoader(getActivity(), R.drawable.image_for_rotation);
        // The page is always "0", so only the first page of tracks is ever requested.
        mTrackObj.page="0";
        mTrackObj.userId=mUserId;
        mTrackObj.token=mTokenId;
        mTrackObj.deviceType="android";
        mTrackObj.deviceId=mDeviceId;
        mTrackObj.isGuest =mIsGuest;
        mTracksManagerObj.getTracksList(mTrackObj);
    }

    @Override
    public void onSuccessRedirection(int requestcode) {
        mUtilObj.stopLoader();
        if (requestcode == 104) {
            String mStatus = AppInstance.tracksObj.Status;
            String mMessage = AppInstance.tracksObj.Message;

            // The grid state is saved before the adapter is replaced and restored at the end of
            // the success path, so the scroll position survives a reload instead of resetting with
            // the new adapter.
            Parcelable gridViewState = gridView.onSaveInstanceState();
            if(mStatus.equalsIgnoreCase("1")) {

                // With no tracks object in the reply, the list is cleared and the grid hidden. An
                // empty newest list instead leaves the grid visible, and the final visibility line
                // shows the empty view over it.
                if(AppInstance.tracksObj.responseData.tracks!=null) {
                    trackslist = AppInstance.tracksObj.responseData.tracks.newest;
                    CustomAndroidGridViewAdapter adapter = new CustomAndroidGridViewAdapter(mContext, trackslist);
                    gridView.setAdapter(adapter);
                    gridView.onRestoreInstanceState(gridViewState);
                    gridView.setVisibility(View.VISIBLE);
                }
                else{
                    trackslist = null;
                    mEmptyView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }
            //Session expired
            if(mStatus.equalsIgnoreCase("2")){
                // A status of "2" only shows the server message in a dialog; the grid and
                // trackslist stay as they were.
                mUtilObj.showCustomDialogUnAuthorised(mMessage);

            }

            // Runs for every status. The empty view follows trackslist as last set, which keeps an
            // earlier load's list when a status other than "1" carried none.
            mEmptyView.setVisibility(trackslist == null || trackslist.isEmpty() ? View.VISIBLE : View.GONE);
        }



        if (requestcode == 116) {
            try {
                String mStatus = AppInstance.regisTokenObj.status;
                String messageFromServer = AppInstance.regisTokenObj.message;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailureRedirection(String messageFromServer, int requestCode) {
        if (requestCode == 104) {
            mUtilObj.stopLoader();
            // The failure text is chosen by checking connectivity at callback time, not by
            // messageFromServer.
            if (!mUtilObj.isNetworkAvailable(mContext)) {
                mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
            } else {
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }
    }


    /**
     * The stored refresh token travels in the deviceToken field, together with the same ids used
     * for the track request.
     */
    private void sendRegisterationToken(String deviceToken) {
        mRegisterationToken.deviceId=mDeviceId;
        mRegisterationToken.deviceToken=deviceToken;
        mRegisterationToken.deviceType="android";
        mRegisterationToken.token = mTokenId;
        mRegisterationToken.userId = mUserId;
        mTracksManagerObj.sendRegisterationToken(mRegisterationToken);
    }


    @Override
    public void onResume() {
        super.onResume();
        // mUtilObj is created in initViews during onCreateView, which runs before onResume, so it
        // is ready here on every resume.
        if (mUtilObj.isNetworkAvailable(mContext)) {
            getTracksList();
        } else {
            mUtilObj.showCustomDialog(getString(R.string.network_service_message));
        }
    }
}
