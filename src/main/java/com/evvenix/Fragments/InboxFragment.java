/*
 * Lists the user's inbox messages and lets a non-guest compose a message to recipients taken from
 * a mailing list. Two requests go through MessagingManager: the mailing list, fetched as soon as
 * the view is built, and the inbox list, fetched when the fragment is shown. Both answer through
 * onSuccessRedirection, which branches on the service number and reads the parsed data from
 * AppInstance. The mailing-list response builds the labels that the compose dialog's
 * multi-selection spinner offers. The spinner callbacks turn the chosen positions into recipient
 * ids and removable name tokens, and Send passes those ids, the text and the subject in one
 * compose request.
 */
package com.evvenix.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.guna.libmultispinner.MultiSelectionSpinner;
import com.evvenix.adapters.InboxListAdapter;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.ComposeMessage;
import com.evvenix.dataobject.InboxMessage;
import com.evvenix.dataobject.MailingList;
import com.evvenix.dataobject.MessageDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.MessagingManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class InboxFragment extends TrackMyTrickFragment implements ServiceRedirection, MultiSelectionSpinner.OnMultipleItemsSelectedListener {

    //XMl
    private View mView;
    private ListView mInboxList;
    private MultiSelectionSpinner mRecipientSpinner;

    //Data objects
    private List<MessageDetail> mMessageList;
    private InboxMessage mInboxObj;
    private ComposeMessage mCompose;
    private MailingList mMailObj;
    /**
     * After a successful mailing-list response this holds the same list as
     * AppInstance.mailObj.recipientList, so entries removed here are gone from that list too, and
     * spinner positions index both.
     */
    List<MailingList.Recipient> mRecipientList;

    /**
     * The placeholder is put back into the email container whenever no recipient is selected.
     */
    private TextView mPlaceHolder, mEmptyView;
    EditText composeMessage, subject;
    LinearLayout mEmailContainer;

    //Utility
    private Utility mUtilObj;
    private String mUserId, mDeviceId, mTokenId, mIsGuest;
    /**
     * These arrays are rebuilt on each spinner selection, with one slot per recipient and one
     * filled entry per token.
     */
    TextView[] textView;
    LinearLayout[] linearlayout;

    /**
     * These are the spinner labels, rebuilt from each successful mailing-list response; label i
     * names recipient i of mRecipientList.
     */
    ArrayList<String> recipients = new ArrayList<>();

    //Dialog
    private MaterialDialog mMaterialDialog;

    //Activity
    private Context mContext;

    //Boolean
    Boolean noRecipientFlag = false;


    /**
     * These flags record how the visibility hint arrived. fragmentVisible means the fragment
     * became visible before it was resumed, so initViews must load the inbox itself;
     * fragmentResume means setUserVisibleHint has already loaded it.
     */
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    /**
     * These are the ids of the recipients chosen for the message being composed. The list is reset
     * to empty each time the dialog opens and rebuilt on every spinner selection.
     */
    ArrayList<String> recipientIds;
    List<Integer> spinnerSelection;
    List<Integer> recipientIndices;
    List<String> mSelectedStrings = new ArrayList<>();


    //Manager objects
    private MessagingManager mMessagingManagerobj;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_inbox_list, container, false);
        mContext = getActivity();
        initViews();
        return mView;
    }

    /**
     * Method to initialize xml and declare objects.
     */
    private void initViews() {
        mInboxList = (ListView) mView.findViewById(R.id.inboxlist);
        mEmptyView = (TextView) mView.findViewById(R.id.empty_view);
        FloatingActionButton mComposeImage = (FloatingActionButton) mView.findViewById(R.id.composemessage);
        mUtilObj = new Utility(mContext);
        mInboxObj = new InboxMessage();
        mCompose = new ComposeMessage();
        mMailObj = new MailingList();
        mMessagingManagerobj = new MessagingManager(getActivity(), this);

        mDeviceId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        // mIsGuest is sent as the raw stored string in both list requests.
        mIsGuest = mUtilObj.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "is_guest");

        // A guest gets neither request and no compose button.
        if (mUtilObj.isGuest()) {
            mInboxList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.err_msg_learner));
            mComposeImage.setVisibility(View.GONE);
        } else {
            // The mailing list is fetched without a loader, unlike the inbox list; its result
            // matters only once the compose button is pressed.
            getMailingList();

            // This runs only when the fragment became visible before its view was built; otherwise
            // setUserVisibleHint requests the inbox when it becomes visible while resumed.
            if (!fragmentResume && fragmentVisible) {
                getInboxMessageList();
                mComposeImage.setVisibility(View.VISIBLE);
            }

        }
        mComposeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // noRecipientFlag is set when the mailing list failed, had a status other than 1
                // or came back empty, so the dialog does not open after such a response.
                if (noRecipientFlag) {
                    mUtilObj.showCustomDialog(getString(R.string.norecipientavailable));

                } else
                    showComposeMessageDialog();
            }
        });


    }

    /**
     * Method to fetch inbox message list from server.
     */
    private void getInboxMessageList() {
        mUtilObj.startLoader(getActivity(), R.drawable.image_for_rotation);
        mInboxObj.deviceId = mDeviceId;
        mInboxObj.userId = mUserId;
        mInboxObj.token = mTokenId;
        mInboxObj.isGuest = mIsGuest;
        mInboxObj.deviceType = "android";
        mMessagingManagerobj.getInboxList(mInboxObj);
    }

    /**
     * Method to fetch mailing list from server.
     */
    private void getMailingList() {
        mMailObj.deviceId = mDeviceId;
        mMailObj.userId = mUserId;
        mMailObj.token = mTokenId;
        mMailObj.isGuest = mIsGuest;
        mMailObj.deviceType = "android";
        mMessagingManagerobj.getMailingList(mMailObj);
    }

    @Override
    public void onSuccessRedirection(int service_api) {
        // Every response stops the loader, including the mailing list's, which started none.
        mUtilObj.stopLoader();

        // 111: inbox list response
        if (service_api == 111) {
            String status = AppInstance.inboxobj.status;
            if (status != null && status.equalsIgnoreCase("1")) {
                mMessageList = AppInstance.inboxobj.messageList;
                InboxListAdapter adapter = new InboxListAdapter(mContext, mMessageList);
                adapter.notifyDataSetChanged();
                mInboxList.setAdapter(adapter);
                // For example, 3 messages show the list and hide the empty view, while null or 0
                // messages do the reverse.
                int listvisibility = mMessageList != null && !mMessageList.isEmpty() ? View.VISIBLE : View.GONE;
                mInboxList.setVisibility(listvisibility);
                int visibility = mMessageList != null && !mMessageList.isEmpty() ? View.GONE : View.VISIBLE;
                mEmptyView.setVisibility(visibility);
            } else {
                // On another status, the earlier message list, if any, decides which view stays
                // shown.
                int listvisibility = mMessageList != null && !mMessageList.isEmpty() ? View.VISIBLE : View.GONE;
                mInboxList.setVisibility(listvisibility);
                int visibility = mMessageList != null && !mMessageList.isEmpty() ? View.GONE : View.VISIBLE;
                mEmptyView.setVisibility(visibility);

            }
        }

        // 113: compose message response
        if (service_api == 113) {
            String status = AppInstance.responseObj.status;
            String message = AppInstance.responseObj.message;
            // A successful compose shows the server message. Any other status shows the general
            // error, so a refused message is not taken as sent.
            if (status != null && status.equalsIgnoreCase("1"))
                mUtilObj.showCustomDialog(message);
            else
                mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
        }

        // 119: mailing list response
        if (service_api == 119) {
            String status = AppInstance.mailObj.status;
            if (status != null && status.equalsIgnoreCase("1")) {
                mRecipientList = AppInstance.mailObj.recipientList;
                // Labels are cleared first, so a repeated response does not add duplicates.
                recipients.clear();
                if (mRecipientList != null && mRecipientList.size() > 0) {
                    noRecipientFlag = false;
                    // Label rule: email when both names are empty, the first name when only the
                    // last name is empty, otherwise "first last". Recipients with a null email get
                    // no label and are dropped from the list, so a label's position is its
                    // recipient's position.
                    for (int i = 0; i < mRecipientList.size(); i++) {
                        // For recipients [null email, Ann with an empty last name, Bo Li], the
                        // first is removed and i steps back to 0. The labels become Ann at 0 and
                        // Bo Li at 1, matching the two entries left.
                        if (mRecipientList.get(i).email == null)
                            mRecipientList.remove(i--);
                        else if (mRecipientList.get(i).first_name.isEmpty() && mRecipientList.get(i).last_name.isEmpty())
                            recipients.add(mRecipientList.get(i).email);
                        else if (mRecipientList.get(i).last_name.isEmpty())
                            recipients.add(mRecipientList.get(i).first_name);
                        else
                            recipients.add(mRecipientList.get(i).first_name + " " + mRecipientList.get(i).last_name);
                    }
                } else noRecipientFlag = true;
            } else noRecipientFlag = true;
        }
    }

    @Override
    public void onFailureRedirection(String error_message, int service_api) {
        mUtilObj.stopLoader();
        // A failed mailing-list request leaves no recipients to choose, so the compose button then
        // shows only the no-recipient message.
        if (service_api == 119)
            noRecipientFlag = true;
        if (!mUtilObj.isNetworkAvailable(mContext))
            mUtilObj.showCustomDialog(mContext.getString(R.string.network_service_message));
        else
            mUtilObj.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }

    /**
     * Method to display dialog to compose message.
     */
    public void showComposeMessageDialog() {
        mMaterialDialog = new MaterialDialog(mContext);
        // The layout is inflated anew on each call, so every dialog starts with empty message and
        // subject fields.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customdialog_composemessage, null);
        composeMessage = (EditText) view.findViewById(R.id.writemessage);
        subject = (EditText) view.findViewById(R.id.subject);

        mRecipientSpinner = (MultiSelectionSpinner) view.findViewById(R.id.mySpinner);
        // A new message starts with no recipient chosen.
        recipientIds = new ArrayList<>();
        // The spinner itself stays hidden; tapping the email container opens its choices.
        mRecipientSpinner.setVisibility(View.GONE);
        mEmailContainer = (LinearLayout) view.findViewById(R.id.emailcontainer);
        mPlaceHolder = (TextView) view.findViewById(R.id.placeholder);

        mEmailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecipientSpinner.performClick();

            }
        });


        // With no labels the spinner gets no items and no listener, so no recipient can be chosen
        // and Send is refused.
        if (recipients != null && recipients.size() > 0) {
            mRecipientSpinner.setItems(recipients);
            mRecipientSpinner.setListener(InboxFragment.this);
        }

        Button mSendButton = (Button) view.findViewById(R.id.sendmessage);
        Button mCancelButton = (Button) view.findViewById(R.id.cancelmessage);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message text must be non-empty and at least one recipient chosen, but the
                // subject may be empty. The dialog closes as soon as the request is made, and the
                // outcome arrives later as response 113.
                if (!composeMessage.getText().toString().isEmpty()) {
                    if (recipientIds != null && recipientIds.size() > 0) {
                        mUtilObj.startLoader(mContext, R.drawable.image_for_rotation);
                        mCompose.userId = mUserId;
                        mCompose.recipients = recipientIds;
                        mCompose.deviceId = mDeviceId;
                        mCompose.message = composeMessage.getText().toString();
                        mCompose.subject = subject.getText().toString();
                        mCompose.token = mTokenId;
                        mCompose.deviceType = "android";
                        mMessagingManagerobj.composeMessage(mCompose);
                        mMaterialDialog.dismiss();
                    } else
                        mUtilObj.showCustomDialog(getString(R.string.selectrecipient));
                } else {
                    mUtilObj.showCustomDialog(getString(R.string.err_no_msg));
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();
            }
        });

        // Tapping outside discards the draft, as Cancel does.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view)
                .show();
    }

    int i;

    @Override
    public void selectedIndices(List<Integer> indices) {
        // Indices are positions in the spinner items. Each is mapped to an id through the
        // recipientList entry at the same position. recipientIndices and spinnerSelection are the
        // same list object.
        recipientIndices = indices;
        spinnerSelection = indices;
        recipientIds = new ArrayList<>();

        // For indices [0, 2] this gives the ids of recipients 0 and 2 in that order, the same
        // order as the tokens built in selectedStrings.
        for (int i = 0; i < recipientIndices.size(); i++) {
            recipientIds.add(AppInstance.mailObj.recipientList.get(recipientIndices.get(i)).id);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void selectedStrings(final List<String> selectedstrings) {
        // All tokens are rebuilt for every selection change. The placeholder is removed here too
        // and put back only when the selection is empty.
        mEmailContainer.removeAllViews();
        // The arrays are sized by the recipient count, which bounds how many strings can be
        // selected.
        textView = new TextView[mRecipientList.size()];
        linearlayout = new LinearLayout[mRecipientList.size()];
        ImageView[] closeIcons = new ImageView[mRecipientList.size()];

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (selectedstrings != null && selectedstrings.size() > 0) {
            // one token (name + close icon) per selected recipient
            for (int i = 0; i < selectedstrings.size(); i++) {
                if (selectedstrings != null) {
                    linearlayout[i] = new LinearLayout(mContext);
                    closeIcons[i] = new ImageView(mContext);
                    linearlayout[i].setOrientation(LinearLayout.HORIZONTAL);
                    linearlayout[i].setLayoutParams(params);
                    linearlayout[i].setGravity(Gravity.CENTER);

                    linearlayout[i].setBackground(getResources().getDrawable(R.drawable.token_background));

                    textView[i] = new TextView(mContext);
                    textView[i].setLayoutParams(params);
                    // The view id is the token's index.
                    textView[i].setId(i);
                    textView[i].setText(selectedstrings.get(i));
                    textView[i].setTextColor(Color.BLACK);
                    textView[i].setPadding(15, 15, 0, 15);

                    closeIcons[i].setBackground(getResources().getDrawable(R.drawable.close));
                    // All close icons share one listener, which finds the token by its position in
                    // the container rather than by this id.
                    closeIcons[i].setOnClickListener(onclicklistener);
                    closeIcons[i].setId(i);

                    linearlayout[i].addView(textView[i]);
                    linearlayout[i].addView(closeIcons[i]);
                    mEmailContainer.addView(linearlayout[i]);
                }
            }
        } else {
            mEmailContainer.addView(mPlaceHolder);


        }
    }


    View.OnClickListener onclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The token's place among the tokens left is its place in the selection lists.
            int selectedIndex = mEmailContainer.indexOfChild((View) view.getParent());
            mEmailContainer.removeViewAt(selectedIndex);
            // For example, with selections [0, 2] and the second token tapped, selectedIndex is 1,
            // the id of recipient 2 is removed and the selection becomes [0].
            recipientIds.remove((AppInstance.mailObj.recipientList.get(recipientIndices.get(selectedIndex)).id));
            // Passing an int calls remove(int), which removes by position. Because spinnerSelection
            // is the same list as recipientIndices, both shrink.
            spinnerSelection.remove(selectedIndex);
            // The remaining selections are reapplied to the spinner.
            mRecipientSpinner.setSelection(spinnerSelection);
            // The placeholder returns once the last token is gone.
            if (spinnerSelection.size() == 0) {
                mEmailContainer.addView(mPlaceHolder);
            }


        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the fragment becomes visible while resumed, it loads both lists at once. If it
        // becomes visible before being resumed, only flags are set, which lets initViews load the
        // inbox if it runs afterwards. If it is hidden after either case, the flags are cleared.
        if (isVisibleToUser && isResumed()) {
            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            // Guests again see the learner message instead of the list.
            if (mUtilObj.isGuest()) {
                mInboxList.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(getString(R.string.err_msg_learner));
            } else {
                // Both lists are fetched again on each visible, resumed display, so the inbox and
                // the recipient choices reflect the latest responses.
                getInboxMessageList();
                getMailingList();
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
