/*
 * Holds one static helper that turns a picked Uri into a file path. It uses the context's
 * ContentResolver first to query the row's metadata and then to stream the content. Failures are
 * printed as stack traces instead of thrown, so callers get a path back rather than an exception.
 */
package com.evvenix.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Local file path for a picked uri. file:// gives its path; content:// gives the MediaStore
     * DATA column when the provider has one, else the stream is copied into the cache directory
     * and that copy's path is returned.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // Any scheme other than content, compared without case, returns the uri's path unchanged.
        // This covers file and a null scheme.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // When the DATA column is missing or holds null, the code falls through and keeps
                // the display name for naming the copy.
                if (data >= 0 && cursor.getString(data) != null) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failed query, or a provider without a display name, gets "upload_" followed by the
        // current time in milliseconds.
        if (name == null) {
            name = "upload_" + System.currentTimeMillis();
        }
        // getName() drops any directory part of the display name, so "a/b.mp4" is written as b.mp4
        // directly in the cache directory. A file that already has that name is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned whether or not the copy succeeded. After a failure the file may be absent or
        // hold only part of the stream.
        return copy.getAbsolutePath();
    }
}
