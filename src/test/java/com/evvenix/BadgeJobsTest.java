/*
 * Tests the My Badges screen against the server the base class provides: each test signs in
 * through the login form, opens My Badges from the drawer and reads the grid, the badge detail
 * screen or the empty views. One test swaps the server's myBadges reply through ServerHooks and
 * runs the returned Runnable in a finally block, so it runs even when an assertion fails.
 * openBadges waits only until the grid view exists, not until its adapter is set, so callers that
 * read the grid wait for the adapter themselves.
 */
package com.evvenix;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.activities.BadgeDetailActivity;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.LoginActivity;
import com.evvenix.trackmytrick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ServerHooks;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitStarted;
import static com.evvenix.AppTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My Badges: the badge grid, the badge detail screen, and the screens without badges. */
@RunWith(RobolectricTestRunner.class)
public class BadgeJobsTest extends ServerJobsTest {
    @Test
    public void learnerOpensABadgeWithItsInstructorDateImageAndTricks() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        GridView grid = openBadges(dashboard);
        // The adapter is set only after the badge reply arrives, so the count and the cell below
        // are read only once it exists.
        await(() -> grid.getAdapter() != null);
        assertEquals("1", text(dashboard.findViewById(R.id.totalbadges)));
        assertEquals(1, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh cell, as the grid does for its
        // first row.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Street Rookie", text(cell.findViewById(R.id.badgename)));

        // Tapping the cell starts BadgeDetailActivity, and its badge_image extra is the images
        // base URL set by AppTestSupport.startServer followed by the badge path.
        click(cell, R.id.grid_item_container);
        Intent next = awaitStarted(dashboard);
        assertEquals(BadgeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "images/badges/11.png", next.getStringExtra("badge_image"));
        BadgeDetailActivity detail = AppTestSupport.start(BadgeDetailActivity.class, next);
        assertEquals("Ivan Stone", text(detail.findViewById(R.id.instructorname)));
        assertEquals("2024-06-03 11:15:00", text(detail.findViewById(R.id.awardedon)));
        assertEquals("Ollie,Manual", text(detail.findViewById(R.id.trickscompleted)));
        assertEquals("1", text(detail.findViewById(R.id.totalbadges)));
        ImageView image = (ImageView) detail.findViewById(R.id.instructorprofile);
        // The server's badge image is one colour, made from its path.
        int colour = 0xFF000000 | ("badges/11.png".hashCode() & 0xFFFFFF);
        // The image loads on another thread, so the test polls until the first pixel matches; the
        // expected colour keeps the low 24 bits of the path's hash under a fully opaque alpha, so
        // a hash ending in 0x123456 gives 0xFF123456.
        await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == colour);
    }

    @Test
    public void recycledBadgeCellShowsAndOpensItsNewBadge() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        // The two badges share id and image and differ only in title and earn date, so only the
        // recycled cell's own fields tell them apart.
        Runnable undo = ServerHooks.answer(server, "myBadges", "{\"status\":\"1\",\"responseData\":{\"badgesCount\":2,"
                + "\"badges\":[" + badge("Street Rookie", "2024-06-03") + "," + badge("Flip Master", "2024-06-10") + "]}}");
        try {
            GridView grid = openBadges(dashboard);
            await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            View cell = grid.getAdapter().getView(0, null, grid);
            // Passing the first cell as convertView makes the adapter reuse it for position 1; its
            // title and its click must then follow the second badge, not the one the cell was
            // built for.
            View recycled = grid.getAdapter().getView(1, cell, grid);
            assertEquals("Flip Master", text(recycled.findViewById(R.id.badgename)));
            click(recycled, R.id.grid_item_container);
            // The awarded_on extra carries the earn date of the badge the listener is bound to, so
            // the second badge's date shows the listener was rebound along with the text.
            assertEquals("2024-06-10", awaitStarted(dashboard).getStringExtra("awarded_on"));
        } finally {
            undo.run();
        }
    }

    /**
     * Only the title and the earn date vary; the id, image path, the single instructor entry and
     * the single trick stay fixed.
     */
    private static String badge(String title, String earned) {
        return "{\"id\":\"11\",\"badgeTitle\":\"" + title + "\",\"badge_path\":\"badges/11.png\",\"earnDate\":\"" + earned
                + "\",\"badgedetails\":[{\"first_name\":\"ivan\",\"last_name\":\"stone\"}],\"tricks\":[{\"trick_name\":\"Ollie\"}]}";
    }

    @Test
    public void withoutBadgesTheScreenSaysWhy() {
        DashboardActivity learner = AppTestSupport.login("carol@example.com", "Carol#2024");
        GridView grid = openBadges(learner);
        TextView empty = (TextView) learner.findViewById(R.id.empty_view);
        await(() -> grid.getAdapter() != null);
        // Once the adapter is set, the empty view replaces the grid: it shows the no-badges text
        // while the grid goes GONE.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(learner.getString(R.string.nobadgesgained), text(empty));
        assertEquals(View.GONE, grid.getVisibility());

        // A guest gets a separate empty view whose text holds a clickable sign-in span, and the
        // badge count container is hidden.
        DashboardActivity guest = AppTestSupport.loginAsGuest();
        openBadges(guest);
        TextView link = (TextView) guest.findViewById(R.id.empty_view_guest);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.totalbadgescontainer).getVisibility());
        assertEquals(guest.getString(R.string.pleasesignin), text(link));
        Spanned spanned = (Spanned) link.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // spans[0] needs at least one ClickableSpan; the span must cover exactly the signIn string
        // inside the longer text.
        assertEquals(guest.getString(R.string.signIn), spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        // Calling onClick directly, as a tap would, must start LoginActivity and finish the
        // guest's dashboard.
        spans[0].onClick(link);
        assertEquals(LoginActivity.class.getName(), awaitStarted(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    /**
     * Drawer position 3 opens My Badges; the row id argument is passed as 0.
     */
    private static GridView openBadges(DashboardActivity dashboard) {
        ((ListView) dashboard.findViewById(R.id.left_drawer)).performItemClick(null, 3, 0);
        await(() -> dashboard.findViewById(R.id.grid) != null);
        return (GridView) dashboard.findViewById(R.id.grid);
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
