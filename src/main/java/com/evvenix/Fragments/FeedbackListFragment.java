/*
 * Shows the signed-in user's feedback entries in a list, or a learner message in place of the list
 * for guests. onCreateView inflates the layout and calls initViews. initViews reads the device id,
 * user id and token from shared preferences and, for a non-guest, sends a feedback-list request
 * through TiersTricksManager while a loader is shown. The manager answers through the
 * ServiceRedirection callbacks. onSuccessRedirection reads the parsed response from
 * AppInstance.feedlistObj and fills the list, and onFailureRedirection shows a network or general
 * error; both stop the loader the request started.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.adapters.FeedbackAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.FeedbackDetail;
import com.evvenix.dataobject.FeedbackList;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class FeedbackListFragment extends TrackMyTrickFragment implements ServiceRedirection {

    //xml
    private View mView;
    private ListView mFeedbackList;

    //Activity
    private Context mContext;

    //Data objects
    private FeedbackList mFeedObj;
    private List<FeedbackDetail> mFeedList;
    private TextView mEmptyView;

    //Controller Manager objects
    private TiersTricksManager mTiersTricksManagerObj;

    //Utility
    private Utility mUtilObj;
    private String mDeviceId, mUserId, mTokenId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_feedback_list, container, false);
        // The context is taken before initViews because the Utility and the manager are built with
        // it there.
        mContext = getActivity();
        initViews();
        return mView;
    }

    /**
     * Method to initialize xml and declare objects.
     */
    private void initViews() {
        mFeedbackList = (ListView) mView.findViewById(R.id.feedbacklist);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

        mUtilObj = new Utility(mContext);
        mFeedObj = new FeedbackList();
        mTiersTricksManagerObj = new TiersTricksManager(mContext, this);

        // These three values are copied into the feedback request in getFeedbackList.
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");

        // Guests send no request, so no loader starts; the list is hidden and the empty view shows
        // the learner message.
        if (!mUtilObj.isGuest()) {
            getFeedbackList();
        } else {
            mFeedbackList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.err_msg_learner));
        }
    }

    /**
     * Method to fetch feedback list from server.
     */
    private void getFeedbackList() {
        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
        mFeedObj.deviceId = mDeviceId;
        mFeedObj.userId = mUserId;
        mFeedObj.token = mTokenId;
        mFeedObj.deviceType = "android";
        mTiersTricksManagerObj.getFeedbackList(mFeedObj);
    }

    @Override
    public void onSuccessRedirection(int service_api) {
        mUtilObj.stopLoader();

        // 117: feedback list response
        if (service_api == 117) {
            // The response is read from AppInstance.feedlistObj, because the callback passes only
            // the service number.
            String status = AppInstance.feedlistObj.status;
            String message = AppInstance.feedlistObj.message;
            if (status.equalsIgnoreCase("1")) {
                mFeedList = AppInstance.feedlistObj.mFeedbackList;

                FeedbackAdapter adapter = new FeedbackAdapter(mContext, mFeedList);
                mFeedbackList.setAdapter(adapter);
                // The empty view shows when the returned list is null or has no entries. For
                // example, 0 entries set an empty adapter and make the empty view visible, while 3
                // entries hide it.
                int visibility = mFeedList != null && !mFeedList.isEmpty() ? View.GONE : View.VISIBLE;
                mEmptyView.setVisibility(visibility);
            } else {
                // On another status, mFeedList keeps whatever an earlier successful response set,
                // so the empty view follows that list, or shows when none has arrived.
                int visibility = mFeedList != null && !mFeedList.isEmpty() ? View.GONE : View.VISIBLE;
                mEmptyView.setVisibility(visibility);
            }
            // Status 2 is checked after the branch above, so the empty view is updated first and
            // then the unauthorised dialog shows the server message.
            if (status.equalsIgnoreCase("2")) {
                // show popup unauthorised
                mUtilObj.showCustomDialogUnAuthorised(message);

            }
        }
    }

    @Override
    public void onFailureRedirection(String error_message, int service_api) {
        mUtilObj.stopLoader();
        // The dialog text depends on connectivity at the time of the failure, not on
        // error_message.
        if (!mUtilObj.isNetworkAvailable(mContext))
            mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
        else
            mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }
}
