/*
 * Opens the in-app browser with different extras against a stub server used as the API base, and
 * reads what the web view loaded through Robolectric's shadow. The open helper copies the given
 * extras onto an intent for the activity and builds it through setup, so the first load has
 * already happened when it returns. By default the url gets the app's parameters appended and the
 * session cookie is set. ISJOINT_URL false loads the url unchanged, and from_home hides the close
 * button and makes back finish at once.
 */
package com.elvafen.rh.ui.activity.webview;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // Start permissions are granted before each test builds its browser.
        AppLauncher.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The Intent passed in only carries extras; its own component is never used.
     */
    private static WebBrowserActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
        intent.putExtras(extras);
        return Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
    }

    /** A page opens with the signed-in user's parameters and session, its title, back and close. */
    @Test
    public void pageOpensWithAppParamsCookiesTitleBackAndClose() {
        LoginJsonBean user = logIn("13800000001", "abc12345");
        WebBrowserActivity browser = open(new Intent().putExtra("extra_url", "https://h5.community.example/wallet"));

        WebView webView = browser.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        String loaded = page.getLastLoadedUrl();
        // The given url has no query, so the app's parameters begin with "?" and pd=android comes
        // first, followed by vcode.
        assertTrue(loaded, loaded.startsWith("https://h5.community.example/wallet?pd=android&vcode="));
        assertTrue(loaded, loaded.contains("&userId=" + user.getUserID()));
        assertTrue(loaded, loaded.contains("&village_id=" + ZJHApplication.getInstance().getVillageId()));
        // The cookie is read for the exact loaded url; String.valueOf keeps the failure message
        // readable when no cookie exists.
        String cookies = CookieManager.getInstance().getCookie(loaded);
        assertTrue(String.valueOf(cookies), cookies != null && cookies.contains("ci_session="));

        // The title is delivered by calling the chrome client directly, since the shadow web view
        // renders no page.
        page.getWebChromeClient().onReceivedTitle(webView, "我的钱包");
        assertEquals("我的钱包", ((TextView) browser.findViewById(R.id.title_center_text)).getText().toString());

        // back steps through the page's history first
        page.setCanGoBack(true);
        // With history available, the title's back button calls goBack once and leaves the
        // activity open.
        browser.findViewById(R.id.title_left).performClick();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(browser.isFinishing());

        // The close button at title_right1 finishes the browser even though the page still has
        // history.
        browser.findViewById(R.id.title_right1).performClick();
        assertTrue(browser.isFinishing());
    }

    /** Pages asked to load as they are (the privacy pages) get no parameters. */
    @Test
    public void pageWithoutJoiningLoadsAsGiven() {
        WebBrowserActivity browser = open(new Intent()
                .putExtra("extra_url", "https://h5.portal.example/protocol/index.htm")
                .putExtra("ISJOINT_URL", false));
        WebView webView = browser.findViewById(R.id.web_view);
        assertEquals("https://h5.portal.example/protocol/index.htm", shadowOf(webView).getLastLoadedUrl());
    }

    /** Opened from a home card: no close button, and back returns home at once. */
    @Test
    public void fromHomeBackClosesAtOnce() {
        logIn("13800000001", "abc12345");
        WebBrowserActivity browser = open(new Intent()
                .putExtra("extra_url", "https://h5.community.example/company/info/index?village_id=1")
                .putExtra("from_home", true));
        WebView webView = browser.findViewById(R.id.web_view);
        // the page's own village is kept
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("village_id=1&pd=android"));
        assertEquals(View.GONE, browser.findViewById(R.id.title_right1).getVisibility());
        shadowOf(webView).setCanGoBack(true);
        // Even with history available, back from home finishes at once and never calls goBack.
        browser.onBackPressed();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(browser.isFinishing());
    }
}
