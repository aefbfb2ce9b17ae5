/*
 * Drives the settings screen through Robolectric against a local stub server. Each test starts the
 * main screen, switches to the mine tab and taps its settings row to reach SettingsActivity, then
 * works one row. The log-off test confirms the dialog, then checks three things: the log-in screen
 * is reached, the stored login is gone and the logout endpoint was hit once. The update test reads
 * the dialog shown for the stock version, then raises the stored version code between two checks
 * and waits for the upgrade dialog.
 */
package com.elvafen.rh.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.view.dialog.UpgradeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Settings, opened from the mine tab: the update check against the stand-in's version, and
 * logging off back to the log-in screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class SettingsActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // The app's requests reach this server, which is why its hit counts and its store are what
        // the tests assert on and edit.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped after every test.
        server.stop();
    }

    /**
     * Follows the user's path of mine tab, then settings row; reach hands back the started
     * SettingsActivity so its rows can be found.
     */
    private SettingsActivity openSettings() {
        MainActivity main = home.startMain();
        main.switchTab(MainActivity.PAGE_MINE);
        // The settings row lives in the mine page's view, so it is looked up only after switchTab
        // has shown that page.
        View mine = HomeScreens.page(main, NewMyFragment.class).getView();
        HomeScreens.click(mine.findViewById(R.id.rl_setting));
        return home.flow.reach(SettingsActivity.class);
    }

    @Test
    public void logOffEndsTheSessionAndReturnsToTheLogInScreen() {
        SettingsActivity settings = openSettings();
        HomeScreens.click(settings.findViewById(R.id.rl_log_off));
        SimpleDialogFragment confirm = HouseTestSupport.dialog(settings);
        // Without the positive button the log-off is never confirmed and the session stays.
        HouseTestSupport.clickPositive(confirm);

        home.flow.reach(LoginActivity.class);
        assertNull(ZJHApplication.getInstance().getLoginInfo());
        // The logout request can land after the screen change, so it is polled rather than
        // asserted at once; exactly one hit means it was not repeated.
        home.flow.until("session ended", () -> server.hits("/v1/public/logout") == 1);
    }

    @Test
    public void theUpdateCheckTellsTheNewestVersionOrOffersTheUpgrade() {
        // the stock stand-in offers the installed version
        SettingsActivity settings = openSettings();
        HomeScreens.click(settings.findViewById(R.id.rl_check_update));
        // Waits until the version request has gone out, then settle lets its reply be handled so
        // the dialog exists before it is read.
        home.flow.until("checked", () -> server.hits("/v1/public/version") > 0);
        home.flow.settle();
        SimpleDialogFragment newest = HouseTestSupport.dialog(settings);
        assertEquals(settings.getString(R.string.current_newest_version),
                ((TextView) newest.getDialog().findViewById(R.id.sdl__title)).getText().toString());
        // Dismissing this dialog leaves the next check's dialog as the one read below.
        HouseTestSupport.clickPositive(newest);

        // The store's version object is edited in place, so the second check's reply carries
        // versionCode 2 and a description.
        server.store().object("version").addProperty("versionCode", 2);
        server.store().object("version").addProperty("description", "修复已知问题");
        HomeScreens.click(settings.findViewById(R.id.rl_check_update));
        // getLatestDialog returns only the newest dialog Robolectric saw, so the wait ends once an
        // UpgradeDialog has been shown.
        home.flow.until("upgrade offered", () -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        // The application keeps the update info from the reply, so it holds the raised code 2.
        assertEquals(2, ZJHApplication.getInstance().getUpdateInfo().getVersionCode());
    }
}
