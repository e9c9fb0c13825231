/*
 * Binds a user's uploaded videos into RecyclerView rows that show the trick name, upload date,
 * rating and a thumbnail. onCreateViewHolder inflates item_my_upload, and ViewHolder looks up its
 * views once. onBindViewHolder fills them for a position, wrapping most fields in their own try
 * blocks so one bad value doesn't stop the rest. Tapping a row builds a TrickDetail from the item
 * and opens the student video player, but only for paths that match YouTube.
 */
package com.evvenix.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evvenix.activities.VideoPlayerStudentsActivity;
import com.evvenix.dataobject.MyVideosResponseModel;
import com.evvenix.dataobject.TrickDetail;
import com.evvenix.trackmytrick.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyUploadAdapter extends RecyclerView.Adapter<MyUploadAdapter.ViewHolder> {
    Context mContext;
    List<MyVideosResponseModel.ResponseDatum> list;

    public MyUploadAdapter(Context mContext, List<MyVideosResponseModel.ResponseDatum> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoTitle, tvVideoDesc, tvVideoDate, tvrateBar;
        CircleImageView imgThumb;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            tvVideoTitle = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            tvVideoDesc = (TextView) itemView.findViewById(R.id.tvVideoDesc);
            tvVideoDate = (TextView) itemView.findViewById(R.id.tvVideoDate);
            tvrateBar = (TextView) itemView.findViewById(R.id.rtBar);
            imgThumb = (CircleImageView) itemView.findViewById(R.id.imgThumb);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_upload, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        final MyVideosResponseModel.ResponseDatum item = list.get(pos);


        try {
            String title = item.getVideoTitle();
            // A literal "null" string is treated like a missing title and replaced with "Not
            // Available".
            if (title != null && !title.equalsIgnoreCase("null")) {
                title = item.getVideoTitle();
            } else {
                title = "Not Available";
            }
            holder.tvVideoTitle.setText("Title: " + title);
            // the video title is kept hidden
            holder.tvVideoTitle.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {


            // Keeps only the text before the first space, so a value shaped like "<date> <time>"
            // shows just its date part; a null created value throws and is caught here.
            String[] separated = item.getCreated().split(" ");
            holder.tvVideoDate.setText("Uploaded on: " + separated[0]);


        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tvVideoDesc.setText("Trick name: " + item.getTrickName());

        try {
            holder.tvrateBar.setText("Rating: " + String.valueOf(item.getRating()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The dot in "youtu.be" is unescaped, so any character may stand there. Paths that
            // don't match get the layout's video icon back.
            if (item.getVideoPath().matches(".*(youtube|youtu.be).*")) {
                // The thumbnail URL is built from the stored YouTube id, not from the path, with
                // dark_grey as both the placeholder and the error image.
                Picasso.with(mContext).load(String.format("http://img.youtube.com/vi/%s/0.jpg", item.getYoutubevidid())).placeholder(R.color.dark_grey)
                        .error(R.color.dark_grey).into(holder.imgThumb);
            } else {
                // Cancelling stops a pending load started for a previous item in this recycled
                // holder from replacing the video icon.
                Picasso.with(mContext).cancelRequest(holder.imgThumb);
                holder.imgThumb.setImageResource(R.drawable.video_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The trick name fills both the description and the title of the object handed to
                // the player.
                TrickDetail trickObject = new TrickDetail();
                trickObject.setDescription(item.getTrickName());
                trickObject.setTricks_id(item.getTricksId());
                trickObject.setVideo_title(item.getTrickName());
                trickObject.setYoutubevidid(item.getYoutubevidid());
                Intent intent = new Intent(mContext, VideoPlayerStudentsActivity.class);
                // The player gets the position, the object as a bundle, the object itself and
                // "MyUploads" as the source page.
                intent.putExtra("trick_position", pos);
                intent.putExtra("media", trickObject.toBundle());
                intent.putExtra("from_page", "MyUploads");
                intent.putExtra("tricklist", trickObject);
                // Uses the same pattern as the thumbnail check, so rows showing the video icon get
                // a toast instead of the player.
                if (item.getVideoPath().matches(".*(youtube|youtu.be).*")) {
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "This is not youtube video", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which the adapter keeps by reference.
        return list.size();
    }

}
