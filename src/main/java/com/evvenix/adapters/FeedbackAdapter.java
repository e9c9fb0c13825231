/*
 * Feeds a list of feedback entries into list rows, each showing a video title, the review text and
 * a round snapshot image. getView inflates feedback_list_item only when there is no recycled row,
 * and keeps the row's views in a ViewHolder stored as its tag; the bound data is rewritten on
 * every call. Reviews longer than ten words, as counted by wordCount, get a "see more" link that
 * opens the full text in a dialog through showMessage.
 */
package com.evvenix.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.dataobject.FeedbackDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The Class FeedbackAdapter.
 */
public class FeedbackAdapter extends BaseAdapter {

    /** The m context. */
    private Context mContext;

    /** The m aspect ratio. */
    private static final float mAspectRatio = 0.5625f;
    /**
     * Created with the list's parent on the first inflation and reused to load the images for
     * every later row.
     */
    AQuery aQuery;
    List<FeedbackDetail> mFeedList;
    private String mCustomer_id, mYoutube_url;
    Dialog mDialog;
    private Boolean mIsVSpinspiration = false;
    Typeface font;
    private MaterialDialog mMaterialDialog;

    /**
     * Instantiates a new feedback adapter.
     *
     * @param context the context
     * @param lists the lists
     */
    public FeedbackAdapter(Context context, List<FeedbackDetail> lists) {
        mContext = context;
        new Utility(mContext);

        mFeedList = lists;
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // Zero for a null or empty list, so a missing list shows no rows instead of failing here.
        return mFeedList != null && !mFeedList.isEmpty() ? mFeedList.size() : 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return mFeedList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        ViewHolder holder;

        // Inflating only when there is no recycled row means findViewById runs once per row; a
        // reused row gives back its holder from the tag.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            aQuery = new AQuery(parent);
            convertView = inflater.inflate(R.layout.feedback_list_item, null);
            holder.trickname = (TextView) convertView.findViewById(R.id.trickname);
            holder.review = (TextView) convertView.findViewById(R.id.review);
            holder.trickimage = (CircleImageView) convertView.findViewById(R.id.trickimage);

            holder.seemore = (TextView) convertView.findViewById(R.id.seemore);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FeedbackDetail item = mFeedList.get(position);

        holder.trickname.setText(item.video_title);

        holder.review.setText(item.reviews);

        // The threshold is strictly above ten: an 11-word review shows the link and a 10-word one
        // hides it. Both branches set the visibility because a recycled row keeps the previous
        // item's state.
        if (wordCount(item.reviews) > 10) {
            holder.seemore.setVisibility(View.VISIBLE);
        } else {
            holder.seemore.setVisibility(View.GONE);
        }

        // Set again on every call so the listener captures this position's item, not the one a
        // recycled row last showed.
        holder.seemore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showMessage(item.reviews);
            }
        });

        // AQuery caches the image in memory and on file, and falls back to default_profile when
        // the snapshot can't be loaded.
        aQuery.id(holder.trickimage).image(item.video_snap_shot, true, true, 0, R.drawable.default_profile, null, 0);

        return convertView;
    }

    /**
     * Show message.
     *
     * @param message the message
     */

    public void showMessage(String message) {
        // A new dialog is made on each call; keeping it in the field lets the OK button's listener
        // dismiss this instance.
        mMaterialDialog = new MaterialDialog(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_messagedialog, null);

        TextView headingtitle = (TextView) view.findViewById(R.id.message);
        headingtitle.setText(message);

        TextView okbutton = (TextView) view.findViewById(R.id.sumbit);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMaterialDialog.dismiss();

            }
        });

        // Tapping outside the dialog closes it, as the OK button does.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setView(view).show();
    }

    /**
     * Word count.
     *
     * @param s the s
     * @return the int
     */

    public static int wordCount(String s) {

        // A null review counts as zero words, so it never shows the link.
        if (s == null) {
            return 0;
        }

        // Trimming first keeps leading blanks from giving an empty first token, and a run of
        // whitespace splits only once. Example: "  nice  clean landing " gives 3. An empty or
        // blank string still returns 1, which stays under the threshold.
        return s.trim().split("\\s+").length;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {

        /** The trickname. */
        private TextView trickname;

        /** The seemore. */
        private TextView seemore;

        /** The review. */
        private TextView review;

        /** The trickimage. */
        private CircleImageView trickimage;
    }

}
