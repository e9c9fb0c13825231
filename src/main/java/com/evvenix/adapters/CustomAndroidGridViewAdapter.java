package com.evvenix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;
import com.evvenix.activities.TiersListingActivity;
import com.evvenix.dataobject.TracksDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

/**
 * The Class CustomAndroidGridViewAdapter used to display the list of tracks and
 * their thumbnail.
 */
public class CustomAndroidGridViewAdapter extends BaseAdapter {

    /**
     * Context Object.
     */
    private Context mContext;
    /**
     * List of tracks.
     */
    private List<TracksDetail> mTracksList;
    /**
     * Aspect ratio.
     */
    private static final float mAspectRatio = 0.5625f;
    /**
     * AQuery Object Reference.
     */
    AQuery aQuery;
    /**
     * Typeface Objects references.
     */
    Typeface mFont;
    /**
     * Utility object reference.
     */
    private Utility mUtility;

    /**
     * Instantiates a new custom android grid view adapter.
     *
     * @param c      the context object.
     * @param tracks object to hold the track list.
     */
    public CustomAndroidGridViewAdapter(Context c, List<TracksDetail> tracks) {
        mContext = c;
        mTracksList = tracks;
        // The icon font is loaded from assets once per adapter, not once per row.
        mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
        mUtility = new Utility(mContext);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // A null list counts as empty, so getItem and getView are only asked for positions when
        // the list has entries.
        return mTracksList != null && !mTracksList.isEmpty() ? mTracksList.size() : 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return mTracksList.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        LayoutInflater inflater;

        // A recycled row already carries its RecordHolder as its tag, so the view lookups run only
        // once for each inflated row.
        if (convertView == null) {

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_grid_item, null);


            holder = new RecordHolder();
            aQuery = new AQuery(parent);

            holder.textView = (TextView) convertView.findViewById(R.id.gridview_text);
            holder.mgridContainer = (LinearLayout) convertView.findViewById(R.id.grid_item_container);

            holder.mDescView = (TextView) convertView.findViewById(R.id.trackdesc);
            holder.mVideocount = (TextView) convertView.findViewById(R.id.videocount);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gridview_image);

            // The else branch reads this tag back. Without it, recycled rows would have no holder.
            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        final TracksDetail mTracks = mTracksList.get(position);
        holder.textView.setText(mTracks.title);

        holder.mDescView.setText(mTracks.description);

        // Guests always see tricksCount. Signed-in users see complete_stat only when subscribeFlag
        // is "1" (case ignored), and tricksCount otherwise. For non-guests subscribeFlag must not
        // be null, since equalsIgnoreCase is called on it.
        if (mUtility.isGuest()) {
            holder.mVideocount.setText(mTracks.tricksCount);
        } else {
            if (mTracks.subscribeFlag.equalsIgnoreCase("1")) {
                holder.mVideocount.setText(mTracks.complete_stat);
            } else {
                holder.mVideocount.setText(mTracks.tricksCount);
            }

        }


        // A null or empty logo never reaches Picasso. The grey colour is set as the background
        // instead, after a recycled row's pending load and picture are dropped.
        if (mTracks.logo != null && !mTracks.logo.isEmpty()) {
            Picasso.with(mContext)
                    .load(mTracks.logo)
                    .placeholder(R.color.dark_grey)   // optional
                    .error(R.color.dark_grey)      // optional
                    .into(holder.imageView);

        } else {
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(R.color.dark_grey);
        }


        // The listener is set on every bind, so a recycled container opens the track now shown at
        // this position.
        holder.mgridContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext should be an Activity. Starting from a non-Activity context needs
                // FLAG_ACTIVITY_NEW_TASK, which is not set here.
                Intent intent = new Intent(mContext, TiersListingActivity.class);

                intent.putExtra("track_name", mTracks.title);
                intent.putExtra("track_desc", mTracks.description);
                intent.putExtra("track_id", mTracks.id);
                intent.putExtra("track_image", mTracks.logo);
                intent.putExtra("track_subscription_status", mTracks.subscribeFlag);

                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * The Class RecordHolder.
     */
    static class RecordHolder {

        /**
         * The text view.
         */
        TextView textView;

        /**
         * The desc.
         */
        TextView mDescView;

        /**
         * The grid item container.
         */
        LinearLayout mgridContainer;

        ImageView imageView;

        /**
         * The count videos.
         */
        TextView mVideocount;

    }
}
