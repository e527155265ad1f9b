package com.vallavan.lib.leto.api;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A test class of a game's API calls: the stand-in server is up, the SDK pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameApiTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        pointSdkAt(server);
    }

    /** The SDK's server, report and ad hosts set to the stand-in. */
    public static void pointSdkAt(StubServer server) {
        System.setProperty("leto.server_url", server.url());
        System.setProperty("leto.report_url", server.url());
        System.setProperty("leto.adview_url", server.url() + "/agent/openRequest.do");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
