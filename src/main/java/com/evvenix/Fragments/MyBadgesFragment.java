/*
 * Shows the signed-in user's badges in a grid, or a sign-in link for guests. On view creation it
 * reads the device id, user id and token from shared preferences and decides the guest flag. For
 * non-guests it starts a loader and sends a badge request through TiersTricksManager, with this
 * fragment as the callback. A successful request of type 108 is read from the shared
 * AppInstance.badgeObj and fills the total count, the grid and the empty message. A failure stops
 * the loader and shows a dialog chosen by network availability.
 */
package com.evvenix.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.activities.LoginActivity;
import com.evvenix.adapters.MyBadgesAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.BadgeDetail;
import com.evvenix.dataobject.MyBadges;
import com.evvenix.dataobject.Tracks;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

public class MyBadgesFragment extends TrackMyTrickFragment implements ServiceRedirection {

    /**
     * The hosting activity, set in onCreateView before initViews runs, because Utility, the
     * manager and the login intent all need it.
     */
    private Context mContext;
    Tracks mTrackObj;
    Utility mUtilObj;
    private String mDeviceId, mUserId, mTokenId, mIsGuest;
    TiersTricksManager mTiersTricksManagerObj;
    private View mView;
    GridView gridView;
    private MyBadges myBadges;
    private TextView mEmptyView, mSignInLink, totalbadges;
    private CardView mTotalBadgesContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_badges, container, false);
        mContext = getActivity();
        initViews();
        return mView;
    }

    private void initViews() {
        gridView = (GridView) mView.findViewById(R.id.grid);
        mTrackObj = new Tracks();
        mUtilObj = new Utility(mContext);
        // The manager gets this fragment as its ServiceRedirection, so results come back through
        // onSuccessRedirection and onFailureRedirection.
        mTiersTricksManagerObj = new TiersTricksManager(mContext, this);
        myBadges = new MyBadges();
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        mSignInLink = (TextView) mView.findViewById(R.id.empty_view_guest);
        mSignInLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTotalBadgesContainer = (CardView) mView.findViewById(R.id.totalbadgescontainer);
        totalbadges = (TextView) mView.findViewById(R.id.totalbadges);
        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        //check whether user login as a guest
        if (mUtilObj.isGuest()) mIsGuest = "1";
        else mIsGuest = "0";
        //guests get a sign-in link instead of the badge list
        if (mIsGuest.equalsIgnoreCase("1")) {
            // Guests see only the sign-in link: the count, empty text and grid are hidden, and no
            // badge request is sent.
            mTotalBadgesContainer.setVisibility(View.GONE);
            mSignInLink.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            // Makes only the sign-in words inside the please-sign-in sentence clickable.
            createLink(mSignInLink, getString(R.string.pleasesignin),
                    getString(R.string.signIn), new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent loginIntent = new Intent(mContext,
                                    LoginActivity.class);
                            // Opens login and then finishes the hosting activity, so Back does not
                            // return to this screen; the cast holds because mContext came from
                            // getActivity.
                            startActivity(loginIntent);
                            ((Activity) mContext).finish();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Runs after super has applied the default link style, so the link is
                            // drawn red and the underline is removed.
                            ds.setColor(ContextCompat.getColor(mContext, R.color.red));
                            ds.setUnderlineText(false);
                        }
                    });
        } else {
            mTotalBadgesContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mSignInLink.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // Only this branch sends the request, so the isGuest sent with it is always "0".
            getBadgesList();
        }

    }

    @Override
    public void onSuccessRedirection(int requestType) {
        mUtilObj.stopLoader();
        switch (requestType) {
            // 108 is the request type for the badge call; any other type is ignored.
            case 108:
                // The callback carries no data, so the list, message and count are read from the
                // shared AppInstance.badgeObj.
                List<BadgeDetail> mybadges = AppInstance.badgeObj.responseData.mybadges;
                String response_message = AppInstance.badgeObj.Message;
                int badgeCount = AppInstance.badgeObj.responseData.badgesCount;
                // A nonzero count is shown and stored under "badgecount"; a zero count shows "0"
                // and leaves any stored count unchanged.
                if (badgeCount != 0) {
                    totalbadges.setText(Integer.toString(badgeCount));
                    mUtilObj.saveDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "badgecount", Integer.toString(badgeCount));
                } else totalbadges.setText("0");

                gridView.setAdapter(new MyBadgesAdapter(mContext, mybadges));

                mEmptyView.setText(mContext.getString(R.string.nobadgesgained));
                // The empty text and the grid are toggled opposite each other: a null or empty
                // list shows "no badges", any other list shows the grid.
                mEmptyView.setVisibility(mybadges == null || mybadges.isEmpty() ? View.VISIBLE : View.GONE);
                gridView.setVisibility(mybadges == null || mybadges.isEmpty() ? View.GONE : View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFailureRedirection(String errormesage, int requestType) {
        mUtilObj.stopLoader();
        // With no network the network message is shown; otherwise the general error message, and
        // the server's error string is not shown.
        if (!mUtilObj.isNetworkAvailable(mContext))
            mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
        else
            mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }

    private void getBadgesList() {
        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
        // Always asks for the first page, "0".
        myBadges.page = "0";
        myBadges.deviceId = mDeviceId;
        myBadges.deviceType = "android";
        myBadges.userId = mUserId;
        myBadges.token = mTokenId;
        myBadges.isGuest = mIsGuest;
        mTiersTricksManagerObj.getBadgesList(myBadges);
    }

    /**
     * Sets textString on textView with a ClickableSpan running from the first occurrence of
     * clickableText to the end of its last one. For example, "Please Sign in to continue" with
     * "Sign in" gives start 7 and end 7 + 7 = 14. A null argument blanks the view instead. Returns
     * the same view.
     */
    public static TextView createLink(TextView textView, String textString, String clickableText,
                                      ClickableSpan clickableSpan) {
        if (textString == null || clickableText == null) {
            textView.setText("");
            return textView;
        }
        SpannableString spannableString = new SpannableString(textString);
        int startIndexOfLink = textString.indexOf(clickableText);
        int lastIndexOfLink = textString.lastIndexOf(clickableText) + clickableText.length();
        spannableString.setSpan(clickableSpan, startIndexOfLink, lastIndexOfLink,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps would never reach the span's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

}
