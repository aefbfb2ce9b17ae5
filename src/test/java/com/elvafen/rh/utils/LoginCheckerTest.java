/*
 * Drives app-route links through a WebBrowserActivity's WebViewClient and checks which screen each
 * route starts and with which extras. setUp logs in against a StubServer used as the API base,
 * marks the certify offer as answered and sets a default village. Every route then waits for one
 * more checkhouse request before it looks at the next started activity, and the running count in
 * checks ties each wait to its own request.
 */
package com.elvafen.rh.utils;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * In-app routes ("ojzh://...") a page, a card or a tag hands over: the house check with the
 * stand-in, the bind check, then the route's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

    private StubServer server;
    private WebBrowserActivity browser;
    /**
     * The number of checkhouse requests the test has caused so far. Each route raises it by one,
     * so waitForHits waits for that route's request and not an earlier one.
     */
    private int checks;

    @Before
    public void setUp() throws Exception {
        // Started first and set as the API base, so the app's requests during the test, the login
        // included, are answered here; tearDown stops it.
        server = StubServer.start().useAsApiBase();
        AppLauncher.grantStartPermissions();
        LoginJsonBean user = logIn("13800000001", "abc12345");
        // the certify offer was already answered for this user
        SPUtils.getInstance().putString(String.valueOf(user.getUserID()), "true");
        // Village id 1 is what the service phone route later puts into its village_id query.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("extra_url", "https://h5.community.example/village/index");
        // setup() runs create, start and resume, so the WebView and its client exist before any
        // route is fed to them.
        browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page links to an app route; the route is checked with the stand-in, then opened. */
    private Intent route(String url, String screen) {
        WebView webView = browser.findViewById(R.id.web_view);
        // Hands the link straight to the activity's WebViewClient, the same path a tapped link in
        // the page takes.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Blocks until the server has seen this route's checkhouse request, and only then looks
        // for the started screen.
        waitForHits(server, "/v1/user/register/checkhouse", ++checks);
        // getNextStartedActivity removes the intent from the queue, so each call of route sees
        // only the screen that its own link opened.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertNotNull(url + " opened nothing", next);
        // The url is the assertion message, so a failure names the route that went wrong.
        assertEquals(url, screen, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachRouteOpensItsOwnScreen() {
        // The bill route's trailing 501 is expected at the end of the bill detail page's address.
        assertEquals("https://h5.community-app.example/wuye/fee/newdetail/501",
                route("ojzh://jiaofei/501", "com.elvafen.rh.ui.activity.property.payment.BillDetailWebActivity")
                        .getStringExtra("extra_url"));
        // Only the start of the address is pinned, so anything appended after the id is allowed.
        assertTrue(route("ojzh://village/notice/9", WebBrowserActivity.class.getName())
                .getStringExtra("extra_url").startsWith("https://h5.community.example/village/Notice/detail/9"));
        assertEquals("https://h5.community.example/wuye/store/storeInfo/5",
                route("ojzh://goods/detail/5", "com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity")
                        .getStringExtra("extra_url"));
        // The order route turns its id into an order_id query parameter rather than a path
        // segment.
        assertEquals("https://h5.community.example/shopping/order/info?order_id=8",
                route("ojzh://goods/order/8", "com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity")
                        .getStringExtra("extra_url"));
        // The park and topic routes pass their ids as int extras instead of a page address; 0 is
        // the default, so a missing extra fails the check.
        assertEquals(12, route("ojzh://park/pay/12",
                "com.elvafen.rh.ui.activity.property.park.CarParkingPaymentActivity").getIntExtra("Park_user_id", 0));
        assertEquals(3, route("ojzh://topic/3", "com.elvafen.rh.ui.activity.community.TopicDetailsActivity")
                .getIntExtra("topic_id", 0));
        assertEquals("https://h5.community.example/link?id=77",
                route("ojzh://link/77", "com.elvafen.rh.ui.activity.webview.ThirdPlatBrowserActivity")
                        .getStringExtra("extra_url"));
        // These two routes only check which screen opens, not its extras.
        route("ojzh://shangfa/list", "com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity");
        route("ojzh://community/notice/4", WebBrowserActivity.class.getName());
    }

    /** The service phone and the enterprise routes open their own pages; an unknown route only says so. */
    @Test
    public void servicePhoneAndEnterpriseRoutesOpenTheirPagesAndOthersAreNotSupported() {
        // village_id=1 comes from the default village set in setUp.
        assertTrue(route("ojzh://village/service/tel", WebBrowserActivity.class.getName())
                .getStringExtra("extra_url").startsWith("https://h5.community.example/village/service/tel?village_id=1"));
        assertTrue(route("ojzh://company/query", WebBrowserActivity.class.getName())
                .getStringExtra("extra_url").startsWith("https://h5.community.example/company/info/index"));
        assertEquals("https://h5.community.example/meeting/room/lists",
                route("ojzh://meeting/room", WebBrowserActivity.class.getName()).getStringExtra("extra_url"));
        assertEquals("https://h5.community.example/enterprise/service?service_id=6",
                route("ojzh://enterprise/service/6", WebBrowserActivity.class.getName()).getStringExtra("extra_url"));

        // An unknown route still causes a house check, but only a toast follows and
        // peekNextStartedActivity finds no screen queued.
        WebView webView = browser.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ojzh://public/share");
        waitForHits(server, "/v1/user/register/checkhouse", ++checks);
        assertEquals("您的版本不支持此功能，请升级", lastToast());
        assertEquals(null, shadowOf(browser).peekNextStartedActivity());
    }

    /** Without a village, routes that need one ask the user to pick one; the shop does not. */
    @Test
    public void routesNeedingAVillageAskForOne() {
        // With no default village, the village-dependent route stops at a prompt dialog after the
        // house check.
        ZJHApplication.getInstance().setDefaultVillage(null);
        WebView webView = browser.findViewById(R.id.web_view);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ojzh://jiaofei/501");
        waitForHits(server, "/v1/user/register/checkhouse", ++checks);
        // texts gathers the text shown in the dialog's view tree, and that text becomes the
        // failure message if the bind prompt is absent.
        String shown = texts(dialog(browser).getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(browser.getString(R.string.not_bind_cottage)));
        assertEquals(null, shadowOf(browser).peekNextStartedActivity());

        // The shop route needs no village, so it still opens its screen with none set.
        route("ojzh://goods/detail/5", "com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity");
        idle(50);
    }
}
