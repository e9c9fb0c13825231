/*
 * Streams a file into an OkHttp request in 2048-byte chunks and reports how far it has got.
 * writeTo counts the bytes written against the file length and hands each new whole percent to
 * post, which queues a listener callback on the main thread's handler. Progress below 100 is sent
 * once per change. A read or write failure is sent as onError before the exception is rethrown,
 * and a finished write ends with a 100 update followed by onFinish.
 */
package com.evvenix.async;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Request body for a file that reports upload progress in percent. Callbacks run on the main
 * thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File mFile;
    private final String mContentType;
    private final UploadCallbacks mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, String contentType, UploadCallbacks listener) {
        mFile = file;
        mContentType = contentType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplying before dividing keeps integer precision: 5000 of 20000 bytes gives
                // 100*5000/20000 = 25. For an empty file the loop never runs, so this division
                // only happens when total is above zero.
                int percent = (int) (100 * uploaded / total);
                // 100 is reported once, after the whole file is written.
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    post(percent);
                }
            }
        } catch (IOException e) {
            // -1 makes post call onError. The exception is still rethrown, so OkHttp sees the
            // upload fail.
            post(-1);
            throw e;
        } finally {
            in.close();
        }
        // Reached only when the loop ends without an exception, so every fully written file, an
        // empty one included, ends with onFinish.
        post(100);
    }

    /**
     * -1 reports an error; 100 reports the end; anything else is progress.
     */
    private void post(final int percent) {
        // Posting rather than calling directly puts every callback on the main thread, in the same
        // order the posts were made, whatever thread writeTo runs on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (percent < 0) {
                    mListener.onError();
                } else if (percent == 100) {
                    mListener.onProgressUpdate(100);
                    mListener.onFinish();
                } else {
                    mListener.onProgressUpdate(percent);
                }
            }
        });
    }
}
