/*
 * Robolectric tests for watching tricks, rating others' videos, listing one's own uploads and
 * feedback, an expired session, guest limits and the YouTube upload fragment, each driven through
 * the real screens against the server from ServerJobsTest. The static helpers are also used by
 * UploadJobsTest. fromTrickList, progressList and fromProgress chain next calls from one started
 * activity to the next, and drawer opens a side-menu entry. row and item build list rows straight
 * from their adapters, while playing and find search a view tree. post skips the app and seeds the
 * server directly with JSON requests. Since await takes a lambda, helpers pass results out of it
 * through one-element arrays.
 */
package com.evvenix;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvenix.Fragments.AllTracksFragment;
import com.evvenix.Fragments.MyUploadYoutubeFragment;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.LoginActivity;
import com.evvenix.activities.SeeTrickOtherVideosActivity;
import com.evvenix.activities.TiersListingActivity;
import com.evvenix.activities.TrickListActivity;
import com.evvenix.activities.TrickProgressListActivity;
import com.evvenix.activities.VideoPlayerActivity;
import com.evvenix.activities.VideoPlayerStudentsActivity;
import com.evvenix.trackmytrick.R;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitMessage;
import static com.evvenix.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends ServerJobsTest {
    @Test
    public void learnerWatchesTrickMarksItCompleteAndGivesFeedback() {
        DashboardActivity dashboard = AppTestSupport.login("bob@example.com", "Bob@12345");
        VideoPlayerActivity player = fromTrickList(dashboard, "Ramp Riding", 0, "Drop In");
        // The player shows its video's id in a text view under youtubeview, and playing waits for
        // that text.
        assertEquals("Playing video: Di5eE5Dropi", playing(player));
        View upload = player.findViewById(R.id.llUploadContainer);
        // The upload control stays hidden until the trick is completed, then the same view turns
        // visible.
        assertEquals(View.GONE, upload.getVisibility());

        player.findViewById(R.id.completetrick).performClick();
        assertEquals("Drop In is marked as completed.", awaitMessage(null));
        assertEquals(View.VISIBLE, upload.getVisibility());

        // Sending empty feedback gives input_err_msg in a new dialog. That dialog is held in empty
        // so the next awaitMessage is given it, and real text then brings the thanks message.
        player.findViewById(R.id.providefeedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        click(feedback.getWindow().getDecorView(), R.id.sendmessage);
        assertEquals(player.getString(R.string.input_err_msg), awaitMessage(feedback));
        Dialog empty = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.writemessage)).setText("Lean forward sooner");
        click(feedback.getWindow().getDecorView(), R.id.sendmessage);
        assertEquals("Thank you, your feedback has been sent.", awaitMessage(empty));

        // The same track opened through the progress list plays another trick's video.
        VideoPlayerActivity fromProgress = fromProgress(dashboard, "Ramp Riding", "Rock to Fakie");
        assertEquals("Playing video: Rf6fF6Rockf", playing(fromProgress));
    }

    @Test
    public void othersVideosAreSortedByRatingCanBeRatedAndWatched() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        VideoPlayerActivity player = fromTrickList(dashboard, "Street Basics", 0, "Ollie");
        player.findViewById(R.id.btnSeeOtherVideo).performClick();
        SeeTrickOtherVideosActivity others = next(player, SeeTrickOtherVideosActivity.class);
        RecyclerView list = others.findViewById(R.id.trickslist);
        // Others' videos arrive ordered by rating, highest first.
        assertEquals("Rating: 3", text(item(list, 0), R.id.rtBar));
        assertEquals("Rating: 0", text(item(list, 1), R.id.rtBar));

        // Rating the unrated second video 5 lifts it above the one rated 3, so afterwards position
        // 0 shows 5 and position 1 shows 3. As that video's only rating, its average is 5.0.
        click(item(list, 1), R.id.imgAddRating);
        Dialog rate = ShadowDialog.getLatestDialog();
        find(rate.getWindow().getDecorView(), RatingBar.class).setRating(5);
        ((AlertDialog) rate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Rating: 5".equals(text(item(list, 0), R.id.rtBar)));
        assertEquals("Your rating has been saved. The average rating is now 5.0.", ShadowToast.getTextOfLatestToast());
        assertEquals("Rating: 3", text(item(list, 1), R.id.rtBar));

        // The top row, now the newly rated video, opens the students' player on that video.
        item(list, 0).performClick();
        assertEquals("Playing video: CaOllie0003", playing(next(others, VideoPlayerStudentsActivity.class)));
    }

    @Test
    public void myUploadsAreSortedByRatingAndYoutubeOneOpensPlayer() throws IOException {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        // A newer upload of Alice's that Bob rates 5, above her Ollie video (4.5).
        String token = dashboard.getSharedPreferences("deviceidprefname", 0).getString("tokenid", "");
        // Uploads a link for trick 103 with the app's own stored token; the reply is kept for the
        // new video's id.
        JsonObject added = post("uploadLearnerVideo", "token", token, "trickid", "103", "url", "https://youtu.be/AlKickf0001");
        // Logs in a second learner directly, with logintype 2, to get a token that can rate the
        // new video.
        String bob = post("login", "useremail", "bob@example.com", "password", "Bob@12345", "logintype", "2").get("secToken").getAsString();
        post("saveVideoRating", "token", bob, "rating", "5",
                "videoId", added.getAsJsonObject("responseData").get("id").getAsString());
        // And a link that is not on YouTube, for Heelflip.
        post("changeTrickLearningStatus", "token", token, "trickId", "104", "trickStatus", "1");
        // Trick 104 was marked complete just above, and here it gets a link that is not on
        // YouTube.
        post("uploadLearnerVideo", "token", token, "trickid", "104", "url", "https://vimeo.com/76979871");

        // Drawer position 6 opens the learner's uploads, ordered by rating: 5.0, then 4.5, then
        // the unrated link.
        drawer(dashboard, 6);
        RecyclerView list = dashboard.findViewById(R.id.rvMyUpload);
        View first = item(list, 0);
        assertEquals("Trick name: Kickflip", text(first, R.id.tvVideoDesc));
        assertEquals("Rating: 5.0", text(first, R.id.rtBar));
        assertEquals("Trick name: Ollie", text(item(list, 1), R.id.tvVideoDesc));
        // One holder is bound to position 0 and then to 2, and the non-YouTube row must show the
        // default video_icon drawable rather than the first row's thumbnail.
        View recycled = item(list, 0, 2);
        assertEquals("Trick name: Heelflip", text(recycled, R.id.tvVideoDesc));
        assertEquals(R.drawable.video_icon,
                shadowOf(((ImageView) recycled.findViewById(R.id.imgThumb)).getDrawable()).getCreatedFromResId());

        // In full screen the player follows the device's turning only while it is in front.
        Settings.System.putInt(dashboard.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // With auto-rotate on and an accelerometer present, full screen has a sensor to listen to.
        SensorManager sensors = (SensorManager) dashboard.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        first.performClick();
        // The player is built from the intent that the row click started.
        ActivityController<VideoPlayerStudentsActivity> player =
                Robolectric.buildActivity(VideoPlayerStudentsActivity.class, AppTestSupport.awaitStarted(dashboard)).setup();
        assertEquals("Playing video: AlKickf0001", playing(player.get()));
        click(player.get().getWindow().getDecorView(), R.id.fullscreen);
        // Full screen registers one listener; pause and stop remove it, and start and resume
        // register it again.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        player.pause().stop();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        player.start().resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void feedbackListShowsCommentsOnLearnersVideos() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        // Drawer position 5 opens the feedback list.
        drawer(dashboard, 5);
        View shortOne = row(dashboard, R.id.feedbacklist, R.id.review, "Nice pop!");
        assertEquals("Ollie", text(shortOne, R.id.trickname));
        // A short review has no see-more link; a long one does, and that link shows the full
        // review in a dialog.
        assertEquals(View.GONE, shortOne.findViewById(R.id.seemore).getVisibility());
        String review = "Good height. Slide your front foot a little further up and keep your shoulders level as you land.";
        View longOne = row(dashboard, R.id.feedbacklist, R.id.review, review);
        assertEquals(View.VISIBLE, longOne.findViewById(R.id.seemore).getVisibility());
        click(longOne, R.id.seemore);
        assertEquals(review, awaitMessage(null));
    }

    @Test
    public void expiredSessionOnFeedbackLeadsBackToLogin() {
        DashboardActivity dashboard = AppTestSupport.login("carol@example.com", "Carol#2024");
        // The stored token is overwritten with one the server does not accept, so the feedback
        // request comes back unauthorised.
        dashboard.getSharedPreferences("deviceidprefname", 0).edit().putString("tokenid", "expired").commit();
        drawer(dashboard, 5);
        assertEquals(dashboard.getString(R.string.error_message_unauthorised), awaitMessage(null));
        // The error dialog's submit button leads to the login screen.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sumbit);
        assertEquals(LoginActivity.class.getName(), AppTestSupport.awaitStarted(dashboard).getComponent().getClassName());
    }

    @Test
    public void guestIsAskedToSignInForVideoJobs() {
        DashboardActivity dashboard = AppTestSupport.loginAsGuest();
        // Guests see err_msg_learner in the empty view for both feedback (position 5) and uploads
        // (position 6).
        String learnerOnly = dashboard.getString(R.string.err_msg_learner);
        drawer(dashboard, 5);
        assertEquals(learnerOnly, text(dashboard.getWindow().getDecorView(), R.id.empty_view));
        drawer(dashboard, 6);
        assertEquals(learnerOnly, text(dashboard.getWindow().getDecorView(), R.id.empty_view));

        drawer(dashboard, 1);
        VideoPlayerActivity player = fromTrickList(dashboard, "Street Basics", 0, "Ollie");
        // A guest gets no upload control, and feedback and other videos each answer with their own
        // learner-only message.
        assertEquals(View.GONE, player.findViewById(R.id.llUploadContainer).getVisibility());
        player.findViewById(R.id.providefeedback).performClick();
        assertEquals(learnerOnly, awaitMessage(null));
        // Held so the next awaitMessage is given the feedback message's dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        player.findViewById(R.id.btnSeeOtherVideo).performClick();
        assertEquals(player.getString(R.string.err_msg_learner_toview), awaitMessage(shown));
    }

    @Test
    public void youtubeUploadFragmentPicksAccountAndVideo() throws Exception {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                AppTestSupport.signIn("alice@example.com", "Alice@123")).setup();
        DashboardActivity dashboard = controller.get();
        // Adds a Google-type account to the device and grants storage read permission before the
        // fragment is shown.
        shadowOf(AccountManager.get(dashboard)).addAccount(new Account("alice.walker@gmail.com", "com.google"));
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.frame, new MyUploadYoutubeFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The first request the fragment starts is the account picker; answering it with the
        // account name stores that name under ACCOUNT_KEY in the default preferences.
        Intent picker = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        shadowOf(dashboard).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "alice.walker@gmail.com"));
        assertEquals("alice.walker@gmail.com", PreferenceManager.getDefaultSharedPreferences(dashboard)
                .getString(MyUploadYoutubeFragment.ACCOUNT_KEY, null));

        // The select-video button starts an ACTION_PICK for any video type.
        click(dashboard.getWindow().getDecorView(), R.id.btnSelectVideo);
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());

        // Recreated, for instance after a rotation, the screen keeps the chosen account.
        controller.recreate();
        Fragment again = controller.get().getSupportFragmentManager().findFragmentById(R.id.frame);
        Field credential = MyUploadYoutubeFragment.class.getDeclaredField("credential");
        credential.setAccessible(true);
        assertEquals("alice.walker@gmail.com", ((GoogleAccountCredential) credential.get(again)).getSelectedAccountName());
    }

    // ---------------------------------------------------------------- steps through the app

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent started from the given activity, checks that it targets cls and starts
        // that activity with it, so each step of a walk begins at the screen the previous step
        // returned.
        Intent intent = AppTestSupport.awaitStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppTestSupport.start(cls, intent);
    }

    /** All tracks tab → track → tier → trick row → player. */
    static VideoPlayerActivity fromTrickList(DashboardActivity d, String track, int tier, String trick) {
        ((TabLayout) d.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // A one-element array lets the await lambda hand back the all-tracks page view once its
        // fragment has one.
        View[] all = new View[1];
        await(() -> (all[0] = allTracks(d)) != null);
        // Clicks the container of the grid cell for the named track, then picks a tier by position
        // and a trick by name.
        click(row(all[0], R.id.grid, R.id.gridview_text, track), R.id.grid_item_container);
        TiersListingActivity tiers = next(d, TiersListingActivity.class);
        click(item(tiers.findViewById(R.id.videolist), tier), R.id.tiercontainer);
        TrickListActivity tricks = next(tiers, TrickListActivity.class);
        click(row(tricks, R.id.videolist, R.id.trickname, trick), R.id.videoitemrow);
        return next(tricks, VideoPlayerActivity.class);
    }

    /** Drawer My Progress → track → trick progress list. */
    static TrickProgressListActivity progressList(DashboardActivity d, String track) {
        // Drawer position 2 lists subscribed tracks, and the trick-progress control on the track's
        // row opens its progress list.
        drawer(d, 2);
        click(row(d, R.id.subscribedtracks, R.id.trackname, track), R.id.trickprogress);
        return next(d, TrickProgressListActivity.class);
    }

    /**
     * Opens the track's progress list, then uses the named trick's view control, which starts the
     * player.
     */
    static VideoPlayerActivity fromProgress(DashboardActivity d, String track, String trick) {
        TrickProgressListActivity list = progressList(d, track);
        click(row(list, R.id.trickslist, R.id.trackname, trick), R.id.viewTrick);
        return next(list, VideoPlayerActivity.class);
    }

    /**
     * Clicks the drawer entry at the position with no view and id 0, then drains the main looper
     * so the chosen screen's work has run before the caller looks at it.
     */
    static void drawer(DashboardActivity d, int position) {
        ((ListView) d.findViewById(R.id.left_drawer)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the dashboard's pages for the AllTracksFragment and returns its view; null, when the
     * fragment is absent or has no view yet, keeps the caller waiting.
     */
    private static View allTracks(DashboardActivity d) {
        for (Fragment f : AppTestSupport.pages(d)) {
            if (f instanceof AllTracksFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Searches the activity's whole window.
     */
    static View row(Activity a, int listId, int textId, String text) {
        return row(a.getWindow().getDecorView(), listId, textId, text);
    }

    /** The row of a list or grid whose text view shows the text. */
    static View row(View root, int listId, int textId, String text) {
        // Waits until the list exists with an adapter and at least one entry, so a list that is
        // still loading is not taken as empty.
        await(() -> root.findViewById(listId) != null && ((AdapterView<?>) root.findViewById(listId)).getAdapter() != null);
        AdapterView<?> list = root.findViewById(listId);
        await(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter with no recycled view, so it reflects the
            // adapter's current data rather than what is on screen; if no row shows the text, the
            // loop ends in an AssertionError.
            View v = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A row of a RecyclerView bound to each position in turn, as a recycled row is. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView rv, int... positions) {
        // Waits until the adapter holds an entry at the last position; for example, positions 0
        // and 2 need at least three items.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > positions[positions.length - 1]);
        RecyclerView.Adapter a = rv.getAdapter();
        // The view type comes from the first position only, and each position is then bound onto
        // the same holder in order, so the returned view shows what the last bind left.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(positions[0]));
        for (int position : positions) {
            a.bindViewHolder(h, position);
        }
        return h.itemView;
    }

    /** What the YouTube player stand-in in the activity shows. */
    static String playing(Activity a) {
        // Polls the youtubeview subtree until a playing label appears.
        String[] shown = new String[1];
        await(() -> (shown[0] = playing(a.findViewById(R.id.youtubeview))) != null);
        return shown[0];
    }

    /**
     * A depth-first search that returns the first TextView whose text starts with "Playing video",
     * or null.
     */
    private static String playing(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("Playing video")) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = playing(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * The id must name a TextView; any other view fails the cast, and a missing one gives a
     * NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search, root included, that returns the first view that is an instance of cls,
     * or null.
     */
    static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A request straight to the stand-in server, to set up data. */
    private static JsonObject post(String endpoint, String... keyValues) throws IOException {
        // keyValues alternates key and value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        JsonObject body = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // server is inherited from ServerJobsTest; its url is followed by "api/" and the endpoint
        // name.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any status other than "1" fails with the whole reply as the message, so seeding stops at
        // the first rejected request.
        assertEquals(reply.toString(), "1", reply.get("status").getAsString());
        return reply;
    }
}
