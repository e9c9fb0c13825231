/*
 * Robolectric tests that log in, walk through the app to a trick's player or progress list, and
 * check how uploading a file, submitting a YouTube link and deleting an upload show up in dialogs,
 * toasts, labels and row icons. The navigation and view-lookup helpers come from VideoJobsTest,
 * and every request goes to the server set up by ServerJobsTest. Each outcome therefore depends on
 * that server's data, such as which learners already have an upload for a trick.
 */
package com.evvenix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.TrickProgressListActivity;
import com.evvenix.activities.UploadVideoActivity;
import com.evvenix.activities.VideoPlayerActivity;
import com.evvenix.trackmytrick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitStarted;
import static com.evvenix.AppTestSupport.click;
import static com.evvenix.VideoJobsTest.fromTrickList;
import static com.evvenix.VideoJobsTest.next;
import static com.evvenix.VideoJobsTest.progressList;
import static com.evvenix.VideoJobsTest.row;
import static com.evvenix.VideoJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upload jobs, on a server of their own since they change which uploads a learner has. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest extends ServerJobsTest {
    @Test
    public void learnerUploadsVideoFileWithProgress() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        VideoPlayerActivity player = fromTrickList(dashboard, "Street Basics", 1, "Kickflip");
        // Before any upload, the player's upload control shows the upload label, not the delete
        // one.
        assertEquals(player.getString(R.string.uploadVideo), text(player.getWindow().getDecorView(), R.id.uploadText));
        player.findViewById(R.id.llUploadContainer).performClick();
        // Unlike get, peek leaves the request queued; the intent is kept so that the upload
        // screen's result can be handed back to the player at the end.
        Intent toUpload = shadowOf(player).peekNextStartedActivityForResult().intent;
        UploadVideoActivity upload = next(player, UploadVideoActivity.class);

        // Choosing the file option reveals the file-selection area checked next.
        upload.findViewById(R.id.rbUploadFile).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.llUploadVideo).getVisibility());
        upload.findViewById(R.id.tvSelectVideo).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        Uri video = Uri.parse("content://media/external/video/media/7");
        // The picked URI is backed by 300 × 1024 = 307200 zero bytes. Once the result arrives, the
        // selection label holds the path of a local copy, whose length must match exactly.
        shadowOf(upload.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[300 * 1024]));
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
        File copy = new File(text(upload.getWindow().getDecorView(), R.id.tvSelectVideo));
        assertEquals(300 * 1024, copy.length());

        upload.findViewById(R.id.btnUploadVideo).performClick();
        // Right after the upload click, the latest dialog is the progress bar; it is kept so its
        // final state can be read once the screen has closed.
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        // The upload screen finishes once the upload completes, which is the signal waited on
        // here.
        await(upload::isFinishing);
        assertEquals("Your video for Kickflip has been uploaded.", ShadowToast.getTextOfLatestToast());
        // After the screen finishes, the bar is left at 100 with its closing message.
        assertEquals(100, bar.getProgress());
        assertEquals("Almost done, just few moments..", shadowOf(bar).getMessage().toString());

        // Handing result code 1002 from the upload screen back to the player makes the player
        // finish too.
        shadowOf(player).receiveResult(toUpload, 1002, null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void learnerCompletesTrickInProgressListAndAddsYoutubeLink() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        TrickProgressListActivity list = progressList(dashboard, "Street Basics");
        click(row(list, R.id.trickslist, R.id.trackname, "Heelflip"), R.id.changetrickstatus);
        assertEquals("Heelflip is marked as completed.", AppTestSupport.awaitMessage(null));
        // The row is fetched again because row builds a new view from the adapter on each call,
        // and the earlier view would not show the completed state.
        View heelflip = row(list, R.id.trickslist, R.id.trackname, "Heelflip");
        click(heelflip, R.id.imgUpload);
        UploadVideoActivity upload = next(list, UploadVideoActivity.class);

        // An empty field and then text that is not a URL produce the two validation toasts in
        // turn; only the well-formed youtu.be link closes the screen.
        upload.findViewById(R.id.btnSubmitLink).performClick();
        assertEquals("Youtube url is needed", ShadowToast.getTextOfLatestToast());
        AppTestSupport.type(upload, R.id.edtYoutubeLink, "not a link");
        upload.findViewById(R.id.btnSubmitLink).performClick();
        assertEquals("Youtube url is not valid", ShadowToast.getTextOfLatestToast());
        AppTestSupport.type(upload, R.id.edtYoutubeLink, "https://youtu.be/AlHeel0001");
        upload.findViewById(R.id.btnSubmitLink).performClick();
        await(upload::isFinishing);
        assertEquals("Your video for Heelflip has been uploaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnerDeletesOwnUploadFromPlayerAndFromTrickProgress() {
        DashboardActivity carol = AppTestSupport.login("carol@example.com", "Carol#2024");
        VideoPlayerActivity player = fromTrickList(carol, "Street Basics", 0, "Ollie");
        // This account starts with an upload for Ollie, so the control shows the delete label;
        // after the delete it switches back to the upload label.
        assertEquals(player.getString(R.string.deleteVideo), text(player.getWindow().getDecorView(), R.id.uploadText));
        player.findViewById(R.id.llUploadContainer).performClick();
        confirmDelete();
        await(() -> "Your video has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(player.getString(R.string.uploadVideo), text(player.getWindow().getDecorView(), R.id.uploadText));

        // A second learner who also has an Ollie upload deletes it from the progress list, where
        // the delete icon is shown until then.
        DashboardActivity alice = AppTestSupport.login("alice@example.com", "Alice@123");
        TrickProgressListActivity list = progressList(alice, "Street Basics");
        View ollie = row(list, R.id.trickslist, R.id.trackname, "Ollie");
        assertEquals(View.VISIBLE, ollie.findViewById(R.id.imgDelete).getVisibility());
        click(ollie, R.id.imgDelete);
        confirmDelete();
        await(() -> "Your video has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // Because the row is rebuilt on each poll, the wait ends only when the adapter's data
        // shows the upload icon again.
        await(() -> row(list, R.id.trickslist, R.id.trackname, "Ollie").findViewById(R.id.imgUpload).getVisibility() == View.VISIBLE);
    }

    /** Confirms the delete, which does not hold up the screen while the request runs. */
    private static void confirmDelete() {
        // The confirmation is the latest dialog, opened by the delete click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive click plus draining the main looper must take under one second, so the
        // delete request must not hold the main thread that long.
        long start = System.currentTimeMillis();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
