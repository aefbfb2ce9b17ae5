/*
 * Gives each log-in screen test its own StubServer, started and made the API base before the test
 * and stopped after it, with a LoginFlow bound to that server.
 */
package com.elvafen.rh.ui.activity.register;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/**
 * What the log-in screen tests share: a fresh stand-in server for each test, and the LoginFlow
 * that drives the app against it (logged out).
 */
public abstract class LoginFlowTestBase {

    protected StubServer server;
    protected LoginFlow flow;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
