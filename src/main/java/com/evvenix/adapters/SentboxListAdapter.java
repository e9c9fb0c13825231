/*
 * Backs a list of sent messages. Each row shows the recipient's capitalized name, the subject and
 * a profile picture. Tapping the row opens a dialog with the full message, and tapping the delete
 * icon sends a "sent"-type removal request through MessagingManager. The adapter registers itself
 * as that manager's ServiceRedirection, so the reply arrives in onSuccessRedirection or
 * onFailureRedirection. The row position is kept in deletepos between the request and the
 * callback, and the loader started in deleteMessage is stopped in both callbacks.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MessageDetail;
import com.evvenix.dataobject.MessageTrash;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.MessagingManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class SentboxListAdapter extends BaseAdapter implements
		ServiceRedirection {

	private Context mContext;
	private Utility mUtility;
	private MessagingManager mMessagingManager;
	private MaterialDialog mMaterialDialog;
	/**
	 * deletepos holds the row position of the latest delete request, so the success callback knows
	 * which entry to drop; a second delete before the reply overwrites it.
	 */
	private int deletepos, messagepos;
	List<MessageDetail> mMessageList;
	private String mDeviceId, mUserId, mTokenId, mIsGuest,fullname;
	Typeface font;
	private MessageTrash messageTrash;
	/**
	 * Created in getView when a row is first inflated and reused by showMessage, which is only
	 * reached from a click on a row that has already been bound.
	 */
	AQuery aQuery;

	/**
	 * Reads the device id, user id, token and guest flag once from the mode 0 preferences file, so
	 * values changed later are not seen by this adapter; they are copied into every delete
	 * request.
	 */
	public SentboxListAdapter(Context context,
			List<MessageDetail> messageList) {
		this.mContext = context;
		mUtility = new Utility(mContext);
		messageTrash=new MessageTrash();
		mMessagingManager=new MessagingManager(mContext,this);
		this.mMessageList = messageList;
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/fontawesome-webfont.ttf");
		mDeviceId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0,
				"deviceidname");
		mUserId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0,
				"userid");
		mTokenId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0,
				"tokenid");
		mIsGuest = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0,
				"is_guest");

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows and getItem is never asked
		// for a position.
		if (mMessageList != null && !mMessageList.isEmpty()) {
			return mMessageList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			mHolder = new ViewHolder();
			aQuery = new AQuery(parent);
			convertView = inflater.inflate(R.layout.sent_message_list_item,null);
			mHolder.recipient_name = (TextView) convertView
					.findViewById(R.id.recipientname);
			mHolder.subject = (TextView) convertView.findViewById(R.id.subject);
			mHolder.recipientprofile = (CircleImageView) convertView
					.findViewById(R.id.recipentprofile);
			mHolder.mMessageContainer = (LinearLayout) convertView.findViewById(R.id.messagecontainer);
			mHolder.deletemessage = (TextView) convertView.findViewById(R.id.deletemessage);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final MessageDetail item = mMessageList.get(position);
		fullname=mUtility.capitalize(item.first_name)
				+ " "+mUtility.capitalize(item.last_name);
		// Each row keeps its own recipient name for the detail dialog
		final String itemFullname = fullname;
		mHolder.recipient_name.setText(mUtility.capitalize(item.first_name)
				+ " "+mUtility.capitalize(item.last_name));
		mHolder.subject.setText(item.subject);
		// The delete view's text is drawn with the icon font loaded in the constructor, so it
		// renders as a glyph rather than as letters.
		mHolder.deletemessage.setTypeface(font);
		mHolder.deletemessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMessage(item.id,position);
			}
		});
		mHolder.mMessageContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMessage(item.message,itemFullname,item.profile_image,item.id,position);
			}
		});

		// Loads the picture with memory and file caching and no target width, and shows
		// default_profile when loading fails.
		aQuery.id(mHolder.recipientprofile).image(item.profile_image,
				true, true, 0, R.drawable.default_profile, null, 0);
		return convertView;
	}

	@Override
	public void onSuccessRedirection(int requestCode) {
		mUtility.stopLoader();
		switch (requestCode) {
		case 120:
			String deletemessageStatus = AppInstance.messageObj.status;
			String deletemessage = AppInstance.messageObj.message;
			// Only status "1" removes the row; any other status leaves the list untouched and
			// shows no dialog, though the loader has already been stopped.
			if (deletemessageStatus.equalsIgnoreCase("1")) {
				mUtility.showCustomDialog(deletemessage);
				// Example: deleting row 2 of 5 stores deletepos 2, and on success the list shrinks
				// to 4 and notifyDataSetChanged rebinds the rows, so the positions captured by the
				// click listeners are refreshed.
				mMessageList.remove(deletepos);
				notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailureRedirection(String errorMessage,
			int failureRequestCode) {
		mUtility.stopLoader();
		mUtility.showCustomDialog(errorMessage);

	}

	private class ViewHolder {
		private TextView recipient_name, subject, deletemessage;
		private CircleImageView recipientprofile;
		private LinearLayout mMessageContainer;
	}

	private void deleteMessage(String msgId,int deletepos) {
		mUtility.startLoader(mContext, R.drawable.image_for_rotation);
		// Saved before the request is sent, so the position is in place when onSuccessRedirection
		// runs.
		this.deletepos=deletepos;
		// The single messageTrash object is refilled on each call rather than created anew.
		messageTrash.deviceId=mDeviceId;
		messageTrash.msgId=msgId;
		messageTrash.deviceType="android";
		messageTrash.isGuest=mIsGuest;
		messageTrash.token=mTokenId;
		messageTrash.userId=mUserId;
		messageTrash.type="sent";
		mMessagingManager.removeMessage(messageTrash);

	}
	
	public void showMessage(String message,String nameofuser,String profileinfo,String msgId,int messagepos) {
		// A new dialog is built on every call; the field keeps the latest one, so the button
		// listener dismisses the dialog that is on screen.
		mMaterialDialog = new MaterialDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.custome_message_detail_screen,null);
		TextView message_info =(TextView) view.findViewById(R.id.textmessaage);
		TextView toText =(TextView) view.findViewById(R.id.totext);
		TextView name_info=(TextView) view.findViewById(R.id.sendername);
		CircleImageView profilepicture = (CircleImageView) view.findViewById(R.id.sendersprofile);
		this.messagepos=messagepos;
		toText.setText("To");
		message_info.setText(message);
		name_info.setText(nameofuser);
		// A null or empty image URL skips loading into the picture view.
		if(profileinfo!=null && !profileinfo.isEmpty()){
			aQuery.id(profilepicture).image(profileinfo,
					true, true, 0, R.drawable.default_profile, null, 0);
		}
		
		TextView sumbit = (TextView) view.findViewById(R.id.sumbit);
		
		sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mMaterialDialog.dismiss();
			}

		});
		mMaterialDialog.setCanceledOnTouchOutside(true);
		mMaterialDialog.setView(view).show();
	}

}
