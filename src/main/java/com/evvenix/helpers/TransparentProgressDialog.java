/*
 * Shows a single image on a transparent, title-less dialog window and spins it without end. The
 * constructor sets up the window and the image view once. Each call to show() starts a new
 * rotation on that view after the dialog appears.
 */
package com.evvenix.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loader dialog: the given drawable spinning on a transparent window. It cannot be cancelled by
 * the user; callers dismiss it.
 */
public class TransparentProgressDialog extends Dialog {

    private final ImageView mImage;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mImage = new ImageView(context);
        mImage.setImageResource(resourceIdOfImage);
        setContentView(mImage);
    }

    @Override
    public void show() {
        super.show();
        // Pivots at half of the view's own width and height, so the image turns about its centre.
        // Going from 0 to 360 degrees in 1000 ms, linearly and repeating, gives one steady turn
        // per second.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        mImage.startAnimation(anim);
    }
}
