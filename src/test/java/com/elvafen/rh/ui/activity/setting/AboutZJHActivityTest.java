/*
 * Walks from settings to the about screen and on to its protocol link, using the HomeScreens flow
 * helper against a stub server. It checks the version text and the URL extra handed to the web
 * screen. The web screen is only inspected as a started intent and is never built.
 */
package com.elvafen.rh.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * About, from settings: the installed version, and the protocol page in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class AboutZJHActivityTest {

    private StubServer server;
    /**
     * Wraps the server; flow.app starts screens, and flow.reach and flow.started follow what a
     * click started.
     */
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheProtocol() {
        SettingsActivity settings = (SettingsActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        HomeScreens.click(settings.findViewById(R.id.rl_about_zjh));
        AboutZJHActivity about = home.flow.reach(AboutZJHActivity.class);
        // The version label is compared as plain text, so any prefix or suffix added to it fails
        // this check.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_zjh)).getText().toString());

        HomeScreens.click(about.findViewById(R.id.rl_about_protocol));
        // Only the intent is taken, so no web page is loaded during the test.
        Intent web = home.flow.started(WebBrowserActivity.class);
        assertEquals("https://h5.app.example/protocol/index.htm", web.getStringExtra("extra_url"));
    }
}
