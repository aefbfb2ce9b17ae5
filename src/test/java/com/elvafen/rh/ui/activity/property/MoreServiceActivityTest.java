/*
 * Drives the more-services screen against a stub HTTP server that is started fresh and set as the
 * API base for each test, with village one chosen before every test. Each test opens the screen
 * and polls the server's hit count on the more-list endpoint and the adapter sizes, then settles
 * the flow before it reads the three recycler views. The recently used list has to outlive one
 * screen instance, so the first test opens the screen twice. tearDown stops the server that setUp
 * started.
 */
package com.elvafen.rh.ui.activity.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.view.dialog.UpgradeDialog;
import com.elvafen.rh.utils.LoginChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * More services: the village's basic and enterprise services from the stand-in; until the user
 * has used one, "recently used" lists the home services, afterwards the ones used, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MoreServiceActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // The server is started and made the API base before HomeScreens is built on it, so
        // village selection and screen loads in each test use this server.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        home.chooseVillageOne();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MoreServiceActivity open() {
        MoreServiceActivity screen = (MoreServiceActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), MoreServiceActivity.class));
        // A hit alone is not enough, because the request is counted before its response is bound.
        // The wait also needs nine cells in the base list, which is what village one's list
        // yields.
        home.flow.until("services loaded", () -> server.hits("/v1/public/service/morelist") > 0
                && ((RecyclerView) screen.findViewById(R.id.rcv_base_service)).getAdapter().getItemCount() == 9);
        // settle runs the work still queued from the load, so callers read all three lists in
        // their final state and not halfway through binding.
        home.flow.settle();
        return screen;
    }

    @Test
    public void aServiceUsedIsListedAsRecentlyUsed() {
        MoreServiceActivity screen = open();
        RecyclerView recent = (RecyclerView) screen.findViewById(R.id.rcv_least_use);
        RecyclerView basics = (RecyclerView) screen.findViewById(R.id.rcv_base_service);
        RecyclerView company = (RecyclerView) screen.findViewById(R.id.rcv_company_service);
        // nothing used yet: the village's home services
        assertEquals(7, recent.getAdapter().getItemCount());
        assertEquals(1, company.getAdapter().getItemCount());
        assertEquals("便民工具", HomeScreens.cellText(company, 0));

        // Index 8 is the last of the nine base cells. Tapping it records it as used, which
        // replaces the seven home services with this single entry.
        assertEquals("问卷", HomeScreens.cellText(basics, 8));
        HomeScreens.click(HomeScreens.cell(basics, 8));
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("问卷", HomeScreens.cellText(recent, 0));

        // the list is kept: the next visit shows it again
        home.flow.app.follow(600, 600);
        // Reopening builds a new activity, so a one-entry list here can only come from state kept
        // outside the first screen's adapter.
        MoreServiceActivity again = open();
        RecyclerView recentAgain = (RecyclerView) again.findViewById(R.id.rcv_least_use);
        assertEquals(1, recentAgain.getAdapter().getItemCount());
        assertEquals("问卷", HomeScreens.cellText(recentAgain, 0));
    }

    @Test
    public void withoutAVillageTheUsersRecentServicesAreNotShown() {
        // With no default village the screen loads village 0's page. The wait below therefore
        // checks only the hit, not the nine-cell count that open() expects.
        ZJHApplication.getInstance().setDefaultVillage(null);
        MoreServiceActivity screen = (MoreServiceActivity) home.flow.app.start(
                new Intent(RuntimeEnvironment.getApplication(), MoreServiceActivity.class));
        home.flow.until("services loaded", () -> server.hits("/v1/public/service/morelist") > 0);
        home.flow.settle();
        // village 0's page has no home services, so "recently used" stays empty
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rcv_least_use)).getAdapter().getItemCount());
        // Village 0's page yields two base services.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rcv_base_service)).getAdapter().getItemCount());
    }

    /** The upgrade, door-shortcut and article routes of a service open from this list as well as from the home page. */
    @Test
    public void upgradeShortcutAndArticleRoutesWorkFromThisList() {
        MoreServiceActivity screen = open();
        // Each route is passed straight to LoginChecker with this screen as context. The upgrade
        // route must raise an UpgradeDialog, the door shortcut a dialog that
        // HouseTestSupport.dialog checks, and the article route must leave the screen running.
        LoginChecker.getInstance().routeUrl(screen, "ojzh://upgrade");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        LoginChecker.getInstance().routeUrl(screen, "ojzh://shortcut/opendoor");
        HouseTestSupport.dialog(screen);
        LoginChecker.getInstance().routeUrl(screen, "ojzh://article/12/1");
        assertFalse(screen.isFinishing());
    }
}
