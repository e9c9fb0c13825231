/*
 * Backs a ListView of tricks with one row per TrickDetail, showing its title, short description, a
 * thumbnail loaded through AQuery, and an icon-font completion marker. The marker is shown only to
 * users who are not guests and only for tricks whose is_completed is "1". Tapping a row either
 * lists the trick's unmet prerequisites in a dialog or opens VideoPlayerActivity with the whole
 * list, the row position and the source "TrickList".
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
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.activities.VideoPlayerActivity;
import com.evvenix.dataobject.PreRequisiteDetail;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Supplies every row and is passed whole to the player and to the prerequisite adapter.
     */
    List<TrickDetail> mVideoList;
    Typeface font;
    private Context mContext;
    private Utility mUtility;
    AQuery aQuery;
    MaterialDialog materialDialog;
    List<PreRequisiteDetail> mPreRequisiteList;

    public VideoListAdapter(Context mContext, List<TrickDetail> videoList) {
        this.mContext = mContext;
        mUtility = new Utility(this.mContext);
        this.mVideoList = videoList;
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (mVideoList != null && !mVideoList.isEmpty()) {
            return mVideoList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Each new row caches its child views in a ViewHolder kept as the tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            // The field keeps the instance from the latest inflation, and the image load below
            // uses it for recycled rows as well.
            aQuery = new AQuery(parent);
            convertView = layoutInflater.inflate(R.layout.video_list_item, null);
            viewHolder.trick_name = (TextView) convertView.findViewById(R.id.trickname);
            viewHolder.trick_desc = (TextView) convertView.findViewById(R.id.trickdesc);
            viewHolder.mTrickLogo = (CircleImageView) convertView.findViewById(R.id.trickimage);
            viewHolder.mTrickLayout = (LinearLayout) convertView.findViewById(R.id.videoitemrow);
            viewHolder.trick_status = (TextView) convertView.findViewById(R.id.trickstatus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TrickDetail item = mVideoList.get(position);
        viewHolder.trick_name.setText(item.video_title);
        viewHolder.trick_desc.setText(item.short_description);
        // Loads the snapshot URL with memory and file caching, no target width, and video_icon as
        // the fallback image.
        aQuery.id(viewHolder.mTrickLogo).image(item.video_snap_shot, true, true, 0, R.drawable.video_icon, null, 0);
        // The status text is drawn in the Font Awesome typeface loaded in the constructor.
        viewHolder.trick_status.setTypeface(font);
        // Guests never see the marker; every branch sets visibility because a recycled row may
        // carry the previous row's state.
        if(!mUtility.isGuest()){
            if(item.is_completed.equalsIgnoreCase("1")){
                viewHolder.trick_status.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.trick_status.setVisibility(View.GONE);
            }

        }
        else{
            viewHolder.trick_status.setVisibility(View.GONE);
        }



        viewHolder.mTrickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreRequisiteList = item.prerequisiteList;
                // A non-empty prerequisite list with is_prerequisites_complete equal to 0 opens
                // the dialog instead of the player.
                if (mPreRequisiteList.size() > 0 && item.is_prerequisites_complete == 0) {
                    showCustomDialog(mPreRequisiteList, position);
                } else {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("trick_position", position);
                    intent.putExtra("media", item.toBundle());
                    intent.putExtra("from_page", "TrickList");
                    intent.putExtra("tricklist", (Serializable) mVideoList);
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView trick_name, trick_desc, trick_status;
        private CircleImageView mTrickLogo;
        private LinearLayout mTrickLayout;

    }

    public void showCustomDialog(final List<PreRequisiteDetail> mPreRequisiteList, final int position) {
        materialDialog = new MaterialDialog(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.customdialog_prerequisitetricks, null);
        TextView trickname = (TextView) v.findViewById(R.id.trickname);
        TextView _ok = (TextView) v.findViewById(R.id.ok);
        ListView lv = (ListView) v.findViewById(R.id.prerequisitlist);
        trickname.setText(mContext.getString(R.string.prequisitedialogtext));


        PrerequisiteListAdapter mPreRequisiteListAdapterObj = new PrerequisiteListAdapter(mContext, mPreRequisiteList, mVideoList, position);
        lv.setAdapter(mPreRequisiteListAdapterObj);


        // Rebinds this list's rows after the dialog's content is set up.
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

}
