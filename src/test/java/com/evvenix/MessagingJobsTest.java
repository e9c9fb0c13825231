/*
 * Tests the Messaging screen through the dashboard: each test signs in, opens Messaging from the
 * drawer and drives the Inbox and Sent tabs, the message dialog, deletion and the compose dialog
 * against the server from the base class. Dialogs are found through ShadowDialog by noting the
 * latest dialog before an action and waiting for a newer one. Some tests swap or record server
 * replies through ServerHooks and run the returned Runnables in finally blocks, so later steps and
 * tests are not left with the swapped replies. The helpers at the end read rows as "name: subject"
 * and operate the recipient spinner and its tokens.
 */
package com.evvenix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.MessageDetail;
import com.evvenix.trackmytrick.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ServerHooks;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitMessage;
import static com.evvenix.AppTestSupport.click;
import static com.evvenix.AppTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Messaging jobs: the Inbox and Sent tabs, reading, deleting and composing messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest extends ServerJobsTest {
    @Test
    public void messagingListsInboxAndSentTabs() {
        DashboardActivity dashboard = login("alice@example.com", "Alice@123");
        ListView inbox = openMessaging(dashboard);
        assertEquals(Arrays.asList("Bob Rider: Session on Saturday?", "Ivan Stone: Welcome"), rows(inbox));
        assertEquals(Arrays.asList("Bob Rider: Re: Session on Saturday?", "Ivan Stone: Kickflip question"),
                rows(openSentTab(dashboard)));

        // The boxes belong to the Messaging screen: they go when it goes, and come back with it.
        List<Fragment> boxes = AppTestSupport.pages(dashboard);
        // The Messaging screen in the frame holds two child fragments, one for each tab.
        assertEquals(2, boxes.size());
        ((ListView) dashboard.findViewById(R.id.left_drawer)).performItemClick(null, 1, 0);
        await(() -> boxes.stream().noneMatch(Fragment::isAdded));
        assertEquals(2, rows(openMessaging(dashboard)).size());
    }

    @Test
    public void openingAMessageShowsItAndMarksItReadOnTheServer() {
        DashboardActivity dashboard = login("alice@example.com", "Alice@123");
        ListView inbox = openMessaging(dashboard);
        // The row is found by its text rather than a fixed position, and an is_read of "0" marks
        // it unread before the tap.
        int row = rows(inbox).indexOf("Bob Rider: Session on Saturday?");
        assertEquals("0", ((MessageDetail) inbox.getAdapter().getItem(row)).is_read);
        click(row(inbox, row), R.id.messagecontainer);
        // The latest dialog is read right after the click, so the tap must show the detail dialog
        // without waiting for the server.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Want to practise drop ins at the park on Saturday?", text(detail.findViewById(R.id.textmessaage)));
        assertEquals("Bob Rider", text(detail.findViewById(R.id.sendername)));
        // The read flag changes only after the server answers, so the test waits; reopening
        // Messaging then shows the flag was also stored on the server, not only in the local item.
        await(() -> "1".equals(((MessageDetail) inbox.getAdapter().getItem(row)).is_read));

        ListView reopened = openMessaging(dashboard);
        assertEquals("1", ((MessageDetail) reopened.getAdapter().getItem(row)).is_read);
    }

    @Test
    public void deletingFromInboxAndSentBoxRemovesTheMessage() {
        DashboardActivity dashboard = login("bob@example.com", "Bob@12345");
        // Each deletion is followed by reopening Messaging, which reloads the list, so the message
        // must be gone on the server as well as from the shown list.
        ListView inbox = openMessaging(dashboard);
        deleteRow(inbox, "Alice Walker: Re: Session on Saturday?");
        assertFalse(rows(openMessaging(dashboard)).contains("Alice Walker: Re: Session on Saturday?"));

        ListView sent = openSentTab(dashboard);
        deleteRow(sent, "Alice Walker: Session on Saturday?");
        // Reopening Messaging lands on the Inbox tab, so the Sent tab is selected again to reload
        // the sent box.
        openMessaging(dashboard);
        assertFalse(rows(openSentTab(dashboard)).contains("Alice Walker: Session on Saturday?"));
    }

    @Test
    public void composeSendsToTheRecipientsLeftAfterClosingTokens() {
        DashboardActivity dashboard = login("carol@example.com", "Carol#2024");
        openMessaging(dashboard);
        Dialog compose = openCompose(dashboard);
        ViewGroup tokens = (ViewGroup) compose.findViewById(R.id.emailcontainer);
        // Each picked entry becomes a token, in the order of the spinner's list.
        pickRecipients(tokens, 0, 1, 2, 3);
        assertEquals(Arrays.asList("Ivan Stone", "Nina Park", "Alice Walker", "Bob Rider"), tokenNames(tokens));
        // Closing a token removes that recipient from the field and from the spinner's picks.
        closeToken(tokens, "Ivan Stone");
        closeToken(tokens, "Alice Walker");
        assertEquals(Arrays.asList("Nina Park", "Bob Rider"), tokenNames(tokens));
        // The spinner's picks follow the tokens: confirming it unchanged keeps the same two.
        pickRecipients(tokens);
        // Reopening the spinner and confirming without new picks must not bring back the closed
        // recipients.
        assertEquals(Arrays.asList("Nina Park", "Bob Rider"), tokenNames(tokens));

        ((TextView) compose.findViewById(R.id.subject)).setText("Park on Sunday");
        ((TextView) compose.findViewById(R.id.writemessage)).setText("Who is in?");
        click(compose.getWindow().getDecorView(), R.id.sendmessage);
        // The confirmation counts the recipients left after the tokens were closed, two here.
        assertEquals("Your message has been sent to 2 recipient(s).", awaitMessage(compose));

        // A new message starts with no recipient.
        Dialog next = openCompose(dashboard);
        ((TextView) next.findViewById(R.id.writemessage)).setText("Again");
        click(next.getWindow().getDecorView(), R.id.sendmessage);
        // A second compose dialog starts empty, so sending with only a message gives the
        // selectrecipient text.
        assertEquals(dashboard.getString(R.string.selectrecipient), awaitMessage(next));

        // Each login builds a new dashboard, so the inboxes show that the message reached the kept
        // recipient and not one whose token was closed.
        assertTrue(rows(openMessaging(login("bob@example.com", "Bob@12345"))).contains("Carol Young: Park on Sunday"));
        assertFalse(rows(openMessaging(login("alice@example.com", "Alice@123"))).contains("Carol Young: Park on Sunday"));
    }

    @Test
    public void composeReachesThePickedRecipientWhenAnEarlierOneHasNoEmail() {
        DashboardActivity dashboard = login("alice@example.com", "Alice@123");
        List<JsonObject> sent = new ArrayList<>();
        // The first entry has no email, yet position 0 in the spinner yields the second entry, so
        // spinner positions differ from the reply's indexes; the id sent must be the picked
        // entry's and not the first entry's.
        Runnable list = ServerHooks.answer(server, "mailingList", "{\"status\":\"1\",\"responseData\":["
                + "{\"id\":\"10\",\"first_name\":\"Ivan\",\"last_name\":\"Stone\"},"
                + "{\"id\":\"2\",\"email\":\"bob@example.com\",\"first_name\":\"Bob\",\"last_name\":\"Rider\"}]}");
        Runnable answered = ServerHooks.answer(server, "compose", "{\"status\":\"1\",\"message\":\"Sent.\"}");
        // answered replaces the compose reply and recorded collects each compose request body into
        // sent; the finally block undoes them in reverse order.
        Runnable recorded = ServerHooks.record(server, "compose", sent);
        try {
            openMessaging(dashboard);
            Dialog compose = openCompose(dashboard);
            ViewGroup tokens = (ViewGroup) compose.findViewById(R.id.emailcontainer);
            pickRecipients(tokens, 0);
            assertEquals(Arrays.asList("Bob Rider"), tokenNames(tokens));
            ((TextView) compose.findViewById(R.id.writemessage)).setText("Ramp at six?");
            click(compose.getWindow().getDecorView(), R.id.sendmessage);
            assertEquals("Sent.", awaitMessage(compose));
        } finally {
            recorded.run();
            answered.run();
            list.run();
        }
        // The recipients field is a JSON array holding only the picked entry's id, as a string.
        assertEquals("[\"2\"]", sent.get(0).get("recipients").toString());
    }

    @Test
    public void composeChecksShowTheirMessages() {
        DashboardActivity dashboard = login("alice@example.com", "Alice@123");
        openMessaging(dashboard);
        Dialog compose = openCompose(dashboard);
        pickRecipients((ViewGroup) compose.findViewById(R.id.emailcontainer), 0);
        click(compose.getWindow().getDecorView(), R.id.sendmessage);
        // A recipient without message text is refused with err_no_msg.
        assertEquals(dashboard.getString(R.string.err_no_msg), awaitMessage(compose));

        // A message that the server refuses is not taken as sent.
        ((TextView) compose.findViewById(R.id.writemessage)).setText("Hello");
        // A reply with status "0" shows the general error text, not the server's own message.
        Runnable refused = ServerHooks.answer(server, "compose", "{\"status\":\"0\",\"message\":\"Unknown recipient.\"}");
        try {
            click(compose.getWindow().getDecorView(), R.id.sendmessage);
            assertEquals(dashboard.getString(R.string.errormessagegeneral), awaitMessage(compose));
        } finally {
            refused.run();
        }

        // A mailing list that fails blocks compose until the list arrives, the next time the
        // Inbox tab shows.
        Runnable none = ServerHooks.answer(server, "mailingList", "{\"status\":\"0\",\"message\":\"\"}");
        try {
            ListView inbox = openMessaging(dashboard);
            // The latest dialog is noted so that awaitMessage waits for one shown after this
            // click.
            Dialog before = ShadowDialog.getLatestDialog();
            // The compose button sits beside the inbox list under the same parent; with the
            // mailing list failed it shows norecipientavailable instead of the compose dialog.
            click(((View) inbox.getParent()), R.id.composemessage);
            assertEquals(dashboard.getString(R.string.norecipientavailable), awaitMessage(before));
        } finally {
            none.run();
        }
        openSentTab(dashboard);
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // Selecting Inbox again requests the mailing list once more; AppInstance.mailObj holds the
        // last reply, and its status "1" means the list arrived, after which compose opens.
        await(() -> "1".equals(AppInstance.mailObj.status));
        openCompose(dashboard);

        // With the session gone the mailing list fails, so no recipient is available.
        dashboard.getSharedPreferences("deviceidprefname", Context.MODE_PRIVATE).edit().putString("tokenid", "gone").commit();
        // The saved tokenid was overwritten in the deviceidprefname preferences, so the mailing
        // list request made while Messaging reloads fails.
        ListView inbox = openMessaging(dashboard);
        Dialog before = ShadowDialog.getLatestDialog();
        click(((View) inbox.getParent()), R.id.composemessage);
        assertEquals(dashboard.getString(R.string.norecipientavailable), awaitMessage(before));
    }

    // ---- steps

    /** Opens Messaging from the drawer and waits for the inbox list to load. */
    private static ListView openMessaging(DashboardActivity dashboard) {
        // Drawer position 4 opens Messaging.
        ListView drawer = (ListView) dashboard.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 4, 0);
        await(() -> dashboard.findViewById(R.id.pager) != null
                && dashboard.findViewById(R.id.pager).findViewById(R.id.inboxlist) != null);
        ListView inbox = (ListView) dashboard.findViewById(R.id.pager).findViewById(R.id.inboxlist);
        View empty = ((View) inbox.getParent()).findViewById(R.id.empty_view);
        // An empty inbox shows the empty view, so the wait also ends when that view is visible and
        // the adapter is still unset.
        await(() -> inbox.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        return inbox;
    }

    /**
     * Tab 1 is Sent; the wait covers both the sent list view existing and its adapter being set.
     */
    private static ListView openSentTab(DashboardActivity dashboard) {
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(() -> dashboard.findViewById(R.id.pager).findViewById(R.id.sentboxlist) != null
                && ((ListView) dashboard.findViewById(R.id.pager).findViewById(R.id.sentboxlist)).getAdapter() != null);
        return (ListView) dashboard.findViewById(R.id.pager).findViewById(R.id.sentboxlist);
    }

    private static View row(ListView list, int position) {
        // Each call inflates a fresh row with a null convertView; clicks on it reach the listeners
        // the adapter bound for that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** "name: subject" of each row, as the rows show them. */
    private static List<String> rows(ListView list) {
        // Returns an empty list while the adapter is unset.
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            out.add(text(row.findViewById(R.id.recipientname)) + ": " + text(row.findViewById(R.id.subject)));
        }
        return out;
    }

    private static void deleteRow(ListView list, String row) {
        // The count is taken before deleting, so the same adapter must shrink by exactly one after
        // the confirmation; a row text not in the list gives index -1 and the getView call fails.
        int count = list.getAdapter().getCount();
        Dialog before = ShadowDialog.getLatestDialog();
        click(row(list, rows(list).indexOf(row)), R.id.deletemessage);
        assertEquals("The message has been deleted.", awaitMessage(before));
        assertEquals(count - 1, list.getAdapter().getCount());
        assertFalse(rows(list).contains(row));
    }

    private static Dialog openCompose(DashboardActivity dashboard) {
        // The wait accepts only a newer dialog holding emailcontainer, which tells the compose
        // dialog apart from message dialogs.
        Dialog before = ShadowDialog.getLatestDialog();
        click(dashboard.findViewById(R.id.pager), R.id.composemessage);
        await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.emailcontainer) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the recipient field, checks these entries in the spinner's list and confirms. */
    private static void pickRecipients(ViewGroup tokens, int... positions) {
        // Tapping the field opens the spinner's AlertDialog; after confirming, the helper waits
        // until it closes, so the tokens are in place on return.
        tokens.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        for (int p : positions) {
            picker.getListView().performItemClick(null, p, p);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !picker.isShowing());
    }

    private static List<String> tokenNames(ViewGroup tokens) {
        // Each token is a ViewGroup whose child 0 shows the name and whose child 1 is the close
        // control that closeToken taps.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tokens.getChildCount(); i++) {
            out.add(text(((ViewGroup) tokens.getChildAt(i)).getChildAt(0)));
        }
        return out;
    }

    /**
     * A name that has no token gives index -1, so getChildAt returns null and the click fails.
     */
    private static void closeToken(ViewGroup tokens, String name) {
        ((ViewGroup) tokens.getChildAt(tokenNames(tokens).indexOf(name))).getChildAt(1).performClick();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
