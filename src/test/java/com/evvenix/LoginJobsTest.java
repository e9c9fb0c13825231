package com.evvenix;

import android.widget.TextView;

import com.evvenix.activities.DashboardActivity;
import com.evvenix.trackmytrick.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void learnerLogsInAndSeesNameInDrawerHeader() {
        DashboardActivity dashboard = AppTestSupport.login("alice@example.com", "Alice@123");
        TextView name = (TextView) dashboard.findViewById(R.id.name);
        assertEquals("Alice Walker", name.getText().toString());
    }
}
