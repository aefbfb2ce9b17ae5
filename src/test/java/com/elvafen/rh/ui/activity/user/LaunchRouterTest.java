/*
 * Runs the app's launch from the launcher intent through AppLauncher and checks where it lands. A
 * new install lands on the first boot guide, a seen guide with no login on the log-in screen, and
 * a stored login on the main screen's home tab. setUp wipes user data and both stored flags, so
 * every test starts as a new install and then stores only what it needs. The ad tests serve a
 * splash ad and pause the Choreographer so animation follows the looper clock. They then check
 * that tapping the ad opens WebBrowserActivity and that the splash holds until the user returns.
 */
package com.elvafen.rh.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.FirstBootGuideActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.PrivacyDialog;
import com.elvafen.rh.utils.SPUtils;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchRouterTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        AppLauncher.grantStartPermissions();
        // a new install: nothing stored
        ZJHApplication.getInstance().clearUserData();
        // The guide flag lives in the common preferences and the version name in the other store,
        // so each is removed from its own store.
        SPUtils.getCommonInstance().remove(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN);
        SPUtils.getInstance().remove("opened_app_version_name");
        // the application's delayed chat set-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity launch() {
        // Returns the activity the launch ended on, which each test checks by class.
        return new AppLauncher().launch(3000, 20000);
    }

    @Test
    public void firstStartShowsTheSplashThenTheFirstBootGuide() {
        Activity reached = launch();
        // The class name is the failure message, so a wrong landing shows where the route went.
        assertTrue(reached.getClass().getName(), reached instanceof FirstBootGuideActivity);
        // A first start asks for the splash ad list exactly once.
        assertEquals(1, server.hits("/v1/homepage/guide/loading"));
    }

    /**
     * Refusing the privacy terms ends the process and stores nothing (as a start left unanswered),
     * so the next start shows the guide and its dialog again; agreeing lets the start after go on.
     */
    @Test
    public void theGuideComesBackUntilThePrivacyTermsAreAgreed() {
        launch();
        // This first start is left unanswered: the privacy dialog shows and nothing is clicked.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        Activity next = launch();
        assertTrue(next.getClass().getName(), next instanceof FirstBootGuideActivity);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing() && privacy instanceof PrivacyDialog);
        // Accepting lets the third launch pass the guide; with no login stored it lands on
        // LoginActivity.
        privacy.findViewById(R.id.accept).performClick();

        Activity reached = launch();
        assertTrue(reached.getClass().getName(), reached instanceof LoginActivity);
    }

    @Test
    public void storedLoginReachesTheMainScreenOnTheHomeTab() {
        SPUtils.getCommonInstance().putBoolean(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        // a login stored by an earlier run, whose session the stand-in knows (the tabs' requests
        // need it; without one the app logs out to the log-in screen)
        new LoginFlow(server).logIn("13800000001", "abc12345");
        EMChatManager.getInstance().login("10001", "chat10001", null);

        Activity reached = launch();
        assertTrue(reached.getClass().getName(), reached instanceof MainActivity);
        // The main screen must open with PAGE_HOME as its current page.
        assertEquals(MainActivity.PAGE_HOME, ((MainActivity) reached).getCurrentPage());
    }

    /** A user who logged in before, and an ad the server gives every village, its page a web page. */
    private JsonObject offerAd() {
        // The guide is marked seen and a login stored, so the splash goes on to its ad instead of
        // the guide.
        SPUtils.getCommonInstance().putBoolean(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        new LoginFlow(server).logIn("13800000001", "abc12345");
        JsonObject ad = new JsonObject();
        ad.addProperty("village_id", 0);
        // The cover image is served by the same server, so it can load under the test.
        ad.addProperty("ad_coverpic", server.baseUrl() + "/ad.png");
        ad.addProperty("ad_linkprotocol", "https://www.example.com/ad");
        server.store().list("loading_ads").add(ad);
        // Returned so a test can serve the very same object from its own handler.
        return ad;
    }

    /** A tapped splash ad opens its page, and the splash waits for the user's return. */
    @Test
    public void aTappedSplashAdStaysUntilTheUserReturns() throws InterruptedException {
        offerAd();

        // the splash's zoom moves on with the clock, as on a phone, not frame by frame at once
        ShadowChoreographer.setPaused(true);
        Activity splash = new AppLauncher().start(AppLauncher.launcherIntent());
        // the ad loaded and shown, well within its two seconds
        for (int i = 0; i < 100 && !splash.findViewById(R.id.skip_btn).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        // performClick returns true only when a click listener is set, so this also checks the ad
        // is tappable.
        assertTrue(splash.findViewById(R.id.advertise_img).performClick());
        assertEquals(WebBrowserActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Three looper seconds pass; while the ad page is open no further activity may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * The ad remembered from the last start shows at once; tapped before the server's slow ad reply
     * comes, its page stays (the reply moves nothing on), and the main screen comes once the user
     * returns from it.
     */
    @Test
    public void aRememberedAdTappedBeforeTheReplyStaysUntilTheUserReturns() throws InterruptedException {
        // The served ad's cover differs from the remembered one, so a change in the stored image
        // URL shows the reply was handled.
        JsonObject ad = offerAd();
        EMChatManager.getInstance().login("10001", "chat10001", null);
        // These keys hold the ad from the last start, which the splash shows before any reply.
        SPUtils.getInstance().putString("image_url_of_loading_ad", server.baseUrl() + "/last-ad.png");
        SPUtils.getInstance().putString("url_loading_ad", "https://www.example.com/last-ad");
        CountDownLatch replied = new CountDownLatch(1);
        // The handler blocks the server's thread on the latch, holding the ad reply back until
        // countDown; interrupt status is restored if the wait is cut short.
        server.onPublic("/v1/homepage/guide/loading", call -> {
            try {
                replied.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return ad;
        });

        // setup runs create, start and resume, so the splash and its remembered ad are up before
        // the tap.
        ShadowChoreographer.setPaused(true);
        ActivityController<GuideActivity> splash =
                Robolectric.buildActivity(GuideActivity.class, AppLauncher.launcherIntent()).setup();
        assertTrue(splash.get().findViewById(R.id.advertise_img).performClick());
        assertEquals(WebBrowserActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // pause and stop put the splash behind the ad page before the reply is let through.
        splash.pause().stop();
        replied.countDown();
        // the reply handled (the new ad remembered for the next start), then the splash's time over
        for (int i = 0; i < 100 && !ad.get("ad_coverpic").getAsString()
                .equals(SPUtils.getInstance().getString("image_url_of_loading_ad", null)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even with the reply in and the time passed, nothing starts while the user is away.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // restart and resume play the return from the ad page; with a login stored, the main
        // screen then starts.
        splash.restart().resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutLoginReachesTheLoginScreen() {
        // Guide marked seen and no login stored, so the route ends on LoginActivity.
        SPUtils.getCommonInstance().putBoolean(LaunchRouter.KEY_FIRST_BOOT_GUIDE_SHOWN, true);
        Activity reached = launch();
        assertTrue(reached.getClass().getName(), reached instanceof LoginActivity);
    }
}
