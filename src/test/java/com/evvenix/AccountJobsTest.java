/*
 * Robolectric tests that drive the login, registration, dashboard, profile and push flows through
 * the app's real activities, views and services, against the HTTP server in the inherited server
 * field. Input goes in through AppTestSupport's type and click. Each outcome is awaited by polling
 * until a message dialog, started intent, toast or view state appears. ServerHooks can override,
 * record or hold one endpoint, and each of these returns a Runnable that the test runs at a later
 * point. Several tests read the deviceidprefname preferences directly, and some end a session by
 * posting to the server while the app still thinks it is signed in.
 */
package com.evvenix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvenix.Fragments.EditProfileFragment;
import com.evvenix.Fragments.FeedbackListFragment;
import com.evvenix.Fragments.MessagingFragment;
import com.evvenix.Fragments.MyBadgesFragment;
import com.evvenix.Fragments.MyTrackProgressFragment;
import com.evvenix.Fragments.MyUploadFragment;
import com.evvenix.Fragments.TrackDashboard;
import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.LoginActivity;
import com.evvenix.activities.RegisterationActivity;
import com.evvenix.dataobject.AppInstance;
import com.evvenix.dataobject.RegisterationToken;
import com.evvenix.helpers.TransparentProgressDialog;
import com.evvenix.services.MyFirebaseInstanceIDService;
import com.evvenix.services.MyFirebaseMessagingService;
import com.evvenix.trackmytrick.R;
import com.google.gson.JsonObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.ServerHooks;

