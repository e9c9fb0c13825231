/*
 * Shows inbox messages as list rows and runs two server actions on them: opening a message marks
 * it read, and the delete icon sends it to the trash. Each action fills a reusable request object
 * with the device, user, token and guest values that the constructor reads from shared
 * preferences, starts a loader and hands the request to MessagingManager. The manager reports back
 * through the ServiceRedirection callbacks, where request code 118 means mark-as-read and 120
 * means trash. Before each request the list position is stored in messagepos or deletepos, so the
 * callback knows which row to update or remove.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MarkRead;
import com.evvenix.dataobject.MessageDetail;
import com.evvenix.dataobject.MessageTrash;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.MessagingManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class InboxListAdapter extends BaseAdapter implements ServiceRedirection {

    private Context mContext;
    private Utility mUtility;
    AQuery aQuery;
    Typeface font;
    List<MessageDetail> mMessageList;
    private Typeface mFont;
    private MarkRead markObj;
    private MessagingManager mMessagingManager;
    private String mDeviceId, mUserId, mTokenId, mIsGuest;
    MaterialDialog mMaterialDialog;
    private MessageTrash messageTrash;
    /**
     * Row positions saved before a request is sent and read when its response arrives.
     */
    private int messagepos, deletepos;
    String fullname;

    @Override
    public void onSuccessRedirection(int requestCode) {
        // Stopped first on every response, matching the loader started by markAsRead or
        // deleteMessage.
        mUtility.stopLoader();

        // mark-as-read response
        if (requestCode == 118) {
            // The response is read from the shared AppInstance object, not from an argument; a
            // status other than "1" leaves the list unchanged.
            String success = AppInstance.markObj.status;
            String message = AppInstance.markObj.message;
            if (success.equalsIgnoreCase("1")) {
                // Setting is_read to "1" makes the rebind draw the row with the read styling.
                mMessageList.get(messagepos).is_read = "1";
                notifyDataSetChanged();
            }
        }
        // message trash response
        if (requestCode == 120) {
            String success = AppInstance.messageObj.status;
            String message = AppInstance.messageObj.message;
            if (success.equalsIgnoreCase("1")) {
                // The server's message is shown only on success. Removing the item at deletepos
                // then shifts later rows up, and the rebind gives their click listeners the new
                // positions.
                mUtility.showCustomDialog(message);
                mMessageList.remove(deletepos);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailureRedirection(String s, int requestCode) {
        // A failed request of either kind ends the loader and shows the error text s.
        mUtility.stopLoader();
        mUtility.showCustomDialog(s);
    }

    public InboxListAdapter(Context c, List<MessageDetail> messageList) {
        mContext = c;
        mUtility = new Utility(mContext);
        markObj = new MarkRead();
        messageTrash = new MessageTrash();
        // This adapter is passed in as the callback, so MessagingManager replies arrive in
        // onSuccessRedirection and onFailureRedirection.
        mMessagingManager = new MessagingManager(mContext, this);
        mMessageList = messageList;
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
        // All four values come from the "deviceidprefname" preferences file opened with mode 0 and
        // are copied into every mark-read and trash request.
        mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname",
               0, "deviceidname");

        mUserId = mUtility.readDataInSharedPreferences("deviceidprefname",
                0, "userid");

        mTokenId = mUtility.readDataInSharedPreferences("deviceidprefname",
                0, "tokenid");

        mIsGuest = mUtility.readDataInSharedPreferences("deviceidprefname",
                0, "is_guest");

        mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");



    }

    public int getCount() {
        return mMessageList != null && !mMessageList.isEmpty() ? mMessageList.size() : 0;
    }

    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * position is final so that the click listeners created below can capture it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        ViewHolder holder;

        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            aQuery = new AQuery(parent);
            convertView = inflater.inflate(R.layout.message_list_item, null);
            holder.recipient_name = (TextView) convertView.findViewById(R.id.recipientname);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.recipientprofile = (CircleImageView) convertView.findViewById(R.id.recipentprofile);
            holder.mMessageContainer = (LinearLayout) convertView.findViewById(R.id.messagecontainer);
            holder.deletemessage = (TextView) convertView.findViewById(R.id.deletemessage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageDetail item = mMessageList.get(position);

        fullname = mUtility.capitalize(item.first_name) + " " + mUtility.capitalize(item.last_name);
        holder.recipient_name.setText(mUtility.capitalize(item.first_name) + " " + mUtility.capitalize(item.last_name));
        holder.subject.setText(item.subject);
        // Gives the delete control the icon font loaded from assets in the constructor.
        holder.deletemessage.setTypeface(mFont);

        // Only an is_read of "0" counts as unread, which draws customcolor and a bold name; any
        // other value is drawn as read. Both branches reset the style because rows are recycled.
        if (item.is_read.equalsIgnoreCase("0")) {
            holder.mMessageContainer.setBackgroundColor(ContextCompat.getColor(mContext,R.color.customcolor));
            holder.recipient_name.setTypeface(null, Typeface.BOLD);
        } else {
            holder.mMessageContainer.setBackgroundColor(Color.TRANSPARENT);
            holder.recipient_name.setTypeface(null, Typeface.NORMAL);
        }

        // Opening a message shows it in a dialog and also sends the mark-as-read request for this
        // position.
        holder.mMessageContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMessage(item.message,
                        mUtility.capitalize(item.first_name) + " " + mUtility.capitalize(item.last_name),
                        item.profile_image, item.id, position);
            }
        });
        holder.deletemessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                deleteMessage(item.id, position);

            }
        });


        // The image is requested only for a non-empty path, with default_profile as AQuery's
        // fallback.
        if (item.profile_image != null && !item.profile_image.isEmpty()) {
            aQuery.id(holder.recipientprofile).image(item.profile_image, true, true, 0, R.drawable.default_profile, null, 0);
        }


        return convertView;
    }

    public void showMessage(String message, String sender_name, String profile_image, String msgId, int pos) {

        mMaterialDialog = new MaterialDialog(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.custome_message_detail_screen, null);

        TextView textmessage = (TextView) view.findViewById(R.id.textmessaage);
        TextView sendername = (TextView) view.findViewById(R.id.sendername);
        CircleImageView senderprofile = (CircleImageView) view.findViewById(R.id.sendersprofile);
        // Set before markAsRead sends the request, because the 118 callback uses it to find the
        // row.
        messagepos = pos;
        // Sent each time a message is opened, including a message already marked read.
        markAsRead(msgId);

        textmessage.setText(message);
        sendername.setText(sender_name);

        if (profile_image != null && !profile_image.isEmpty()) {
            aQuery.id(senderprofile).image(profile_image, true, true, 0, R.drawable.default_profile, null, 0);
        }


        TextView okbutton = (TextView) view.findViewById(R.id.sumbit);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();

            }
        });

        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();
    }

    private class ViewHolder {

        private TextView recipient_name;
        private TextView subject;
        private TextView status;
        private LinearLayout mMessageContainer;
        private TextView deletemessage;
        private CircleImageView recipientprofile;
    }

    /**
     * Reuses the single markObj created in the constructor; each call overwrites its fields before
     * the manager sends it.
     */
    private void markAsRead(String msgId) {

        mUtility.startLoader(mContext,R.drawable.image_for_rotation);


        markObj.deviceId = mDeviceId;
        markObj.msgId = msgId;
        markObj.deviceType = "android";
        markObj.isGuest = mIsGuest;
        markObj.token = mTokenId;
        markObj.userId = mUserId;

        mMessagingManager.markAsRead(markObj);

    }

    private void deleteMessage(String msg_id, int position) {
        // Stored before the request starts; the 120 callback removes this index from the list.
        deletepos = position;
        mUtility.startLoader(mContext,R.drawable.image_for_rotation);

        messageTrash.deviceId = mDeviceId;
        messageTrash.msgId = msg_id;
        messageTrash.deviceType = "android";
        messageTrash.isGuest = mIsGuest;
        messageTrash.token = mTokenId;
        messageTrash.userId = mUserId;

        // onSuccessRedirection handles the reply under request code 120, and onFailureRedirection
        // handles any error.
        mMessagingManager.removeMessage(messageTrash);

    }

}
