/*
 * Runs the app's version check against a StubServer and drives the upgrade dialog on a started
 * MainActivity. offerVersion writes a version record into the server store, starts UpdateChecker
 * and polls until the application's kept update info matches that record. openUpgrade then shows
 * the dialog through LoginChecker and checks its text. The tests click its buttons and check the
 * download and install intent, the stored ignore code, or that a forced dialog stays up. The
 * update info and the installer file outlive a single test, so setUp deletes the file and some
 * tests reset or wait past earlier info.
 */
package com.elvafen.rh.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.services.UpdateChecker;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * A new version: the version check (as the splash runs it) keeps what the stand-in answers; the
 * upgrade dialog (as the "ojzh://upgrade" route opens it) downloads the installer the stand-in
 * serves and hands it to the system; a forced update cannot be closed; an ignored one is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class UpgradeDialogTest {

    /** The size of the stand-in's installer (HomeEndpoints.APK_SIZE). */
    private static final int APK_SIZE = 64 * 1024;

    private StubServer server;
    private HomeScreens home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        com.elvafen.rh.ui.activity.property.HouseTestSupport.openClicks();
        // The server is made the API base before any screen starts, so the version request reaches
        // it.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        // Removing an installer left by an earlier test means the download test's size and path
        // checks can only pass on a file written during that test.
        new File(AppConstants.StoragePaths.apkFile).delete();
        main = home.startMain();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the server is always stopped.
        server.stop();
    }

    /**
     * upgrade is stored as the record's "upgrade" field. The tests use 1 for an ordinary update
     * and 2 for a forced one.
     */
    private void offerVersion(int upgrade) {
        JsonObject v = server.store().object("version");
        // anIgnoredVersionIsRemembered expects this 999 to be stored when the version is ignored.
        v.addProperty("versionCode", 999);
        v.addProperty("version", "2.0");
        v.addProperty("upgrade", upgrade);
        v.addProperty("description", "修复了已知问题");
        v.addProperty("url", "https://download.app.example/rh.apk");
        // The check answers later, so the code below polls for its result instead of reading it at
        // once.
        UpdateChecker.getInstance().checkUpdate();
        // the info kept from an earlier check may already name this version: wait for this answer
        home.flow.until("version checked", () -> ZJHApplication.getInstance().getUpdateInfo() != null
                && ZJHApplication.getInstance().getUpdateInfo().versionCode == 999
                && ZJHApplication.getInstance().getUpdateInfo().upgrade == upgrade);
    }

    private Dialog openUpgrade() {
        LoginChecker.getInstance().checkUpgrade(main);
        // Idling lets posted work run, so the dialog is showing before the latest one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Matching the description written by offerVersion ties the dialog to this check's answer.
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
        return dialog;
    }

    @Test
    public void theNewVersionIsDownloadedAndHandedToTheInstaller() {
        offerVersion(1);
        Dialog dialog = openUpgrade();
        // performClick returns true only when a click listener ran, so this also shows the button
        // is wired.
        assertTrue(dialog.findViewById(R.id.upgrade).performClick());
        assertFalse(dialog.isShowing());

        Intent install = null;
        // The download finishes off this thread, so the loop advances the main looper 100ms at a
        // time for up to 20 seconds of wall time. It takes the first started activity whose action
        // is ACTION_VIEW.
        long end = System.currentTimeMillis() + 20000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install = next;
            }
        }
        assertTrue("no install asked for", install != null);
        // The Android package archive MIME type, which marks the intent as an install request.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppConstants.StoragePaths.apkFile);
        // The intent must point at the kept apk file. A file of the full size and a single hit
        // show it was downloaded completely and only once.
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(APK_SIZE, apk.length());
        assertEquals(1, server.hits("/rh.apk"));
    }

    @Test
    public void aForcedUpdateCannotBeClosedOrIgnored() {
        offerVersion(2);
        Dialog dialog = openUpgrade();
        // Forced mode hides close and ignore and makes the dialog not cancelable. performClick
        // runs a listener even on a GONE view, so the dialog still showing means that click does
        // not close it.
        assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ignore).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.close).performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withNoUpdateInfoTheRouteOpensADialogThatCloses() {
        // none kept: an earlier check in this process may have stored some
        ZJHApplication.getInstance().setUpdateInfo(null);
        // The route string goes straight to routeUrl. With no update info kept, it must still open
        // a dialog that can be closed.
        LoginChecker.getInstance().routeUrl(main, "ojzh://upgrade");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // true means the close button has a listener, and the next line shows that listener
        // dismisses the dialog.
        assertTrue(dialog.findViewById(R.id.close).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anIgnoredVersionIsRemembered() {
        offerVersion(1);
        Dialog dialog = openUpgrade();
        assertTrue(dialog.findViewById(R.id.btn_ignore).performClick());
        assertFalse(dialog.isShowing());
        // The default of 0 would mean nothing was stored, so 999 shows the ignored versionCode was
        // kept under this key.
        assertEquals(999, SPUtils.getInstance().getInt("version_code_ignore", 0));
    }

    @Test
    public void noUpgradeDeletesAnInstallerDownloadedBefore() throws Exception {
        File apk = new File(AppConstants.StoragePaths.apkFile);
        apk.getParentFile().mkdirs();
        // A three-byte file where the installer is kept, so the wait below can only pass once the
        // check has deleted it.
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[]{1, 2, 3});
        out.close();
        JsonObject v = server.store().object("version");
        // Only upgrade is set, to 0; other fields keep whatever the store already holds.
        v.addProperty("upgrade", 0);
        UpdateChecker.getInstance().checkUpdate();
        // the info kept from an earlier check is there at once: wait for this answer's "no upgrade"
        home.flow.until("installer deleted", () -> ZJHApplication.getInstance().getUpdateInfo() != null
                && ZJHApplication.getInstance().getUpdateInfo().upgrade == 0 && !apk.exists());
    }
}
