/*
 * Signs in through the login form and checks that the dashboard's drawer header shows the
 * account's full name, so the login reply must reach the dashboard through the intent the login
 * screen starts.
 */
package com.evvenix;

import android.widget.TextView;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.trackmytrick.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerJobsTest {
    @Test
    public void learnerLogsInAndSeesNameInDrawerHeader() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        TextView name = (TextView) dashboard.findViewById(R.id.name);
        assertEquals("Alice Walker", name.getText().toString());
    }
}
