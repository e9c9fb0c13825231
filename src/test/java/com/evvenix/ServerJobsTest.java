package com.evvenix;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/** Job tests of one class share a fresh stand-in server. */
public abstract class ServerJobsTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
