package com.evvenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.activities.LoginActivity;
import com.evvenix.trackmytrick.R;
import com.evvenix.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the stand-in server, waiting for replies, and the login form. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts a fresh stand-in server on a free port and points the app's settings at it. */
    public static StubServer startServer() {
        StubServer server = StubServer.start(0);
        Constants.WebServices.WS_BASE_URL = server.url() + "api/";
        Constants.WebServices.WS_BASE_URL_IMAGE = server.url() + "images/";
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for a dialog of the app's message layout, other than the one given, and returns its text. */
    public static String awaitMessage(Dialog before) {
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Starts the launcher screen, signs in through its form and opens the dashboard it starts. */
    public static DashboardActivity login(String email, String password) {
        return Robolectric.buildActivity(DashboardActivity.class, signIn(email, password)).setup().get();
    }

    /** Signs in through the launcher screen's form and returns the dashboard intent it starts. */
    public static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        click(login.getWindow().getDecorView(), R.id.login);
        Intent next = awaitStarted(login);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Signs in as a guest through the guest tab. */
    public static DashboardActivity loginAsGuest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.guest);
        click(login.getWindow().getDecorView(), R.id.login);
        Intent next = awaitStarted(login);
        assertNotNull(next);
        return Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
    }

    /** The pages of the screen in the dashboard's frame: Home's track tabs or Messaging's boxes. */
    public static List<Fragment> pages(DashboardActivity dashboard) {
        Fragment screen = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
        return screen == null ? Collections.<Fragment>emptyList() : screen.getChildFragmentManager().getFragments();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }
}
