/*
 * Lists the messages the user has sent, loaded through MessagingManager once the tab becomes
 * visible to the user. initViews and setUserVisibleHint share the fragmentResume, fragmentVisible
 * and fragmentOnCreated flags. If the page becomes visible while already resumed, it loads at
 * once. If it becomes visible before its view exists, fragmentVisible is set so that initViews
 * loads when the view is built. Guests see an explanatory text instead of the list, and replies
 * come back through onSuccessRedirection with code 112, read from the shared AppInstance.sentObj.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.adapters.SentboxListAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MessageDetail;
import com.evvenix.dataobject.SentBoxMessage;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.MessagingManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class SentBoxFragment extends TrackMyTrickFragment implements ServiceRedirection {

    private View mView;
    private SentboxListAdapter mSentBoxAdapter;
    private ListView mSentBoxList;
    private TextView mEmptyView;
    /**
     * Last list shown. It is kept when a later reply has a status other than "1", so the
     * visibility lines can fall back to it.
     */
    private List<MessageDetail> mMessageList;

    private String mUserId, mTokenId, mDeviceId, mIsGuest;
    private Context mContext;
    /**
     * Set only by setUserVisibleHint. fragmentVisible set without fragmentResume means the page
     * was shown before its view existed and still needs its first load.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    private Utility mUtilObj;
    private SentBoxMessage mSentBoxObj;
    private MessagingManager mMessagingManagerobj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sentbox_list, container, false);
        mContext = getActivity();
        initViews();
        return mView;
    }

    /***
     * Initiate views
     */
    private void initViews() {
        mSentBoxList = (ListView) mView.findViewById(R.id.sentboxlist);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

        mUtilObj = new Utility(mContext);
        mSentBoxObj = new SentBoxMessage();
        mMessagingManagerobj = new MessagingManager(mContext, SentBoxFragment.this);
        //get ids from shared preferences.
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");
        // Guest status comes from Utility.isGuest(); mIsGuest is only copied into the request.
        if (mUtilObj.isGuest()) {
            mSentBoxList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.err_msg_learner));

        } else {
            // Loads here only when the visibility hint arrived before the view was built. When the
            // hint comes while resumed, setUserVisibleHint loads instead, so the two paths do not
            // both fire for one showing.
            if (!fragmentResume && fragmentVisible) {
                getSentBoxMessageList();
            }
        }
    }

    /**
     * API call Sent box messages
     */
    private void getSentBoxMessageList() {
        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
        mSentBoxObj.deviceId = mDeviceId;
        mSentBoxObj.userId = mUserId;
        mSentBoxObj.token = mTokenId;
        mSentBoxObj.isGuest = mIsGuest;
        mSentBoxObj.deviceType = "android";
        mMessagingManagerobj.getSentBox(mSentBoxObj);

    }

    @Override
    public void onSuccessRedirection(int requestcode) {
        mUtilObj.stopLoader();
        if (requestcode == 112) {
            // Status is null-checked before comparing. Any status other than "1" keeps the
            // previous mMessageList and only resyncs visibility from it.
            if (AppInstance.sentObj.status != null && AppInstance.sentObj.status.equalsIgnoreCase("1")) {
                mMessageList = AppInstance.sentObj.mMessageList;
                mSentBoxAdapter = new SentboxListAdapter(mContext, mMessageList);
                mSentBoxList.setAdapter(mSentBoxAdapter);
                // A null or empty list shows the empty view and hides the list, and the list view
                // is shown only when it has at least one item.
                mEmptyView.setVisibility(mMessageList != null && !mMessageList.isEmpty() ? View.GONE : View.VISIBLE);
                mSentBoxList.setVisibility(mMessageList != null && !mMessageList.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                mSentBoxList.setVisibility(mMessageList != null && !mMessageList.isEmpty() ? View.VISIBLE : View.GONE);
                mEmptyView.setVisibility(mMessageList != null && !mMessageList.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }


    @Override
    public void onFailureRedirection(String messageFromServer, int requestCode) {
        // Every failure, whatever its request code, stops the loader and shows the same general
        // error.
        mUtilObj.stopLoader();
        mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed() being true means onCreateView has already run, so the views and mUtilObj set
        // in initViews exist before they are used here.
        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;
            if (mUtilObj.isGuest()) {
                mSentBoxList.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(getString(R.string.err_msg_learner));

            } else {
                getSentBoxMessageList();
            }
        } else if (isVisibleToUser) {
            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;
        } else if (!isVisibleToUser && fragmentOnCreated) {
            fragmentVisible = false;
            fragmentResume = false;
        }
    }
}
