/*
 * Backs a list of the user's subscribed tracks. Each row shows the title, the completion text and
 * the subscription date, and is shaded grey when the completion count is full. A row opens
 * TrickProgressListActivity for its track and offers an unsubscribe action behind a confirm
 * dialog. Confirming sends an UnsubscribeTrack request through SubscriptionTracksManager, which
 * reports back to this adapter as its ServiceRedirection. showMessageUnsubscribe stores the row
 * position in unSubscribepos before the request, and a reply with request code 122 and status "1"
 * removes that row and refreshes the list.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.activities.TrickProgressListActivity;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.SubscribedTracksList;
import com.evvenix.dataobject.UnsubscribeTrack;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.managers.SubscriptionTracksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class TrackProgressAdapter extends BaseAdapter implements
		ServiceRedirection {

	private Context mContext;
	/**
	 * Set when the confirm dialog opens and read by the success callback; opening another dialog
	 * before the reply replaces it.
	 */
	private int unSubscribepos;
	private Utility mUtility;
	private UnsubscribeTrack mUnsubscribeObj;
	private SubscriptionTracksManager mSubscribedTrackManager;
	private MaterialDialog mMaterialDialog;
	List<SubscribedTracksList> mSubscribedTrackList;
	private String mDeviceId, mUserId, mTokenId, mIsGuest;
	Typeface font;
	AQuery aQuery;

	/**
	 * The device id, user id, token and guest values are read once here from the mode 0
	 * preferences and reused for every unsubscribe request.
	 */
	public TrackProgressAdapter(Context context,
			List<SubscribedTracksList> mSubscribedTrackList) {
		this.mContext = context;
		mUtility = new Utility(mContext);
		mUnsubscribeObj = new UnsubscribeTrack();
		mSubscribedTrackManager = new SubscriptionTracksManager(mContext, this);
		this.mSubscribedTrackList = mSubscribedTrackList;
		font = Typeface.createFromAsset(context.getAssets(),
				"fonts/fontawesome-webfont.ttf");
		mDeviceId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0,
				"deviceidname");
		mUserId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0, "userid");
		mTokenId = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0, "tokenid");
		mIsGuest = mUtility.readDataInSharedPreferences(
				"deviceidprefname", 0, "is_guest");

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getItem is never asked for a position.
		if (mSubscribedTrackList != null && !mSubscribedTrackList.isEmpty()) {
			return mSubscribedTrackList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mSubscribedTrackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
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
			// The icon typeface is applied only when a row is inflated, because recycled rows keep
			// it.
			font = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/fontawesome-webfont.ttf");
			convertView = inflater.inflate(R.layout.trackprogress_list_item,
					null);
			mHolder.mTrackName = (TextView) convertView
					.findViewById(R.id.trackname);
			mHolder.mLearningSatus = (TextView) convertView
					.findViewById(R.id.learningstatus);
			mHolder.mSubscribedOn = (TextView) convertView
					.findViewById(R.id.subscribedon);
			mHolder.mTrickProgress = (TextView) convertView
					.findViewById(R.id.trickprogress);
			mHolder.mUnsubscribe = (TextView) convertView
					.findViewById(R.id.unsubscribe);
			mHolder.mTrickProgressIcon = (TextView) convertView
					.findViewById(R.id.trickprogressicon);
			mHolder.mTrackProgressLayout = (LinearLayout) convertView
					.findViewById(R.id.trackcard);
			mHolder.mTrickProgressIcon.setTypeface(font);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final SubscribedTracksList subscribeddetail = mSubscribedTrackList
				.get(position);
		try {
			// Completed tracks ("n/n") get a grey card
			String[] statuscompl = subscribeddetail.complete_stat.split("/");
			if (statuscompl[0].trim().equalsIgnoreCase(
					statuscompl[1].trim())) {
				mHolder.mTrackProgressLayout.setBackgroundColor(mContext
						.getResources().getColor(R.color.lightest_grey));
			} else {
				mHolder.mTrackProgressLayout.setBackgroundColor(mContext
						.getResources().getColor(R.color.colorwhite));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHolder.mTrackName.setText(subscribeddetail.title);
		mHolder.mLearningSatus.setText(subscribeddetail.complete_stat);
		mHolder.mSubscribedOn.setText(subscribeddetail.created);
		mHolder.mUnsubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only opens the confirm dialog; nothing is sent until its submit button is
				// pressed.
				showMessageUnsubscribe(position, subscribeddetail.id);
			}
		});
		mHolder.mTrickProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(mContext, TrickProgressListActivity.class);
				// The target activity receives the track id and title under the extras "track_id"
				// and "track_name".
				i.putExtra("track_id", subscribeddetail.id);
				i.putExtra("track_name", subscribeddetail.title);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	@Override
	public void onSuccessRedirection(int requestCode) {
		mUtility.stopLoader();
		switch (requestCode) {
		case 122:
			// The reply is read from AppInstance.unsubscribeTrackObj, not from the callback's
			// arguments.
			String unsubcribestatus = AppInstance.unsubscribeTrackObj.status;
			String unsubcribemessage = AppInstance.unsubscribeTrackObj.message;
			// Only status "1" removes the row; any other status leaves the list as it was and
			// shows no dialog.
			if (unsubcribestatus.equalsIgnoreCase("1")) {
				mUtility.showCustomDialog(unsubcribemessage);
				mSubscribedTrackList.remove(unSubscribepos);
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
		// Stops the loader started in unsubscribeTrack and shows the error; the list is not
		// changed.
		mUtility.stopLoader();
		mUtility.showCustomDialog(errorMessage);

	}

	private class ViewHolder {
		private TextView mTrackName, mLearningSatus, mTrickProgressIcon,
				mSubscribedOn, mTrickProgress, mUnsubscribe;
		private LinearLayout mTrackProgressLayout;
	}

	private void unsubscribeTrack(String trackId) {
		// The loader stays visible until one of the two callbacks stops it.
		mUtility.startLoader(mContext, R.drawable.image_for_rotation);
		// One UnsubscribeTrack object is reused, so each call overwrites the fields of the
		// previous request.
		mUnsubscribeObj.deviceId = mDeviceId;
		mUnsubscribeObj.deviceType = "android";
		mUnsubscribeObj.isGuest = mIsGuest;
		mUnsubscribeObj.token = mTokenId;
		mUnsubscribeObj.trackId = trackId;
		mUnsubscribeObj.userId = mUserId;
		mSubscribedTrackManager.unSubscribeTrack(mUnsubscribeObj);

	}

	public void showMessageUnsubscribe(int unsubscribePos, final String id) {
		mMaterialDialog = new MaterialDialog(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.custom_unsubscribe, null);
		TextView tv_message = (TextView) view.findViewById(R.id.message);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		tv_message.setText(mContext.getString(R.string.unsubscribemessage));
		// Stored before the dialog shows, so the position is in place if submit is pressed.
		this.unSubscribepos = unsubscribePos;
		TextView submit = (TextView) view.findViewById(R.id.sumbit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The request is sent before the dialog is dismissed; cancel and taps outside the
				// dialog dismiss it without sending anything.
				unsubscribeTrack(id);
				mMaterialDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mMaterialDialog.dismiss();
			}
		});
		mMaterialDialog.setCanceledOnTouchOutside(true);
		mMaterialDialog.setView(view).show();

	}

}
