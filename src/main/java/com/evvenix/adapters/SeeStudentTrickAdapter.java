/*
 * Lists the uploaded videos of one trick in a RecyclerView. Each row shows the trick name, a
 * rounded rating, the upload date and a thumbnail. Each field is filled inside its own try/catch,
 * so a bad value in one field still leaves the others set. Tapping a YouTube upload opens
 * VideoPlayerStudentsActivity with a TrickDetail built from the upload; other uploads only show a
 * toast. The rating button opens a RateDialog whose result goes to the hosting
 * SeeTrickOtherVideosActivity. It is hidden on the current user's own uploads, found by comparing
 * against the user id read from shared preferences at construction.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvenix.activities.SeeTrickOtherVideosActivity;
import com.evvenix.activities.VideoPlayerStudentsActivity;
import com.evvenix.dataobject.StudentUploadResponseModel;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.RateDialog;
import com.evvenix.utils.RateDialogAction;
import com.evvenix.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SeeStudentTrickAdapter extends RecyclerView.Adapter<SeeStudentTrickAdapter.ViewHolder> {
    Context mContext;
    List<StudentUploadResponseModel.ResponseDatum> list;
    /**
     * Both are fixed at construction: trickName labels every row, and userId decides on which rows
     * the rating button shows.
     */
    private String userId, trickName;
    private Utility mUtility;

    public SeeStudentTrickAdapter(List<StudentUploadResponseModel.ResponseDatum> list, String trickName, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        mUtility = new Utility(mContext);
        this.trickName = trickName;
        // Reads the "userid" key from the "deviceidprefname" preferences file once, so a later
        // change of signed-in user is not seen by this adapter.
        this.userId = mUtility.readDataInSharedPreferences("deviceidprefname", Context.MODE_PRIVATE, "userid");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final StudentUploadResponseModel.ResponseDatum item = list.get(pos);
        try {
            if (item.getVideoTitle() != null && !item.getVideoTitle().equalsIgnoreCase("null")) {
                item.getVideoTitle();
            }
            // Every row shows the adapter's trickName rather than the upload's own title.
            holder.tvVideoTitle.setText("Trick Name: " + trickName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rounds to the nearest whole number, halves upward, so 3.5 shows "Rating: 4" and 3.4
            // shows "Rating: 3".
            holder.rtBar.setText("Rating: " + Math.round(item.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String desc = "";
            // A null description, or the literal text "null" in any case, becomes "Not Available".
            // The text is set and then the view is hidden.
            if (item.getDescription() != null && !item.getDescription().equalsIgnoreCase("null")) {
                desc = item.getDescription();
            } else {
                desc = "Not Available";
            }
            holder.tvVideoDesc.setText("Description: " + desc);
            holder.tvVideoDesc.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Keeps only what comes before the first space, so a value holding a date and a time
            // separated by a space shows just the date. If getCreated is null, the exception is
            // caught and the view keeps its previous text.
            holder.tvVideoDate.setText("Added on: " + item.getCreated().split(" ")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Thumbnails are only loaded for YouTube videos
            if (item.getVideoPath().matches(".*(youtube|youtu.be).*")) {
                // Builds the thumbnail address from the item's YouTube video id, and shows
                // dark_grey while loading and if the load fails.
                Picasso.with(mContext)
                        .load(String.format("http://img.youtube.com/vi/%s/0.jpg", item.getYoutubevidid()))
                        .placeholder(R.color.dark_grey)
                        .error(R.color.dark_grey)
                        .into(holder.imgThumb);
            } else {
                // Cancels any pending load for this recycled ImageView, so a late thumbnail from
                // an earlier bind cannot overwrite the default icon.
                Picasso.with(mContext).cancelRequest(holder.imgThumb);
                holder.imgThumb.setImageResource(R.drawable.video_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player receives a TrickDetail holding only the description, trick id,
                // adapter trick name and YouTube id, both as the "media" bundle and as
                // "tricklist".
                TrickDetail trickDetail = new TrickDetail();
                trickDetail.setDescription(item.getDescription());
                trickDetail.setTricks_id(item.getTricksId());
                trickDetail.setVideo_title(trickName);
                trickDetail.setYoutubevidid(item.getYoutubevidid());
                Intent intent;
                intent = new Intent(mContext, VideoPlayerStudentsActivity.class);
                intent.putExtra("trick_position", pos);
                intent.putExtra("media", trickDetail.toBundle());
                intent.putExtra("from_page", "MyUploads");
                intent.putExtra("tricklist", trickDetail);
                // The same path check as the thumbnail decides between opening the player and
                // showing a toast.
                if (item.getVideoPath().matches(".*(youtube|youtu.be).*")) {
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "This is not youtube video", Toast.LENGTH_LONG).show();

                }
            }
        });

        holder.imgAddRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback casts the context to SeeTrickOtherVideosActivity. With any other
                // context, the ClassCastException is caught and printed, and the rating is not
                // delivered.
                RateDialog rateDialog = new RateDialog(mContext, new RateDialogAction() {
                    @Override
                    public void getRating(String rating, StudentUploadResponseModel.ResponseDatum item) {
                        try {
                            ((SeeTrickOtherVideosActivity) mContext).getRating(rating, item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                rateDialog.showRateDialog(item);
            }
        });

        // Users cannot rate their own uploads
        if (item.getUsersId().equalsIgnoreCase(userId)) {
            // Both branches set visibility, because a recycled holder would otherwise keep the
            // state from its previous item. The id comparison ignores case.
            holder.imgAddRating.setVisibility(View.GONE);
        } else {
            holder.imgAddRating.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tvVideoTitle, tvVideoDesc, tvVideoDate, rtBar;
        CircleImageView imgThumb;
        ImageView imgAddRating;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoDesc = itemView.findViewById(R.id.tvVideoDesc);
            tvVideoDate = itemView.findViewById(R.id.tvVideoDate);
            rtBar = itemView.findViewById(R.id.rtBar);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            imgAddRating = itemView.findViewById(R.id.imgAddRating);
            // Visible by default when the holder is created; onBindViewHolder then sets visibility
            // for each item.
            imgAddRating.setVisibility(View.VISIBLE);

        }
    }
}
