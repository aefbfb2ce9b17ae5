/*
 * Abstract JUnit base whose @Before methods run before each subclass test: first a fresh server,
 * then HomeScreens over it, then the village choice, then the chat login. Subclasses read the
 * server and home fields; text reads a TextView inside a row view.
 */
package com.easemob.chatui.activity;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/**
 * What the chat screen tests share (their base class): a fresh stand-in server for each test, and
 * user 10001 of village 1, logged in to the app and to the chat SDK.
 */
public abstract class ChatScreens {

    protected StubServer server;
    protected HomeScreens home;

    @Before
    public void logInToChat() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        // The village is chosen before the chat login, and the settle afterwards lets both finish
        // before the test body runs.
        home.chooseVillageOne();
        EMChatManager.getInstance().login("10001", "chat10001", null);
        home.flow.settle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
