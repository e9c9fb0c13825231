/*
 * Backs a ListView of a track's tricks, one row per TrickDetail, with a title, a
 * Learning/Completed label, a status checkbox, a view button and upload or delete icons. Tapping
 * the view button or the checkbox first checks the trick's prerequisites: if any are unmet, a
 * dialog lists them; otherwise the view button opens VideoPlayerActivity and the checkbox sends a
 * completion request. completeTrick stores the row position and the requested status in fields,
 * then sends the request through TiersTricksManager, which answers through the ServiceRedirection
 * callbacks. Those callbacks read the stored fields back, update the item, and either show a
 * message whose button asks TierProgressCallback to refresh or rebind the rows. Deleting an
 * uploaded video is passed to the hosting activity through UploadEvent.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.activities.TrickProgressListActivity;
import com.evvenix.activities.UploadVideoActivity;
import com.evvenix.activities.VideoPlayerActivity;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.CompleteTrick;
import com.evvenix.dataobject.PreRequisiteDetail;
import com.evvenix.dataobject.TiersDetail;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.interfaces.ServiceRedirection;
import com.evvenix.interfaces.TierProgressCallback;
import com.evvenix.managers.TiersTricksManager;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.io.Serializable;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Implements ServiceRedirection because the TiersTricksManager built in the constructor is handed
 * this adapter and reports request results through onSuccessRedirection and onFailureRedirection.
 */
public class TrickProgressListAdapter extends BaseAdapter implements ServiceRedirection {
    Typeface font;
    private Context mContext;
    private List<TrickDetail> mTrickProgressList, mCompletedTrickProgress;
    private Utility mUtility;
    /**
     * mTrickList supplies every row and is passed whole to the player and to the prerequisite
     * adapter; mCompletedtricks is read only for its size, to decide which rows get the toggle and
     * view button.
     */
    List<TrickDetail> mTrickList,mCompletedtricks;
    List<TiersDetail> mTiersList;
    CompleteTrick mCompleteTrickObj;
    private TierProgressCallback mTierProgressCallback;
    private TiersTricksManager mTrickManagerObj;
    private String mDeviceId;
    private String mUserId;
    private String mTokenId;
    AQuery aQuery;
    private String mIsGuest;
    private MaterialDialog mMaterialDialog;
    List<PreRequisiteDetail> mPreRequisiteList;
    MaterialDialog materialDialog;
    /**
     * trickposition and trickstatus hold the most recent completeTrick request, so a response is
     * applied to the row that was toggled last.
     */
    int trickposition;
    String trickstatus;

