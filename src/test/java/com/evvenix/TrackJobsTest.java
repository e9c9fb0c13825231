/*
 * Runs the app's track, tier and trick-progress screens end to end under Robolectric, against
 * replies from the server that the superclass starts once for the whole class. Each test signs in
 * as the member account or as a guest, walks from the dashboard's grids and drawer into the track,
 * tier, trick and progress screens, and checks the views. Some tests swap one server reply with
 * ServerHooks.answer or hold it with ServerHooks.hold. Each hook returns a Runnable that undoes
 * it, and the test runs that in a finally block so a failed assertion cannot leave the change in
 * place for later tests. The private helpers build each next screen themselves from the intent the
 * previous screen asked to start, and they poll with await until adapters fill or loaders close.
 */
package com.evvenix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.Fragments.AllTracksFragment;
import com.evvenix.Fragments.NewestTracksFragment;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.PreRequisiteTrickListActivity;
import com.evvenix.activities.TiersListingActivity;
import com.evvenix.activities.TrickListActivity;
import com.evvenix.activities.TrickProgressDetailActivity;
import com.evvenix.activities.TrickProgressListActivity;
import com.evvenix.activities.VideoPlayerActivity;
import com.evvenix.activities.VideoPlayerPrerequisiteActivity;
import com.evvenix.helpers.TransparentProgressDialog;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.ServerHooks;
import stubserver.StubServer;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitMessage;
import static com.evvenix.AppTestSupport.awaitStarted;
import static com.evvenix.AppTestSupport.click;
import static com.evvenix.AppTestSupport.login;
import static com.evvenix.AppTestSupport.loginAsGuest;
import static com.evvenix.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track, tier and trick-progress jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest extends ServerJobsTest {
    /**
     * Both tabs read the same track-list reply. The member and the guest see the same tracks but
     * different counts.
     */
    @Test
    public void homeTabsShowTrackGridsAndATileOpensTheTrack() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        // grid waits for exactly 2 tiles, so the later item calls index an adapter that is already
        // filled.
        AdapterView<?> newest = grid(home, NewestTracksFragment.class, 2);
        assertEquals("Freestyle Flow", text(item(newest, 0), R.id.gridview_text));
        // The All tab holds 3 tracks. The first is subscribed and the third is not, so their count
        // cells take different forms.
        AdapterView<?> all = grid(home, AllTracksFragment.class, 3);
        assertEquals("3/4", text(item(all, 0), R.id.videocount));   // subscribed: progress
        assertEquals("2", text(item(all, 2), R.id.videocount));     // not subscribed: trick count
        // The tap goes on the tile's container view, which is the view that starts the tiers
        // screen.
        click(item(all, 0), R.id.grid_item_container);
        Intent track = awaitStarted(home);
        assertEquals(TiersListingActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("1", track.getStringExtra("track_id"));
        assertEquals("Street Basics", track.getStringExtra("track_name"));
        assertEquals("1", track.getStringExtra("track_subscription_status"));
        // Only the suffix of the logo is checked, because the start of the URL comes from the
        // server's base address.
        assertTrue(track.getStringExtra("track_image").endsWith("/images/logos/1.png"));

        // A guest sees the plain trick count "4" for the same first track, where the member sees
        // "3/4".
        DashboardActivity guestHome = loginAsGuest();
        assertEquals("4", text(item(grid(guestHome, AllTracksFragment.class, 3), 0), R.id.videocount));
        assertEquals(2, grid(guestHome, NewestTracksFragment.class, 2).getAdapter().getCount());
    }

    /**
     * The tabs are left while their track requests are still pending. The replies must then arrive
     * at detached fragments without disturbing the screen that took over.
     */
    @Test
    public void leavingHomeBeforeItsTracksArriveTakesItsTabsAlong() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        grid(home, AllTracksFragment.class, 3);
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // The reply is swapped for one without tracks, and then held on a latch that is never
        // counted down here. The reopened tabs' requests stay pending until held.run releases
        // them.
        Runnable noTracks = ServerHooks.answer(server, "trackList", NO_TRACKS);
        Runnable held = ServerHooks.hold(server, "trackList", new CountDownLatch(1));
        try {
            drawer.performItemClick(null, 1, 1);          // Home again: its tabs ask for tracks
            // Both reopened tabs must have views, which means each has sent its request, before
            // the test navigates away.
            await(() -> AppTestSupport.pages(home).size() == 2
                    && AppTestSupport.pages(home).stream().allMatch(tab -> tab.getView() != null));
            // The tab list is kept so the test can check, after the switch, that none of these
            // fragments is still added.
            List<Fragment> tabs = AppTestSupport.pages(home);
            drawer.performItemClick(null, 2, 2);          // My Progress before they arrive
            await(() -> home.findViewById(R.id.subscribedtracks) != null);
            // My Progress must have replaced both tabs while their replies are still held.
            assertTrue(tabs.stream().noneMatch(Fragment::isAdded));
        } finally {
            held.run();                                   // the replies reach the tabs left behind
            noTracks.run();
        }
        // Once the late replies are released, My Progress still fills with the member's 2
        // subscribed tracks.
        ListView progress = (ListView) home.findViewById(R.id.subscribedtracks);
        await(() -> progress.getAdapter() != null && progress.getAdapter().getCount() == 2);
    }

    /**
     * The same grid instance is reused across two reloads. Its visibility and its sibling empty
     * view must follow each reply.
     */
    @Test
    public void newestTabShowsItsEmptyViewForAReplyWithoutTracksAndItsGridForTheNext() {
        // The dashboard is built through a controller instead of login so the test can pause and
        // resume it. The test relies on each resume fetching the tracks again.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                AppTestSupport.signIn("alice@example.com", "Alice@123")).setup();
        AdapterView<?> newest = grid(dashboard.get(), NewestTracksFragment.class, 2);
        // The empty view is looked up under the grid's parent, as a sibling of the grid.
        View empty = ((View) newest.getParent()).findViewById(R.id.emptyView);
        Runnable undo = ServerHooks.answer(server, "trackList", NO_TRACKS);
        try {
            dashboard.pause().resume();
            // With no newest tracks, the grid becomes GONE and the empty view becomes VISIBLE.
            await(() -> newest.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, empty.getVisibility());
        } finally {
            undo.run();
        }
        // The next reply has a track without a logo.
        undo = ServerHooks.answer(server, "trackList", "{\"status\":\"1\",\"responseData\":{\"tracks\":{\"newest\":["
                + "{\"id\":\"1\",\"title\":\"Street Basics\",\"logo\":\"" + server.url() + "images/logos/1.png\",\"subscribeFlag\":\"1\"},"
                + "{\"id\":\"9\",\"title\":\"Plain\",\"logo\":\"\",\"subscribeFlag\":\"0\"}],\"all\":[]}}}");
        try {
            dashboard.pause().resume();
            // The grid becomes visible again only after the second reply arrives. The undo then
            // restores the default reply.
            await(() -> newest.getVisibility() == View.VISIBLE);
        } finally {
            undo.run();
        }
        // The empty view must be hidden again once tracks are present.
        assertEquals(View.GONE, empty.getVisibility());
        View tile = item(newest, 0);
        ImageView logo = (ImageView) tile.findViewById(R.id.gridview_image);
        assertTrue(logo.getDrawable() != null);
        // The first tile is passed back as convertView for position 1. Binding "Plain" must clear
        // the image left by "Street Basics", so the ImageView held from before now has a null
        // drawable.
        View recycled = newest.getAdapter().getView(1, tile, (ViewGroup) newest);
        assertEquals("Plain", text(recycled, R.id.gridview_text));
        assertNull(logo.getDrawable());
    }

    /**
     * One subscribed track, one unsubscribed track and a guest view show which list the track
     * screen uses.
     */
    @Test
    public void trackScreenShowsTiersWhenSubscribedAndFlatTricksOtherwise() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        // "Street Basics" is subscribed for the member. The button reads Unsubscribe, the tier
        // list is shown and the flat trick list is GONE.
        TiersListingActivity basics = openTrack(home, "Street Basics");
        assertEquals("Unsubscribe", text(basics.getWindow().getDecorView(), R.id.subscribe));
        RecyclerView tiers = (RecyclerView) basics.findViewById(R.id.videolist);
        assertEquals(View.GONE, basics.findViewById(R.id.unsubscribedvideolist).getVisibility());
        assertEquals(2, tiers.getAdapter().getItemCount());
        View first = VideoJobsTest.item(tiers, 0);
        assertEquals("Foundations", text(first, R.id.tiername));
        assertEquals("2", text(first, R.id.videocount));
        // The tier colour is read through ColorDrawable and compared as a colour int with the
        // lightpurple resource.
        assertEquals(ContextCompat.getColor(basics, R.color.lightpurple),
                ((ColorDrawable) first.findViewById(R.id.tiercontainer).getBackground()).getColor());
        // The dialog shown before the tap is passed to awaitMessage so it can tell the new message
        // from the old one. The same pattern is used throughout.
        Dialog before = ShadowDialog.getLatestDialog();
        click(basics.getWindow().getDecorView(), R.id.readcompletedesc);
        assertTrue(awaitMessage(before).endsWith("signed by your instructor."));

        // "Freestyle Flow" is not subscribed. It shows Subscribe, hides the completion note and
        // lists its 2 tricks flat.
        TiersListingActivity flow = openTrack(home, "Freestyle Flow");
        assertEquals("Subscribe", text(flow.getWindow().getDecorView(), R.id.subscribe));
        assertEquals(View.GONE, flow.findViewById(R.id.readcompletedesc).getVisibility());
        RecyclerView tricks = (RecyclerView) flow.findViewById(R.id.unsubscribedvideolist);
        assertEquals(View.VISIBLE, tricks.getVisibility());
        assertEquals(2, tricks.getAdapter().getItemCount());
        View casper = VideoJobsTest.item(tricks, 1);
        assertEquals("Casper", text(casper, R.id.trickname));
        before = ShadowDialog.getLatestDialog();
        // Tapping a trick of an unsubscribed track asks the user to subscribe instead of starting
        // a player.
        click(casper, R.id.videoitemrow);
        assertEquals(flow.getString(R.string.subscribetrackmessage), awaitMessage(before));

        // A guest gets no subscribe button but still sees both tiers of the track.
        TiersListingActivity guest = openTrack(loginAsGuest(), "Street Basics");
        assertEquals(View.GONE, guest.findViewById(R.id.subscribe).getVisibility());
        assertEquals(2, ((RecyclerView) guest.findViewById(R.id.videolist)).getAdapter().getItemCount());
    }

    /**
     * A row bound first for a completed tier and then reused for a tier without the flag must drop
     * the old colour.
     */
    @Test
    public void recycledTierRowTakesTheColourOfItsNewTier() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        // The reply holds a tier with is_tier_complete "1" and a tier without that field.
        Runnable undo = ServerHooks.answer(server, "trickList", "{\"status\":\"1\",\"responseData\":{\"Tiers\":["
                + "{\"Name\":\"Done\",\"trickCount\":\"0\",\"is_tier_complete\":\"1\",\"trickList\":[]},"
                + "{\"Name\":\"Unmarked\",\"trickCount\":\"0\",\"trickList\":[]}]}}");
        try {
            TiersListingActivity basics = openTrack(home, "Street Basics");
            RecyclerView tiers = (RecyclerView) basics.findViewById(R.id.videolist);
            // The row comes from VideoJobsTest.item with positions 0 and 1, and must now show the
            // "Unmarked" tier.
            View recycled = VideoJobsTest.item(tiers, 0, 1);
            assertEquals("Unmarked", text(recycled, R.id.tiername));
            // The unmarked tier must carry customcolor, not the colour bound for the completed
            // tier.
            assertEquals(ContextCompat.getColor(basics, R.color.customcolor),
                    ((ColorDrawable) recycled.findViewById(R.id.tiercontainer).getBackground()).getColor());
        } finally {
            undo.run();
        }
    }

    /**
     * The test subscribes, unsubscribes and subscribes again. The last step makes My Progress list
     * a third track, which is then removed from that list.
     */
    @Test
    public void subscribeAndUnsubscribeFromTrackScreenAndMyProgress() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        TiersListingActivity flow = openTrack(home, "Freestyle Flow");
        View screen = flow.getWindow().getDecorView();
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, R.id.subscribe);
        assertEquals(flow.getString(R.string.subscribedsuccessfully), awaitMessage(before));
        // After subscribing, the tier list replaces the flat list on the same screen.
        assertEquals(View.VISIBLE, flow.findViewById(R.id.videolist).getVisibility());
        assertEquals("Unsubscribe", text(screen, R.id.subscribe));

        before = ShadowDialog.getLatestDialog();
        // On a subscribed track the same button first asks for confirmation. The request goes out
        // only when the dialog's sumbit button is pressed.
        click(screen, R.id.subscribe);
        assertEquals(flow.getString(R.string.unsubscribemessage), awaitMessage(before));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sumbit).performClick();
        assertEquals(flow.getString(R.string.unsubscribedsuccessfully), awaitMessage(confirm));
        assertEquals(View.VISIBLE, flow.findViewById(R.id.unsubscribedvideolist).getVisibility());
        assertEquals("Subscribe", text(screen, R.id.subscribe));

        // Subscribing again makes "Freestyle Flow" the third row of My Progress.
        before = ShadowDialog.getLatestDialog();
        click(screen, R.id.subscribe);
        awaitMessage(before);
        ListView progress = myProgress(home, 3);
        before = ShadowDialog.getLatestDialog();
        // Unsubscribing from the My Progress row also needs confirmation. Afterwards the list
        // drops from 3 rows to 2.
        click(item(progress, 2), R.id.unsubscribe);
        awaitMessage(before);
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sumbit).performClick();
        assertEquals("You have unsubscribed from Freestyle Flow.", awaitMessage(confirm));
        assertEquals(2, progress.getAdapter().getCount());
    }

    /**
     * Tier 1 of "Street Basics" opens for the member. The same tier is locked on "Ramp Riding" and
     * locked for a guest, each with its own message.
     */
    @Test
    public void tierOpensItsTricksOnlyAfterThePreviousTierIsComplete() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        TiersListingActivity basics = openTrack(home, "Street Basics");
        click(VideoJobsTest.item((RecyclerView) basics.findViewById(R.id.videolist), 1), R.id.tiercontainer);
        Intent tier = awaitStarted(basics);
        // The intent carries the tapped tier's position (1) and the track id; the tricks screen is
        // then started from it.
        assertEquals(1, tier.getIntExtra("tier_position", -1));
        assertEquals("1", tier.getStringExtra("track_id"));
        TrickListActivity tricks = start(TrickListActivity.class, tier);
        ListView list = (ListView) tricks.findViewById(R.id.videolist);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View kickflip = item(list, 0);
        assertEquals("Kickflip", text(kickflip, R.id.trickname));
        // Only the first trick shows its status mark; the second trick's mark is GONE.
        assertEquals(View.VISIBLE, kickflip.findViewById(R.id.trickstatus).getVisibility());
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.trickstatus).getVisibility());
        click(kickflip, R.id.videoitemrow);
        Intent player = awaitStarted(tricks);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the video id inside the "media" bundle under "youtubeurl".
        assertEquals("Kf3cC3Kickf", player.getBundleExtra("media").getString("youtubeurl"));

        // On "Ramp Riding" the previous tier is incomplete, so tapping tier 1 shows unlocklevelmsg
        // instead of starting a screen.
        TiersListingActivity ramp = openTrack(home, "Ramp Riding");
        Dialog before = ShadowDialog.getLatestDialog();
        click(VideoJobsTest.item((RecyclerView) ramp.findViewById(R.id.videolist), 1), R.id.tiercontainer);
        assertEquals(ramp.getString(R.string.unlocklevelmsg), awaitMessage(before));

        TiersListingActivity guest = openTrack(loginAsGuest(), "Street Basics");
        before = ShadowDialog.getLatestDialog();
        click(VideoJobsTest.item((RecyclerView) guest.findViewById(R.id.videolist), 1), R.id.tiercontainer);
        // A guest gets the guest variant of the lock message even on "Street Basics".
        assertEquals(guest.getString(R.string.unlocklevelmsgguest), awaitMessage(before));
    }

    /**
     * A guest's first "Ramp Riding" tier holds Drop In, whose unmet prerequisite opens a dialog
     * instead of the player.
     */
    @Test
    public void unmetPrerequisiteOpensDialogWhoseRowPlaysThePrerequisite() {
        TrickListActivity tricks = openTier(loginAsGuest(), "Ramp Riding");
        ListView list = (ListView) tricks.findViewById(R.id.videolist);
        click(item(list, 0), R.id.videoitemrow);     // Drop In needs the Ollie
        // The dialog's list is set up after the tap, so the test waits until the latest dialog has
        // the list.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.prerequisitlist) != null);
        ListView prerequisites = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prerequisitlist);
        View ollie = item(prerequisites, 0);
        assertEquals("Ollie", text(ollie, R.id.trickname));
        assertEquals("Street Basics", text(ollie, R.id.trackname));
        // The level name carries a leading " - " separator.
        assertEquals(" - Foundations", text(ollie, R.id.levelname));
        click(ollie, R.id.videoitemrow);
        Intent play = awaitStarted(tricks);
        assertEquals(VideoPlayerPrerequisiteActivity.class.getName(), play.getComponent().getClassName());
        // Both positions are 0: the first trick of the tier and its first prerequisite.
        assertEquals(0, play.getIntExtra("trick_position", -1));
        assertEquals(0, play.getIntExtra("pre_trick_position", -1));

        VideoPlayerPrerequisiteActivity player = start(VideoPlayerPrerequisiteActivity.class, play);
        assertEquals("Ollie", text(player.getWindow().getDecorView(), R.id.textView1));
        // shows walks the whole view tree, because the text only appears once playback starts.
        await(() -> shows(player.getWindow().getDecorView(), "Playing video: Qx7hA1Ollie"));
        // Back from this player starts the trick list again, and the reloaded list still begins
        // with Drop In.
        player.onBackPressed();
        Intent back = awaitStarted(player);
        assertEquals(TrickListActivity.class.getName(), back.getComponent().getClassName());
        TrickListActivity again = start(TrickListActivity.class, back);
        ListView reloaded = (ListView) again.findViewById(R.id.videolist);
        await(() -> reloaded.getAdapter() != null);
        assertEquals("Drop In", text(item(reloaded, 0), R.id.trickname));
    }

    /**
     * Unticking Ollie locks the later tier's toggle and blocks Drop In through its prerequisite.
     * Ollie's own player then toggles it, and the first screen re-ticks it.
     */
    @Test
    public void myProgressMarksTricksLearnedAndKeepsThePrerequisiteRule() {
        DashboardActivity home = login("alice@example.com", "Alice@123");
        ListView progress = myProgress(home, 2);
        View basicsRow = item(progress, 0);
        assertEquals("Street Basics", text(basicsRow, R.id.trackname));
        // "3/4" is learned tricks over all tricks for the member's "Street Basics".
        assertEquals("3/4", text(basicsRow, R.id.learningstatus));
        TrickProgressListActivity basics = openProgress(home, basicsRow);
        assertEquals("Tracks: Street Basics", basics.getSupportActionBar().getTitle().toString());
        assertEquals(4, tricksOf(basics).getAdapter().getCount());
        // Before any change the fourth trick's toggle is visible.
        assertEquals(View.VISIBLE, item(tricksOf(basics), 3).findViewById(R.id.changetrickstatus).getVisibility());

        // Ollie starts learned, so toggling it marks it as learning.
        assertEquals("Ollie is marked as learning.", toggle(basics, 0));
        assertEquals("Learning", text(item(tricksOf(basics), 0), R.id.learningstatus));
        // Flip Tricks is locked again once Foundations is incomplete.
        assertEquals(View.GONE, item(tricksOf(basics), 2).findViewById(R.id.changetrickstatus).getVisibility());

        // With Ollie unlearned, Drop In's toggle opens the prerequisite dialog instead of changing
        // its status.
        TrickProgressListActivity ramp = openProgress(home, item(progress, 1));
        View dropIn = item(tricksOf(ramp), 0);
        click(dropIn, R.id.changetrickstatus);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.prerequisitlist) != null);
        ListView prerequisites = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prerequisitlist);
        assertEquals("Ollie", text(item(prerequisites, 0), R.id.trickname));

        // The prerequisite's own player marks it learned and unlearned, and its video fills the
        // screen in landscape.
        click(item(prerequisites, 0), R.id.videoitemrow);
        // The player is built through a controller so that configurationChange can be applied to
        // it later.
        ActivityController<VideoPlayerPrerequisiteActivity> ollie =
                Robolectric.buildActivity(VideoPlayerPrerequisiteActivity.class, awaitStarted(ramp)).setup();
        View screen = ollie.get().getWindow().getDecorView();
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, R.id.completetrick);
        assertEquals("Ollie is marked as completed.", awaitMessage(before));
        assertEquals(ollie.get().getString(R.string.trickcompleted), text(screen, R.id.trickstatus));
        before = ShadowDialog.getLatestDialog();
        click(screen, R.id.completetrick);
        assertEquals("Ollie is marked as learning.", awaitMessage(before));
        assertEquals(ollie.get().getString(R.string.marktrickascomplete), text(screen, R.id.trickstatus));
        click(screen, R.id.fullscreen);
        // The landscape qualifiers are set before configurationChange so the player lays out for
        // landscape. The video view and the YouTube view must then have equal sizes.
        RuntimeEnvironment.setQualifiers("+land");
        ollie.configurationChange();
        ViewGroup.LayoutParams video = screen.findViewById(R.id.videoView1).getLayoutParams();
        ViewGroup.LayoutParams youtube = screen.findViewById(R.id.youtubeview).getLayoutParams();
        assertEquals(video.width + "x" + video.height, youtube.width + "x" + youtube.height);
        // Portrait qualifiers are set back before the rest of the test.
        RuntimeEnvironment.setQualifiers("+port");

        // The "Street Basics" screen opened earlier is still live. Toggling Ollie there again
        // marks it completed.
        assertEquals("Ollie is marked as completed.", toggle(basics, 0));
        assertEquals("Completed", text(item(tricksOf(basics), 0), R.id.learningstatus));
    }

    /**
     * Both screens read only the "tricklist" extra; without it the detail screen shows its empty
     * view.
     */
    @Test
    public void prerequisiteAndProgressDetailScreensListTheGivenTricks() {
        TrickListActivity tier = openTier(loginAsGuest(), "Ramp Riding");
        // Only the serializable "tricklist" extra is copied from the tier's intent, so both
        // screens are fed the same list of 2 tricks.
        Intent given = new Intent().putExtra("tricklist", tier.getIntent().getSerializableExtra("tricklist"));
        PreRequisiteTrickListActivity pre = start(PreRequisiteTrickListActivity.class, given);
        ListView preList = (ListView) pre.findViewById(R.id.prerequisitelist);
        assertEquals(2, preList.getAdapter().getCount());
        assertEquals("Rock to Fakie", text(item(preList, 1), R.id.trickname));
        assertEquals(View.GONE, pre.findViewById(R.id.empty_view).getVisibility());
        TrickProgressDetailActivity detail = start(TrickProgressDetailActivity.class, given);
        ListView detailList = (ListView) detail.findViewById(R.id.videolist);
        assertEquals("Drop In", text(item(detailList, 0), R.id.trickname));
        assertEquals(View.GONE, detail.findViewById(R.id.empty_view).getVisibility());
        // With an empty intent the detail screen has no tricks and shows its empty view.
        assertEquals(View.VISIBLE, start(TrickProgressDetailActivity.class, new Intent())
                .findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * A second server is started and then stopped. Later requests from both open track screens
     * fail, and each failure must close the loader and show a message.
     */
    @Test
    public void trackScreenFailuresCloseTheLoaderAndTellTheUser() {
        StubServer lost = AppTestSupport.startServer();
        try {
            DashboardActivity home = login("alice@example.com", "Alice@123");
            Intent basicsIntent = tileIntent(home, "Street Basics");
            ActivityController<TiersListingActivity> basics =
                    Robolectric.buildActivity(TiersListingActivity.class, basicsIntent).setup();
            TiersListingActivity flow = openTrack(home, "Freestyle Flow");
            // Waiting for the "Street Basics" loader to close makes sure its first load finished
            // before the server goes away.
            await(() -> basics.get().findViewById(R.id.progress_indicator).getVisibility() != View.VISIBLE);
            lost.stop();

            Dialog before = ShadowDialog.getLatestDialog();
            click(flow.getWindow().getDecorView(), R.id.subscribe);          // 123 fails
            // Only a non-empty message is required, because the failure text is not fixed.
            // loaderUp checks that no progress dialog stays up.
            assertFalse(awaitMessage(before).isEmpty());
            assertFalse(loaderUp());

            before = ShadowDialog.getLatestDialog();
            click(basics.get().getWindow().getDecorView(), R.id.subscribe);  // 122 fails
            // Unsubscribing shows a confirmation first. The failing request is sent only on
            // sumbit.
            Dialog confirm = awaitDialog(before);
            confirm.findViewById(R.id.sumbit).performClick();
            assertFalse(awaitMessage(confirm).isEmpty());
            assertFalse(loaderUp());

            before = ShadowDialog.getLatestDialog();
            basics.pause().resume();                                        // 107 fails
            // A failed reload on resume shows errormessagegeneral.
            assertEquals(flow.getString(R.string.errormessagegeneral), awaitMessage(before));
        } finally {
            // The app's base URLs are pointed back at the class server, so later tests reach it
            // after this one stopped its own.
            Constants.WebServices.WS_BASE_URL = server.url() + "api/";
            Constants.WebServices.WS_BASE_URL_IMAGE = server.url() + "images/";
        }
    }

    /**
     * Has status "1" but an empty responseData, so the tabs get a successful reply that holds no
     * track lists.
     */
    private static final String NO_TRACKS = "{\"status\":\"1\",\"message\":\"\",\"responseData\":{}}";

    // ------------------------------------------------------------------ steps

    private static AdapterView<?> grid(DashboardActivity home, Class<? extends Fragment> page, int tiles) {
        // A one-element array lets the lambda store its find, because a lambda can only capture
        // effectively final locals. If several fragments match, the last one in pages order wins.
        Fragment[] found = new Fragment[1];
        await(() -> {
            for (Fragment f : AppTestSupport.pages(home)) {
                if (page.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        AdapterView<?> grid = (AdapterView<?>) found[0].getView().findViewById(R.id.grid);
        // The wait is for the exact tile count, so an adapter of a different size keeps it waiting
        // rather than passing early.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == tiles);
        return grid;
    }

    /**
     * Searches the All tab's tiles by title, taps the matching one and returns the intent it
     * started. It throws AssertionError when no tile has that title.
     */
    private static Intent tileIntent(DashboardActivity home, String title) {
        AdapterView<?> all = grid(home, AllTracksFragment.class, 3);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            View tile = item(all, i);
            if (text(tile, R.id.gridview_text).equals(title)) {
                click(tile, R.id.grid_item_container);
                return awaitStarted(home);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the track's tile on Home's All tab and waits for its tiers. */
    private static TiersListingActivity openTrack(DashboardActivity home, String title) {
        TiersListingActivity track = start(TiersListingActivity.class, tileIntent(home, title));
        // The loader's visibility serves as the signal that the tiers request has finished.
        await(() -> track.findViewById(R.id.progress_indicator).getVisibility() != View.VISIBLE);
        return track;
    }

    /** Opens the track's first tier and waits for its tricks. */
    private static TrickListActivity openTier(DashboardActivity home, String title) {
        TiersListingActivity track = openTrack(home, title);
        // Position 0 is the first tier, which these tests open without meeting any lock.
        click(VideoJobsTest.item((RecyclerView) track.findViewById(R.id.videolist), 0), R.id.tiercontainer);
        TrickListActivity tricks = start(TrickListActivity.class, awaitStarted(track));
        await(() -> ((ListView) tricks.findViewById(R.id.videolist)).getAdapter() != null);
        return tricks;
    }

    /** Opens My Progress from the drawer and waits for its rows. */
    private static ListView myProgress(DashboardActivity home, int rows) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // Drawer position 2 is My Progress. The rows count lets callers wait for a known number of
        // subscribed tracks.
        drawer.performItemClick(null, 2, 0);
        await(() -> home.findViewById(R.id.subscribedtracks) != null);
        ListView list = (ListView) home.findViewById(R.id.subscribedtracks);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Taps the row's trickprogress view and starts the screen from the intent the dashboard asked
     * for, then waits until its trick list has an adapter.
     */
    private static TrickProgressListActivity openProgress(DashboardActivity home, View trackRow) {
        click(trackRow, R.id.trickprogress);
        TrickProgressListActivity screen = start(TrickProgressListActivity.class, awaitStarted(home));
        await(() -> tricksOf(screen).getAdapter() != null);
        return screen;
    }

    /**
     * The lookup is repeated on each call, because the screen may replace its list contents after
     * a status change.
     */
    private static ListView tricksOf(TrickProgressListActivity screen) {
        return (ListView) screen.findViewById(R.id.trickslist);
    }

    /** Ticks or unticks a trick's checkbox, closes the reply with OK and waits for the refreshed list. */
    private static String toggle(TrickProgressListActivity screen, int position) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(item(tricksOf(screen), position), R.id.changetrickstatus);
        String message = awaitMessage(before);
        // The adapter in use before OK is recorded. The wait below ends only when the refreshed
        // list installs a different adapter instance.
        Object shown = tricksOf(screen).getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.sumbit).performClick();
        await(() -> tricksOf(screen).getAdapter() != shown);
        return message;
    }

    /**
     * Waits for a new dialog after before and returns it, for example a confirmation whose button
     * the caller then presses.
     */
    private static Dialog awaitDialog(Dialog before) {
        awaitMessage(before);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * True while any TransparentProgressDialog that has been shown is still showing. Dismissed
     * loaders do not count.
     */
    private static boolean loaderUp() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.stream().anyMatch(d -> d instanceof TransparentProgressDialog && d.isShowing());
    }

    /**
     * Passes a null convertView, so each call builds a fresh row from the adapter's current data.
     * Rows fetched before a change do not update.
     */
    private static View item(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /**
     * Assumes the id exists under root and is a TextView; otherwise the cast or the call fails and
     * the test stops there.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first through root and all its descendants, and returns true at the first
     * TextView whose text equals text exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
