/*
 * Binds a RecyclerView of TiersDetail rows, each showing the tier's name and trick count, and
 * colours each row to mark completed tiers. Taps are passed to the ItemClickListener given at
 * construction, along with the tier, its position and the full list, so the caller decides what
 * opening a tier does. The background is lightpurple only for signed-in users whose tier has
 * is_tier_complete equal to "1", ignoring case. Guests, a null flag or any other value get
 * customcolor.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.dataobject.TiersDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Utility;

import java.util.List;

/**
 * ****************************************************************************
 * <p>
 * Purpose: Displays the tiers of a track, highlighting tiers the user has
 * completed.
 * <p>
 * <p>
 * *****************************************************************************
 */
public class RecyclerViewTierAdapter
        extends RecyclerView.Adapter<RecyclerViewTierAdapter.MyViewHolder> {

    /**
     * @param mContext
     * @param mTierList
     * @param _clickListener notified when a tier is tapped.
     */
    public RecyclerViewTierAdapter(Context mContext, List<TiersDetail> mTierList, ItemClickListener _clickListener) {
        this.mContext = mContext;
        this.mTierList = mTierList;
        this.mClickListener = _clickListener;
        // Built from the context so each bind can check isGuest before choosing a row colour.
        mUtilObj = new Utility(mContext);
    }

    private Context mContext;
    private final ItemClickListener mClickListener;

    private List<TiersDetail> mTierList;
    private Utility mUtilObj;

    /**
     * @param parent
     * @param viewType
     * @return View Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler view item layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_tier_new, parent, false);
        // The holder looks up its child views once in its constructor, so binds only set values.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        final TiersDetail tierPojo = mTierList.get(pos);
        holder.tier_name.setText(tierPojo.Name);
        holder.trick_count.setText(tierPojo.trickCount);
        // A new listener is attached on each bind and captures this bind's tier and position, so a
        // recycled row reports the tier it now shows.
        holder.mTierContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.itemClicked(view, tierPojo, pos, mTierList);
            }
        });
        // Every branch sets a colour explicitly. A recycled row would otherwise keep the colour of
        // the tier it showed before.
        if (!mUtilObj.isGuest()) {
            if (tierPojo.is_tier_complete != null) {
                if (tierPojo.is_tier_complete.equalsIgnoreCase("1")) {
                    holder.mTierContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lightpurple));
                } else {
                    holder.mTierContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customcolor));
                }
            } else {
                holder.mTierContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customcolor));
            }

        } else {
            holder.mTierContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.customcolor));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so onBindViewHolder is never asked to read
        // from it.
        return mTierList != null && !mTierList.isEmpty() ? mTierList.size() : 0;
    }

    /**
     * Purpose: Interface to get a particular selected tier.
     */
    public interface ItemClickListener {
        /**
         * The callback receives the tapped view, the tier, its adapter position and the whole list
         * the adapter holds.
         */
        public void itemClicked(View view, final TiersDetail mCurrentTier
                , final int pos, List<TiersDetail> mTierList);
    }

    /**
     * Purpose: Holds the tier name, status and trick count views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tier_name, status, trick_count;
        public LinearLayout mTierContainer;

        public MyViewHolder(View view) {
            super(view);
            tier_name = (TextView) view.findViewById(R.id.tiername);
            status = (TextView) view.findViewById(R.id.status);
            trick_count = (TextView) view.findViewById(R.id.videocount);
            // The container is the view that both takes the click and carries the background
            // colour.
            mTierContainer = (LinearLayout) view.findViewById(R.id.tiercontainer);
        }
    }
}
