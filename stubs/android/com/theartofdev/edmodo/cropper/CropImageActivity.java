// Stand-in for the Android Image Cropper library: centre-crops the source image to the asked ratio, saves a JPEG in the cache.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
            if (source == null) throw new IOException("No image to crop");
            Bitmap image;
            try (InputStream is = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(is);
            }
            if (image == null) throw new IOException("Cannot decode image " + source);
            int rx = in.getIntExtra(CropImage.EXTRA_RATIO_X, 0), ry = in.getIntExtra(CropImage.EXTRA_RATIO_Y, 0);
            int w = image.getWidth(), h = image.getHeight(), cw = w, ch = h;
            // Crops the centre at once with no screen, unlike the library's activity, which lets
            // the user move and resize the crop window.
            if (rx > 0 && ry > 0) {
                if ((long) w * ry > (long) h * rx) cw = Math.max(1, (int) ((long) h * rx / ry));
                else ch = Math.max(1, (int) ((long) w * ry / rx));
            }
            Bitmap cropped = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) throw new IOException("Cannot write " + out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
