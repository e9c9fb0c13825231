/*
 * Shows TrickDetail rows with a title, a short description and a thumbnail fetched through AQuery.
 * Clicks are handed to the ItemClickListener with the trick and its position; the adapter starts
 * nothing itself. onCreateViewHolder has to run before any bind, because it creates the AQuery
 * instance that onBindViewHolder loads images with.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * ****************************************************************************
 * <p>
 * Purpose: Lists the tricks of a track the user is not subscribed to.
 * <p>
 * <p>
 * *****************************************************************************
 */
public class RecyclerViewUnsubscribedAdapter
        extends RecyclerView.Adapter<RecyclerViewUnsubscribedAdapter.MyViewHolder> {
    /**
     * @param mContext
     * @param mTrickList
     * @param _clickListener notified when a trick is tapped.
     */
    public RecyclerViewUnsubscribedAdapter(Context mContext, List<TrickDetail> mTrickList, ItemClickListener _clickListener) {
        this.mContext = mContext;
        this.mTrickList = mTrickList;
        this.mClickListener = _clickListener;
    }

    private Context mContext;
    private final ItemClickListener mClickListener;
    private List<TrickDetail> mTrickList;
    AQuery aQuery;

    /**
     * @param parent
     * @param viewType
     * @return View Holder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler view item layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item_tier, parent, false);
        // A new AQuery is built from the parent each time a holder is created, and binds use
        // whichever instance was created last.
        aQuery = new AQuery(parent);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        final TrickDetail mCurrentTrick = mTrickList.get(pos);
        holder.trick_name.setText(mCurrentTrick.video_title);
        holder.trick_desc.setText(mCurrentTrick.short_description);
        // Loads the snapshot with memory and file caching, no target width, video_icon as the
        // fallback, no preset and no animation.
        aQuery.id(holder.mTrickLogo).image(mCurrentTrick.video_snap_shot, true, true, 0, R.drawable.video_icon, null, 0);
        // The listener is replaced on each bind, so a recycled row reports the trick and position
        // from its latest bind.
        holder.mTrickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.itemClickedTier(v, mCurrentTrick, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so binding never reads from it.
        return mTrickList != null && !mTrickList.isEmpty() ? mTrickList.size() : 0;
    }

    /**
     * Purpose: interface to get selected trick from a list of tricks.
     */
    public interface ItemClickListener {
        /**
         * Receives the tapped row view, the trick bound to it and its adapter position.
         */
        public void itemClickedTier(View view, final TrickDetail mCurrentTrick, final int pos);
    }

    /**
     * Purpose: to display trick image, trick name and trick description.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView trick_name, trick_desc;
        public CircleImageView mTrickLogo;
        /**
         * Row container that receives the tap; the click is set on it rather than on the whole
         * item view.
         */
        public LinearLayout mTrickLayout;


        public MyViewHolder(View view) {
            super(view);
            trick_name = (TextView) view.findViewById(R.id.trickname);
            trick_desc = (TextView) view.findViewById(R.id.trickdesc);
            mTrickLogo = (CircleImageView) view.findViewById(R.id.trickimage);
            mTrickLayout = (LinearLayout) view.findViewById(R.id.videoitemrow);

        }
    }
}
