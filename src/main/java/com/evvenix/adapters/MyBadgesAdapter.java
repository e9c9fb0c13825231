package com.evvenix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.activities.BadgeDetailActivity;
import com.evvenix.dataobject.BadgeDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Constants;
import com.evvenix.utils.Utility;

import java.io.Serializable;
import java.util.List;

/**
 * The Class MyBadgesAdapter.
 */
public class MyBadgesAdapter extends BaseAdapter {

    /**
     * Context Object.
     */
    private Context mContext;
    /**
     * Badges List Object reference.
     */
    private List<BadgeDetail> mBadgesList;
    /**
     * AQuery Object Reference.
     */
    AQuery aQuery;
    /**
     * Utility Object reference.
     */
    private Utility mUtility;
    /**
     * String objects references
     */
    String instructor_name, awarded_on, badge_image;
    /**
     * CardView Object reference.
     */
    private CardView mBadgeContainer;
    /**
     * Typeface object reference.
     */
    Typeface mFont;
    /**
     * List of sub tricks.
     */
    private List<BadgeDetail.TricksList> mTricks;

    /**
     * Instantiates a new my badges adapter.
     *
     * @param context the context
     * @param badges  the badges
     */
    public MyBadgesAdapter(Context context, List<BadgeDetail> badges) {
        mContext = context;
        mBadgesList = badges;
        mUtility = new Utility(mContext);
        mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/fontawesome-webfont.ttf");
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // A null list counts as empty.
        return mBadgesList != null && !mBadgesList.isEmpty() ? mBadgesList.size() : 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return mBadgesList.get(position);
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
        // The inflater is fetched on every call but used only when convertView is null.
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A row is inflated only when there is none to recycle. Text, image and click target are
        // set on every call, so a recycled row shows and opens the badge at this position.
        if (convertView == null) {
            gridView = new View(mContext);

            aQuery = new AQuery(parent);
            gridView = inflater.inflate(R.layout.fragment_grid_item_badges, null);
        } else {
            gridView = convertView;
        }

        final TextView badgename = (TextView) gridView.findViewById(R.id.badgename);
        final ImageView badgeImage = (ImageView) gridView.findViewById(R.id.badgeimage);
        // The mBadgeContainer field is overwritten by each new row. The listener below is
        // attached right away, before the next row replaces it.
        mBadgeContainer = (CardView) gridView.findViewById(R.id.grid_item_container);

        final BadgeDetail mBadges = mBadgesList.get(position);

        // The image URL is the base URL plus badge_path. A null badge_path adds the text
        // "null".
        badge_image = Constants.WebServices.WS_BASE_URL_IMAGE + mBadges.badge_path;

        badgename.setText(mBadges.badgeTitle);

        aQuery.id(badgeImage).image(Constants.WebServices.WS_BASE_URL_IMAGE + mBadges.badge_path, true, true, 0, R.drawable.default_profile, null, 0);

        mBadgeContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The instructor name comes from the first badgedetails entry, so badgedetails
                // must hold at least one entry or get(0) throws.
                instructor_name = mUtility.capitalize(mBadges.badgedetails.get(0).first_name) + " " + mUtility.capitalize(mBadges.badgedetails.get(0).last_name);

                Intent intent = null;
                intent = new Intent(mContext, BadgeDetailActivity.class);
                intent.putExtra("instructor_name", instructor_name);
                intent.putExtra("awarded_on", mBadges.earnDate);
                intent.putExtra("badge_image", Constants.WebServices.WS_BASE_URL_IMAGE + mBadges.badge_path);
                // The cast throws unless the runtime list in trickslist implements
                // Serializable.
                intent.putExtra("tricks", (Serializable) mBadges.trickslist);
                mContext.startActivity(intent);
            }
        });

        return gridView;
    }

}