import static com.evvenix.AppTestSupport.await;
import static com.evvenix.AppTestSupport.awaitStarted;
import static com.evvenix.AppTestSupport.click;
import static com.evvenix.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and dashboard jobs, run from the launcher screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerJobsTest {
    /**
     * Checks the learner form in order. A malformed email flags only the email field, and a valid
     * one moves the error to the empty password. The two eye buttons switch the password's
     * transformation off and on. A wrong password shows the server's refusal and closes the
     * loader. The right password with keep-me-logged-in opens the dashboard.
     */
    @Test
    public void learnerFormChecksWrongPasswordAndKeepMeLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(login, R.id.input_email, "alice@example");
        click(root, R.id.login);
        assertEquals(login.getString(R.string.err_msg_email), error(login, R.id.input_layout_email));
        // With surrounding spaces the email still passes, and checking moves on to the password
        // field.
        type(login, R.id.input_email, " alice@example.com ");
        click(root, R.id.login);
        assertEquals(login.getString(R.string.err_msg_password), error(login, R.id.input_layout_password));

        EditText password = (EditText) login.findViewById(R.id.input_password);
        click(root, R.id.showpassword);
        assertNull(password.getTransformationMethod());
        click(root, R.id.hidepassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.input_password, "Alice@124");
        click(root, R.id.login);
        awaitDialog("Invalid email or password.");
        // The loader has to be closed on the refusal path as well, not only after a successful
        // login.
        assertTrue(loaderClosed());

        type(login, R.id.input_password, "Alice@123");
        click(root, R.id.keepmeloggedin);
        click(root, R.id.login);
        assertEquals(DashboardActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(loaderClosed());

        // A LoginActivity built from scratch forwards straight to the dashboard and finishes
        // itself, because the keep-me-logged-in choice from the previous login was kept.
        LoginActivity relaunch = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relaunch.isFinishing());
    }

    /**
     * Guest mode hides the credential fields and the sign-up link, so login needs no input. The
     * dashboard that follows has 7 drawer rows and no edit-profile button, and its sign-in link
     * returns to LoginActivity and finishes the dashboard.
     */
    @Test
    public void guestEntersDashboardWithoutLogoutAndSignInLeadsBack() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        click(root, R.id.guest);
        assertEquals(View.GONE, login.findViewById(R.id.login_container).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.signuplink).getVisibility());
        click(root, R.id.login);
        Intent next = awaitStarted(login);
        awaitDialog("Welcome, guest! Sign in as a learner to save your progress.");

        // Built from the exact intent the login screen fired, so it sees whatever that intent
        // carries for guest mode.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        ListView drawer = (ListView) dashboard.findViewById(R.id.left_drawer);
        assertEquals(7, drawer.getAdapter().getCount());
        assertEquals(View.GONE, dashboard.findViewById(R.id.editprofile).getVisibility());
        click(dashboard.getWindow().getDecorView(), R.id.loginlink);
        assertEquals(LoginActivity.class.getName(), awaitStarted(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    /**
     * Covers three replies. An unknown address gets the server's refusal text. A forced reply with
     * a message but no status shows that message. A known address gets the confirmation, and its
     * dialog hides the email entry field.
     */
    @Test
    public void forgotPasswordShowsServerReply() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(login, R.id.input_email, "nobody@example.com");
        click(root, R.id.forgotpassword);
        awaitDialog("No account is registered with nobody@example.com.");
        // The override lasts only until undo runs in finally, so the request for the known address
        // further down reaches the normal handler.
        Runnable undo = ServerHooks.answer(server, "forgotPassword", "{\"message\":\"Please try again later.\"}");
        try {
            click(root, R.id.forgotpassword);     // a reply without a status is a refusal
            awaitDialog("Please try again later.");
        } finally {
            undo.run();
        }
        type(login, R.id.input_email, "alice@example.com");
        click(root, R.id.forgotpassword);
        Dialog sent = awaitDialog("Instructions to reset your password have been sent to alice@example.com.");
        assertEquals(View.GONE, sent.findViewById(R.id.enteremail).getVisibility());
    }

    @Test
    public void registrationFromSignUpLinkCreatesAccountThatLogsIn() {
        // ANDROID_ID is set before the app starts, so the device_id in the recorded register body
        // can be checked against a known value at the end.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        List<JsonObject> sent = new ArrayList<>();
        Runnable recorded = ServerHooks.record(server, "register", sent);
        // getCountries is held on a latch of one, so the country spinner is still empty the first
        // time create account is pressed.
        Runnable held = ServerHooks.hold(server, "getCountries", new CountDownLatch(1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.signuplink);
        RegisterationActivity reg = AppTestSupport.start(RegisterationActivity.class, awaitStarted(login));
        View root = reg.getWindow().getDecorView();
        Spinner country = (Spinner) reg.findViewById(R.id.country);

        TextView terms = (TextView) reg.findViewById(R.id.agreetotermstext);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        awaitDialog(reg.getString(R.string.termsandconditiontext));

        // Tapping password info while the field holds a weak password shows the rules dialog and,
        // once it is confirmed, clears the field.
        type(reg, R.id.input_password, "weak");
        click(root, R.id.passwordinfo);
        ok(awaitDialog(reg.getString(R.string.err_msg_password_valid)));
        assertEquals("", ((EditText) reg.findViewById(R.id.input_password)).getText().toString());

        click(root, R.id.createaccount);
        assertEquals(reg.getString(R.string.err_msg_firstname), error(reg, R.id.input_layout_firstname));
        type(reg, R.id.input_firstname, "Dana");
        type(reg, R.id.input_lastname, "Lee");
        type(reg, R.id.input_email, "dana@example.com");
        type(reg, R.id.input_password, "dana1234");
        // A password of only lowercase letters and digits fails the rule. The one typed next, with
        // a capital letter and a symbol, passes.
        click(root, R.id.createaccount);
        assertEquals(reg.getString(R.string.err_msg_password_valid), error(reg, R.id.input_layout_password));
        type(reg, R.id.input_password, "Dana@1234");
        type(reg, R.id.input_repassword, "Dana@1234");
        click(root, R.id.createaccount);              // the country list has not arrived yet
        ok(awaitDialog(reg.getString(R.string.err_msg_country)));
        held.run();
        // Polls until the released list has its four entries. Index 2 is the country selected
        // further down.
        await(() -> country.getAdapter() != null && country.getAdapter().getCount() == 4);
        assertEquals("Germany", country.getAdapter().getItem(2));
        // With the list loaded, the spinner's default entry still does not count as a country, so
        // one has to be selected explicitly.
        click(root, R.id.createaccount);
        ok(awaitDialog(reg.getString(R.string.err_msg_country)));
        country.setSelection(2);
        click(root, R.id.agreetoterms);
        // With a country selected and the terms ticked, the next press succeeds and finishes the
        // registration screen.
        click(root, R.id.createaccount);
        ok(awaitDialog("Your account has been created. You can now sign in as dana@example.com."));
        assertTrue(reg.isFinishing());
        // Runs the record hook before reading sent. The first recorded body must carry the
        // ANDROID_ID set at the start.
        recorded.run();
        assertEquals("a1b2c3d4", sent.get(0).get("device_id").getAsString());

        // A successful login with the new account shows it exists, and the header shows the
        // country selected at index 2.
        DashboardActivity dashboard = AppTestSupport.login("dana@example.com", "Dana@1234");
        assertEquals("Germany", ((TextView) dashboard.findViewById(R.id.country)).getText().toString());
    }

    /**
     * Rows 1 to 6 of the drawer map in order to screens[pos - 1], and row 0 is not clicked.
     * Afterwards, a learner's drawer has 8 rows, one more than a guest's 7. Back pressed once only
     * shows the exit toast, and a second press finishes the dashboard.
     */
    @Test
    public void dashboardDrawerOpensEveryScreenAndBackTwiceExits() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        assertEquals("Canada", ((TextView) dashboard.findViewById(R.id.country)).getText().toString());
        // Passes only when the header shows the very bitmap AQuery cached for the profile address
        // built from the server's URL.
        await(() -> headerShows(dashboard, server.url() + "images/profile/1.png"));
        assertTrue(frame(dashboard) instanceof TrackDashboard);
        ListView drawer = (ListView) dashboard.findViewById(R.id.left_drawer);
        Class<?>[] screens = {TrackDashboard.class, MyTrackProgressFragment.class, MyBadgesFragment.class,
                MessagingFragment.class, FeedbackListFragment.class, MyUploadFragment.class};
        for (int pos = 1; pos <= screens.length; pos++) {
            drawer.performItemClick(null, pos, pos);
            // A screen may show the loader while it fetches, so the next row is clicked only once
            // no loader is showing.
            await(AccountJobsTest::loaderClosed);
            assertEquals(screens[pos - 1], frame(dashboard).getClass());
        }
        assertEquals(8, drawer.getAdapter().getCount());

        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.exitmessage), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /**
     * Drawer row 7 logs out. Then the session is ended on the server behind a kept login. Offline,
     * the unauthorised notice's OK keeps the screen and shows the network notice. Online, it
     * returns to login with the expiry toast and clears rememberme.
     */
    @Test
    public void logoutFromDrawerAndForcedLogoutWhenSessionEnds() throws Exception {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        await(AccountJobsTest::loaderClosed);
        ((ListView) dashboard.findViewById(R.id.left_drawer)).performItemClick(null, 7, 7);
        assertEquals(LoginActivity.class.getName(), awaitStarted(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // The server's message is a toast, which outlives the finished screen.
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());

        // Signed in with "keep me logged in"; the session then ends on the server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, "alice@example.com");
        type(login, R.id.input_password, "Alice@123");
        click(login.getWindow().getDecorView(), R.id.keepmeloggedin);
        click(login.getWindow().getDecorView(), R.id.login);
        awaitStarted(login);
        // Posts logout with the saved token straight to the server, so the next dashboard meets an
        // ended session while the preferences still hold it.
        post("logout", "{\"token\":\"" + prefs().getString("tokenid", "") + "\"}");

        // Offline, OK closes the notice and says that the network is missing.
        DashboardActivity expired = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Dialog unauthorised = awaitDialog(expired.getString(R.string.error_message_unauthorised));
        ConnectivityManager connectivity = (ConnectivityManager) expired.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        ok(unauthorised);
        assertFalse(unauthorised.isShowing());
        assertTrue(awaitDialog(expired.getString(R.string.network_service_message)).isShowing());
        assertFalse(expired.isFinishing());

        network.setActiveNetworkInfo(online);
        // A second dashboard repeats the expired-session path with the network back.
        expired = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ok(awaitDialog(expired.getString(R.string.error_message_unauthorised)));
        assertEquals(LoginActivity.class.getName(), awaitStarted(expired).getComponent().getClassName());
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertTrue(expired.isFinishing());
        // An empty rememberme shows that the kept-login choice was cleared.
        assertEquals("", prefs().getString("rememberme", ""));
    }

    /**
     * Runs three passes. The first updates the profile while getCountries answers with an error.
     * The second changes the first name and country and expects the drawer header to follow. The
     * third tries the change-password dialog against the rule, the match check and success, then
     * logs in with the new password.
     */
    @Test
    public void editProfileNamesCountryAndChangePassword() {
        DashboardActivity dashboard = AppTestSupport.login("bob@example.com", "Bob@12345");
        // Without the country list the names are still updated.
        Runnable undo = ServerHooks.answer(server, "getCountries", "{\"status\":\"0\",\"responseData\":\"unavailable\"}");
        try {
            EditProfileFragment edit = openEditProfile(dashboard);
            await(AccountJobsTest::loaderClosed);
            click(edit.getView(), R.id.btn_update);
            ok(awaitDialog("Your profile has been updated."));
        } finally {
            undo.run();
        }

        EditProfileFragment edit = openEditProfile(dashboard);
        View view = edit.getView();
        Spinner country = (Spinner) view.findViewById(R.id.countries);
        // Waits until the spinner is filled and has preselected the account's stored country.
        await(() -> country.getAdapter() != null && "Germany".equals(country.getSelectedItem()));
        ((EditText) view.findViewById(R.id.input_firstname)).setText("Robert");
        country.setSelection(3);
        click(view, R.id.btn_update);
        ok(awaitDialog("Your profile has been updated."));
        // Idling the main looper lets the switch back to TrackDashboard after the update finish
        // before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame(dashboard) instanceof TrackDashboard);
        ((DrawerLayout) dashboard.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        await(() -> "Robert Rider".equals(((TextView) dashboard.findViewById(R.id.name)).getText().toString()));
        assertEquals("Japan", ((TextView) dashboard.findViewById(R.id.country)).getText().toString());

        edit = openEditProfile(dashboard);
        click(edit.getView(), R.id.changepassword);
        Dialog change = ShadowDialog.getLatestDialog();
        // All three fills use the same dialog object, so it stays open after a rejected attempt.
        fill(change, "Bob@12345", "Bob@1234", "Bob@1234");
        ok(awaitDialog(dashboard.getString(R.string.err_msg_password_valid)));
        fill(change, "Bob@12345", "Robert@123", "Robert@124");
        ok(awaitDialog(dashboard.getString(R.string.err_msg_repassword_match)));
        fill(change, "Bob@12345", "Robert@123", "Robert@123");
        awaitDialog("Your password has been changed.");
        AppTestSupport.login("bob@example.com", "Robert@123");
    }

    /**
     * Picking the camera first asks for storage permission, and nothing else is launched until it
     * is granted. Then the capture target gets a real PNG and the cropped result is uploaded. A
     * gallery pick follows without any prompt. After the server session ends, one more upload
     * shows the general error and keeps the earlier image.
     */
    @Test
    public void profilePhotoFromCameraAfterPermissionGrantThenFromGalleryIsCroppedAndUploaded() throws Exception {
        DashboardActivity dashboard = AppTestSupport.login("carol@example.com", "Carol#2024");
        EditProfileFragment edit = openEditProfile(dashboard);
        await(AccountJobsTest::loaderClosed);
        shadowOf(dashboard).clearNextStartedActivities();
        click(edit.getView(), R.id.profilepic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The only start-for-result so far is the permission request itself, under the same code.
        // The camera has not been launched yet.
        assertEquals(asked.requestCode, shadowOf(dashboard).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(dashboard).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result comes back with no data, so the app has to read the photo from
        // EXTRA_OUTPUT. A real PNG is written there first.
        writePhoto(new File(output.getPath()));
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String fromCamera = cropAndUpload(dashboard);

        // With the permission held, a gallery pick goes straight on.
        click(edit.getView(), R.id.profilepic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(dashboard).getNextStartedActivityForResult();
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(dashboard.getCacheDir(), "picked.png");
        writePhoto(picked);
        // The gallery result carries the picked file's Uri as its data.
        shadowOf(dashboard).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String fromGallery = cropAndUpload(dashboard);
        ((DrawerLayout) dashboard.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        await(() -> headerShows(dashboard, fromGallery));

        // An upload that the server refuses keeps the stored picture and says that it failed.
        post("logout", "{\"token\":\"" + prefs().getString("tokenid", "") + "\"}");
        pickFromGallery(dashboard, edit, picked);
        ShadowActivity.IntentForResult crop = shadowOf(dashboard).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(dashboard).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        awaitDialog(dashboard.getString(R.string.errormessagegeneral));
        // The stored profile_image is still the gallery upload, so the refusal left the
        // preferences untouched.
        assertEquals(fromGallery, prefs().getString("profile_image", ""));
    }

    /**
     * Repeats the gallery route: item 1 of the picture menu, then RESULT_OK with the file's Uri as
     * data.
     */
    private static void pickFromGallery(DashboardActivity dashboard, EditProfileFragment edit, File picked) {
        click(edit.getView(), R.id.profilepic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(dashboard).getNextStartedActivityForResult();
        shadowOf(dashboard).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * The instance-id service stores the refreshed token, login sends it to the server, and the
     * server's reply message confirms it. Two pushes in a row are then expected to leave one
     * notification under id 0, carrying the newer text. A tap on it opens the screen that matches
     * the newer push's type.
     */
    @Test
    public void refreshedPushTokenIsSentAndMessageNotificationOpensMessaging() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.ACTION))
                .create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("refresh_token", ""));
        AppInstance.regisTokenObj = new RegisterationToken(); // statics outlive earlier tests
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        // The server answers "1" only when the device token is not empty.
        await(() -> "Device token updated.".equals(AppInstance.regisTokenObj.message));

        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A message that arrives while an earlier notification is untapped still opens Messaging.
        Intent push = new Intent(FirebaseMessagingService.ACTION)
                .putExtra("notification", "{\"message\":\"New badge\",\"type\":\"badge\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        push.putExtra("notification", "{\"message\":\"Bob sent you a message\",\"type\":\"message\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // Id 0 is read back after two pushes, and it holds the second text, so the newer
        // notification replaced the older one.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("TrackMyTrick", shadowOf(shown).getContentTitle().toString());
        assertEquals("Bob sent you a message", shadowOf(shown).getContentText().toString());
        assertTrue(frame(tap(dashboard, shown)) instanceof MessagingFragment);

        // And any other type that arrives while a message is untapped opens Home.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        push.putExtra("notification", "{\"message\":\"New badge\",\"type\":\"badge\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        shown = shadowOf(notifications).getNotification(0);
        assertEquals("New badge", shadowOf(shown).getContentText().toString());
        assertTrue(frame(tap(dashboard, shown)) instanceof TrackDashboard);
    }

    // ---------------------------------------------------------------- helpers

    private static void writePhoto(File file) throws Exception {
        // A blank 40 by 30 PNG is a real image file for the camera and gallery steps to hand on.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the cropper the app started, hands its result back and returns the uploaded picture's address. */
    private static String cropAndUpload(DashboardActivity dashboard) throws Exception {
        // Along the way, checks that the cropper finished with RESULT_OK and the loader closed. It
        // also checks that profile_image changed to an address under images/profile/3- and that
        // the server serves that address with HTTP 200.
        ShadowActivity.IntentForResult crop = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Read before the result is delivered, so a different value afterwards shows that this
        // upload stored it.
        String before = prefs().getString("profile_image", "");
        shadowOf(dashboard).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        awaitDialog("Your profile image has been updated.").dismiss();
        assertTrue(loaderClosed());
        String image = prefs().getString("profile_image", "");
        assertFalse(image.equals(before));
        // The address itself is the assertion message, so a failure prints what was stored.
        assertTrue(image, image.startsWith(server.url() + "images/profile/3-"));
        assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        return image;
    }

    private static boolean loaderClosed() {
        // True when no TransparentProgressDialog among the shown dialogs is still showing,
        // including when none was ever shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TransparentProgressDialog && d.isShowing()) return false;
        }
        return true;
    }

    /** Waits for a shown dialog of the app's message layout with this text. */
    private static Dialog awaitDialog(String text) {
        // The one-element array lets the lambda keep the match, since captured locals must be
        // effectively final. If several dialogs match, the last one in the list wins.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs that are showing are searched, and a dialog without an R.id.message
                // view is skipped.
                TextView m = d.isShowing() ? (TextView) d.findViewById(R.id.message) : null;
                if (m != null && text.equals(m.getText().toString())) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void ok(Dialog dialog) {
        // R.id.sumbit is the confirm button in the app's message and password dialogs.
        click(dialog.getWindow().getDecorView(), R.id.sumbit);
    }

    /** The drawer header's picture is the one the app fetched from this address. */
    private static boolean headerShows(DashboardActivity dashboard, String url) {
        // The header sits inside the drawer list, so it is looked up from left_drawer.
        ImageView header = (ImageView) dashboard.findViewById(R.id.left_drawer).findViewById(R.id.profilepic);
        Bitmap fetched = new AQuery(dashboard).getCachedImage(url);
        // == requires the very bitmap AQuery cached, not an equal copy. It stays false until that
        // address is in the cache.
        return fetched != null && header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap() == fetched;
    }

    private static DashboardActivity tap(Activity any, Notification shown) throws Exception {
        // Clearing first makes sure the next started activity is the one fired by the
        // notification's PendingIntent.
        shadowOf(any).clearNextStartedActivities();
        shown.contentIntent.send();
        return AppTestSupport.start(DashboardActivity.class, shadowOf(any).getNextStartedActivity());
    }

    private static String error(Activity activity, int layout) {
        CharSequence e = ((TextInputLayout) activity.findViewById(layout)).getError();
        // Returns null when the field shows no error, so a missing error fails the assertEquals
        // with the expected text.
        return e == null ? null : e.toString();
    }

    private static Fragment frame(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static EditProfileFragment openEditProfile(DashboardActivity dashboard) {
        click(dashboard.getWindow().getDecorView(), R.id.editprofile);
        // Idling the main looper lets the fragment transaction commit before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (EditProfileFragment) frame(dashboard);
    }

    private static void fill(Dialog dialog, String old, String pw, String retype) {
        ((EditText) dialog.findViewById(R.id.input_oldpass)).setText(old);
        ((EditText) dialog.findViewById(R.id.input_newpass)).setText(pw);
        ((EditText) dialog.findViewById(R.id.input_confirmpass)).setText(retype);
        click(dialog.getWindow().getDecorView(), R.id.sumbit);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The file name has to match the one the app writes to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("deviceidprefname", 0);
    }

    private static void post(String endpoint, String json) throws Exception {
        // Goes straight to the server's api/ path, without the app, and requires HTTP 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
