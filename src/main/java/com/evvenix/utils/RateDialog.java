/*
 * Builds a one-off star-rating alert for one uploaded video. Each call to showRateDialog creates a
 * new RatingBar inside a centred layout. The OK handler turns the bar's value into text and passes
 * it, with the same item, to the action given at construction. Cancel only closes the dialog and
 * never calls the action.
 */
package com.evvenix.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.evvenix.dataobject.StudentUploadResponseModel;

/**
 * Asks for a 1 to 5 star rating of an uploaded video and hands it to the RateDialogAction on OK.
 */
public class RateDialog {

    private final Context mContext;
    private final RateDialogAction mAction;

    public RateDialog(Context context, RateDialogAction action) {
        mContext = context;
        mAction = action;
    }

    public void showRateDialog(final StudentUploadResponseModel.ResponseDatum item) {
        final RatingBar ratingBar = new RatingBar(mContext);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        // Starting at one star means pressing OK without touching the bar still sends a valid
        // rating.
        ratingBar.setRating(1f);
        // Wrap content, or the bar stretches and shows more than five stars.
        ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar);

        new AlertDialog.Builder(mContext)
                .setTitle("Rate this video")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Math.round turns the float into whole stars, and max lifts a bar dragged
                        // down to zero back to 1. So 0f is sent as "1" and 4f as "4".
                        int stars = Math.max(1, Math.round(ratingBar.getRating()));
                        mAction.getRating(String.valueOf(stars), item);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
