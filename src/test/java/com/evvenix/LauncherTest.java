/*
 * Checks that the package's launch intent resolves to LoginActivity and that the screen it starts
 * shows the Login button and the email and password fields; it uses no server and does not extend
 * the server base class.
 */
package com.evvenix;

import android.content.Intent;
import android.widget.Button;

import com.evvenix.activities.LoginActivity;
import com.evvenix.trackmytrick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensLoginForm() {
        // getLaunchIntentForPackage returns null when no activity of the package is registered for
        // the launcher, hence the assertNotNull before reading its component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvenix.trackmytrick");
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("Login", ((Button) activity.findViewById(R.id.login)).getText().toString());
        assertNotNull(activity.findViewById(R.id.input_email));
        assertNotNull(activity.findViewById(R.id.input_password));
    }
}