    private UploadEvent uploadEvent;
    public TrickProgressListAdapter(Context mContext, List<TrickDetail> trickProgressList, List<TrickDetail> completedTrickProgress, List<TiersDetail> mTiersList, TierProgressCallback tierProgressCallback) {
        this.mContext = mContext;
        mUtility = new Utility((mContext));
        // for all tricks
        this.mTrickList = trickProgressList;
        // completed tricks list
        this.mCompletedtricks = completedTrickProgress;
        this.mTiersList = mTiersList;
        mCompleteTrickObj = new CompleteTrick();
        mTierProgressCallback = tierProgressCallback;
        mTrickManagerObj = new TiersTricksManager(mContext, this);
        // Device id, user id and token are read once here from the "deviceidprefname" preferences
        // and copied into every completion request.
        mDeviceId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "deviceidname");
        mUserId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");
        mTokenId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "tokenid");
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
        // The cast requires the context to be a TrickProgressListActivity, and the assignment
        // compiles only because that activity type is an UploadEvent; any other context throws
        // ClassCastException when the adapter is built.
        uploadEvent = (TrickProgressListActivity)mContext;

    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is never called for it.
        if (mTrickList != null && !mTrickList.isEmpty()) {
            return mTrickList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mTrickList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no view to recycle, and its child lookups are
        // cached in a ViewHolder stored as the tag; because rows are reused, every visibility and
        // checked state below is set in both branches.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            aQuery = new AQuery(parent);
            convertView = layoutInflater.inflate(R.layout.trickprogress_list_item, null);
            viewHolder.track_name = (TextView) convertView.findViewById(R.id.trackname);
            viewHolder.learning_status = (TextView) convertView.findViewById(R.id.learningstatus);
            viewHolder.mChangelaearningStatus = (CheckBox) convertView.findViewById(R.id.changetrickstatus);
            viewHolder.viewTrick = (ImageView) convertView.findViewById(R.id.viewTrick);
            viewHolder.imgDelete = (ImageView)convertView.findViewById(R.id.imgDelete);
            viewHolder.imgUpload = (ImageView)convertView.findViewById(R.id.imgUpload);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TrickDetail item = mTrickList.get(position);
        // status toggle and view button only for rows within the completed tricks count
        if(position<=mCompletedtricks.size()-1){
            viewHolder.mChangelaearningStatus.setVisibility(View.VISIBLE);
            viewHolder.viewTrick.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mChangelaearningStatus.setVisibility(View.GONE);
            viewHolder.viewTrick.setVisibility(View.GONE);
        }
        viewHolder.mChangelaearningStatus.setTag(position);
        // Completion is stored as a string; only "1" checks the box, and any other value leaves it
        // unchecked.
        if (item.is_completed.equalsIgnoreCase("1")) {
            viewHolder.mChangelaearningStatus.setChecked(true);
        } else {
            viewHolder.mChangelaearningStatus.setChecked(false);
        }
        viewHolder.track_name.setText(item.video_title);
        if (item.is_completed.equalsIgnoreCase("0")) {
            viewHolder.learning_status.setText("Learning");
        } else if (item.is_completed.equalsIgnoreCase("1")) {
            viewHolder.learning_status.setText("Completed");
        }
        // A trick still being learned shows neither icon. A completed trick shows delete once the
        // student has uploaded (count above 0) or upload otherwise, but only when allow_upload is
        // "1". INVISIBLE keeps the upload icon's space in the layout, while GONE frees it.
        if(item.getIs_completed().equalsIgnoreCase("0")){
            viewHolder.imgDelete.setVisibility(View.GONE);
            viewHolder.imgUpload.setVisibility(View.INVISIBLE);
        }else {
            if (item.getAllow_upload().equals("1")){
                if (item.getIsStudentsUploadVideo() > 0) {
                    viewHolder.imgDelete.setVisibility(View.VISIBLE);
                    viewHolder.imgUpload.setVisibility(View.GONE);
                } else {
                    viewHolder.imgDelete.setVisibility(View.GONE);
                    viewHolder.imgUpload.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgUpload.setVisibility(View.INVISIBLE);
            }
        }
        viewHolder.viewTrick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPreRequisiteList = item.prerequisiteList;
                // A trick with a non-empty prerequisite list and is_prerequisites_complete equal
                // to 0 gets the prerequisite dialog instead of the player.
                if (mPreRequisiteList.size() > 0 && item.is_prerequisites_complete == 0) {
                    showCustomDialog(mPreRequisiteList, position);
                } else {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("trick_position", position);
                    intent.putExtra("media", item.toBundle());
                    intent.putExtra("from_page", "TrickProgress");
                    // The cast means the runtime list must be Serializable for the extra to be
                    // written.
                    intent.putExtra("tricklist", (Serializable) mTrickList);
                    // The track id is read from the hosting activity, which again relies on the
                    // context being TrickProgressListActivity.
                    intent.putExtra("trackid", ((TrickProgressListActivity) mContext).getmTrackId());
                    mContext.startActivity(intent);
                }

            }
        });
        // A final copy, so the click listener can read this row's checkbox.
        final ViewHolder viewHolder1 = viewHolder;
        viewHolder.mChangelaearningStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox has already toggled when its click listener runs, so isChecked gives
                // the state the user asked for: checked sends "1" (completed) and unchecked sends
                // "0".
                if (viewHolder1.mChangelaearningStatus.isChecked()) {
                    trickstatus = "1";
                    mPreRequisiteList = item.prerequisiteList;
                    // When prerequisites block the change, no request is sent; showCustomDialog
                    // calls notifyDataSetChanged, which rebinds the box to the item's unchanged
                    // is_completed.
                    if (mPreRequisiteList.size() > 0 && item.is_prerequisites_complete == 0) {
                        showCustomDialog(mPreRequisiteList, position);
                    } else {
                        completeTrick(item.tricks_id, trickstatus, position);
                    }
                } else {
                    trickstatus = "0";
                    mPreRequisiteList = item.prerequisiteList;
                    if (mPreRequisiteList.size() > 0 && item.is_prerequisites_complete == 0) {
                        showCustomDialog(mPreRequisiteList, position);
                    } else {
                        completeTrick(item.tricks_id, trickstatus, position);
                    }
                }
            }
        });

        viewHolder.imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, UploadVideoActivity.class).putExtra("DATA",item));
            }
        });


        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Delete button acts, and it hands the item to the hosting activity; the
                // adapter does not change the item itself.
                new AlertDialog.Builder(mContext)
                        .setTitle("Delete")
                        .setMessage("Do you want to delete your uploaded video")
                        .setIcon(android.R.drawable.ic_menu_delete)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                uploadEvent.deleteVideo(item);
                                dialog.dismiss();
                            }

                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView viewTrick,imgUpload,imgDelete;
        private TextView track_name, learning_status;
        private CheckBox mChangelaearningStatus;
    }

    /**
     * Shows a loader, records the row for the response, refills the single CompleteTrick object
     * that is reused for every request, and sends it; the loader is stopped in either callback.
     */
    private void completeTrick(String trickId, String trickStatus, int position){
        mUtility.startLoader(mContext, R.drawable.image_for_rotation);
        this.trickposition = position;
        mCompleteTrickObj.trickStatus = trickStatus;
        mCompleteTrickObj.deviceId = mDeviceId;
        mCompleteTrickObj.deviceType = "android";
        mCompleteTrickObj.trickId = trickId;
        mCompleteTrickObj.token = mTokenId;
        mCompleteTrickObj.userId = mUserId;
        mTrickManagerObj.completeTrick(mCompleteTrickObj);
    }

    /**
     * on failure of getting the data from manager
     *
     * @param message
     */
    @Override
    public void onFailureRedirection(String message, int requestCode) {
        // Failures for every request code end the same way: the loader is stopped, the rows are
        // rebound so a toggled box shows the trick's unchanged state, and a generic error message
        // is shown.
        mUtility.stopLoader();
        notifyDataSetChanged();
        mUtility.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
    }

    /**
     * on success of getting the data from manager
     *
     * @param requestCode
     */
    @Override
    public void onSuccessRedirection(int requestCode) {
        // Only request code 110 is handled; other codes on success leave the loader and the rows
        // as they are.
        if (requestCode == 110) {
            mUtility.stopLoader();
            // The result is read from the shared AppInstance.trickObj rather than passed into this
            // callback.
            String status = AppInstance.trickObj.status;
            String message = AppInstance.trickObj.message;
            if (status.equalsIgnoreCase("1")) {
                showCustomDialog(message);
                // The model item at the saved position is updated to the requested status; the
                // checkbox already shows it from the click, and the dialog's button asks for a
                // list refresh.
                TrickDetail item = mTrickList.get(trickposition);
                if(trickstatus.equalsIgnoreCase("1")){
                    item.setIs_completed("1");
                }
                else{
                    item.setIs_completed("0");
                }

            } else {
                // A status other than "1" leaves the item unchanged, so rebinding returns the
                // toggled box to its stored state.
                notifyDataSetChanged();
                mUtility.showCustomDialog(mContext.getString(R.string.errormessagegeneral));
            }
        }
    }


    /**
     * Pressing the submit view calls refreshList(true) and then dismisses the dialog; closing it
     * by touching outside skips the refresh.
     */
    public void showCustomDialog(String message) {
        mMaterialDialog = new MaterialDialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.custom_messagedialog, null);
        TextView text = (TextView) v.findViewById(R.id.message);
        // A scrolling movement method lets a long message scroll inside its TextView.
        text.setMovementMethod(new ScrollingMovementMethod());
        text.setText(message);
        TextView submit = (TextView) v.findViewById(R.id.sumbit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTierProgressCallback.refreshList(true);
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(v).show();
    }

    /**
     * The prerequisite adapter gets the whole trick list and the row position along with the
     * prerequisites.
     */
    public void showCustomDialog(List<PreRequisiteDetail> mPreRequisiteList, final int position) {
        materialDialog = new MaterialDialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.customdialog_prerequisitetricks, null);
        TextView trickname = (TextView) v.findViewById(R.id.trickname);
        TextView _ok = (TextView) v.findViewById(R.id.ok);
        ListView lv = (ListView) v.findViewById(R.id.prerequisitlist);
        trickname.setText(mContext.getString(R.string.prequisitedialogtext));


        PrerequisiteListAdapter mPreRequisiteListAdapterObj = new PrerequisiteListAdapter(mContext, mPreRequisiteList, mTrickList, position);
        lv.setAdapter(mPreRequisiteListAdapterObj);
        // Rebinding here resets any checkbox that was toggled before the prerequisite check
        // stopped the request.
        notifyDataSetChanged();
        _ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setCanceledOnTouchOutside(true);
        materialDialog.setView(v).show();
    }

     /**
      * Implemented by the hosting activity; only deleteVideo is called from this adapter.
      */
     public  interface UploadEvent{
        public void deleteVideo(TrickDetail trickDetail);
        public void uploadVideoFile(TrickDetail trickDetail);
    }
}
