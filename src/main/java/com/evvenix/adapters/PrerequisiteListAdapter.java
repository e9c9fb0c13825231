/*
 * Lists a trick's prerequisite videos, each row showing the video title, track name, level, a
 * thumbnail loaded through AQuery and a completion marker drawn with the icon font. Rows are
 * recycled through a ViewHolder kept in the view's tag. The marker is visible only for signed-in
 * users whose item has is_completed equal to "1". Tapping a row starts
 * VideoPlayerPrerequisiteActivity with the tapped item as a bundle, its position, the parent
 * trick's position and both full lists.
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
import com.evvenix.activities.VideoPlayerPrerequisiteActivity;
import com.evvenix.dataobject.PreRequisiteDetail;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PrerequisiteListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        private TextView trick_name;
        private TextView tier_name;
        private CircleImageView mTrickLogo;
        private LinearLayout mTrickLayout;
        private TextView trick_desc;
        private TextView track_name;
        private TextView trick_status;
    }

    Typeface font;
    private Context mContext;
    private Utility mUtility;
    List<PreRequisiteDetail> mVideoList;
    List<TrickDetail> mTrickList;
    /**
     * Index of the parent trick within mTrickList; it is passed unchanged to the player as
     * "trick_position".
     */
    private int mTrickPosition;
    MaterialDialog materialDialog;
    AQuery aQuery;

    public PrerequisiteListAdapter(Context _context, List<PreRequisiteDetail> mVideos, List<TrickDetail> mMainTrickList, int mTrickPosition) {
        this.mContext = _context;
        mUtility = new Utility(mContext);
        this.mVideoList = mVideos;
        this.mTrickList = mMainTrickList;
        this.mTrickPosition = mTrickPosition;
        // Loaded once per adapter; getView applies it to the status view of each row it binds.
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    @Override
    public int getCount() {
        return mVideoList != null && !mVideoList.isEmpty() ? mVideoList.size() : 0;
    }

    @Override
    public Object getItem(final int pos) {
        return mVideoList.get(pos);
    }

    @Override
    public long getItemId(final int pos) {
        return 0;
    }

    /**
     * Purpose: To display list of videos in the page.
     *
     * @param convertView recycled row view, or null.
     * @return the row view.
     */

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {

            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            // The AQuery built from the parent is kept in a field, and getView loads each row's
            // thumbnail through it.
            aQuery = new AQuery(parent);
            convertView = mInflater.inflate(R.layout.video_list_item_prerequisite, null);
            holder.trick_name = (TextView) convertView.findViewById(R.id.trickname);
            holder.mTrickLogo = (CircleImageView) convertView.findViewById(R.id.trickimage);
            holder.mTrickLayout = (LinearLayout) convertView.findViewById(R.id.videoitemrow);
            holder.trick_status = (TextView) convertView.findViewById(R.id.trickstatus);
            holder.track_name = (TextView) convertView.findViewById(R.id.trackname);
            holder.tier_name = (TextView) convertView.findViewById(R.id.levelname);
            // Storing the holder in the tag lets the else branch below recover the cached views of
            // a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final PreRequisiteDetail mCurrentTrick = mVideoList.get(pos);
        holder.trick_name.setText(mCurrentTrick.videoTitle);
        holder.track_name.setText(mCurrentTrick.title);
        // The level is prefixed with a dash, so a level_title of "2" shows as " - 2".
        holder.tier_name.setText(" - " + mCurrentTrick.level_title);

        // Loads the snapshot URL with memory and file caching on, no target width, video_icon as
        // the fallback image, no preset bitmap and no animation.
        aQuery.id(holder.mTrickLogo).image(mCurrentTrick.videoSnapShot, true, true, 0, R.drawable.video_icon, null, 0);

        holder.trick_status.setTypeface(font);

        // Guests never see the marker. For other users it shows only when is_completed equals "1",
        // ignoring case; any other value hides it.
        if (!mUtility.isGuest()) {
            if (mCurrentTrick.is_completed.equalsIgnoreCase("1")) {
                holder.trick_status.setVisibility(View.VISIBLE);
            } else {
                holder.trick_status.setVisibility(View.GONE);
            }
        } else {
            holder.trick_status.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row opens the item it currently
        // shows. The captured pos and mCurrentTrick come from this bind.
        holder.mTrickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoPlayerPrerequisiteActivity.class);
                intent.putExtra("media", mCurrentTrick.toBundle());
                intent.putExtra("pre_trick_position", pos);
                intent.putExtra("trick_position", mTrickPosition);
                // The cast picks the Serializable overload of putExtra, so the list and its
                // elements must be serializable for the intent to carry them.
                intent.putExtra("tricklist", (Serializable) mTrickList);
                intent.putExtra("prerequisitelist", (Serializable) mVideoList);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

}
