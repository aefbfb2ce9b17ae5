/*
 * Tests how the event web page handles its custom links: paying from the balance, a WeChat payment
 * that is not completed, a link with too few parts, and a bill link. Each test starts the page
 * after a real log-in and hands link URLs straight to the page's WebViewClient. The tests then
 * check the intents that are started, the toasts, and the wallet and orders in the stub server's
 * store.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.ShopScreens;
import com.elvafen.rh.ui.activity.property.payment.BillDetailWebActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The special event page's links ("ojzh://special/pay/...", "ojzh://jiaofei/..."), as the page
 * follows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class WebWeiXinShareActivityTest {

    /**
     * This URL is only passed in as an extra; nothing in these tests loads it.
     */
    private static final String EVENT_PAGE = "https://h5.community-app.example/wuye/special/index/7";

    private StubServer server;
    private LoginFlow flow;
    private WebWeiXinShareActivity page;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
        flow.logIn("13800000001", "abc12345");
        // The page is started through the login flow's app, so the `flow.started` checks later can
        // see what it launches.
        page = (WebWeiXinShareActivity) flow.app.start(new Intent(ZJHApplication.getInstance(), WebWeiXinShareActivity.class)
                .putExtra("extra_url", EVENT_PAGE));
        // The WebView is found in the page's window, so its client can be reached through the
        // shadow.
        web = ShopScreens.web(page.getWindow().getDecorView());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page follows a link. */
    private void follow(String url) {
        // The link is given straight to the client rather than loaded. `true` means the page
        // handled it itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private double balance() {
        // Reads the money_amount of the wallet for user 10001 from the store. It is 200 before any
        // payment.
        return server.store().find("wallets", "userID", 10001).get("money_amount").getAsDouble();
    }

    @Test
    public void paysTheEventFromTheBalanceAndShowsItsResultPage() {
        // Paying 5.00 from a balance of 200 leaves the 195 checked below.
        follow("ojzh://special/pay/yepay/7/10001/101/5.00");
        Intent result = flow.started(WebWeiXinShareActivity.class);
        // The first stored special order is the one this payment made.
        JsonObject order = server.store().list("special_orders").get(0).getAsJsonObject();
        // The result page URL ends with the new order's number, so it is built from the stored
        // order.
        assertEquals("https://h5.community-app.example/wuye/special/pay_result/" + order.get("order_no").getAsString(),
                result.getStringExtra("extra_url"));
        assertTrue(order.get("paid").getAsBoolean());
        assertEquals(195.0, balance(), 0.001);
        // The event page closes once the result page is started.
        assertTrue(page.isFinishing());
    }

    @Test
    public void weChatIsNotPaidAndAShortLinkIsRefused() {
        follow("ojzh://special/new_pay/wx/7/10001/101/5.00");
        Intent payment = flow.started(WXPayEntryActivity.class);
        // Only `create()` runs, which is enough to get the payment screen's result. That result is
        // fed back to the page by hand with request code 0.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, payment).create().get();
        page.onActivityResult(0, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(page.getString(R.string.pay_failure), toast());
        // The failed WeChat payment leaves the balance at 200.
        assertEquals(200.0, balance(), 0.001);

        // This pay link stops after "7", so it has too few parts and is refused with a toast.
        follow("ojzh://special/pay/wx/7");
        assertEquals("参数有误", toast());
    }

    @Test
    public void aBillLinkOpensTheBillPage() {
        follow("ojzh://jiaofei/501");
        Intent bill = flow.started(BillDetailWebActivity.class);
        // Bill 501 maps to the fee detail page with that id at the end of the URL.
        assertEquals("https://h5.community-app.example/wuye/fee/newdetail/501", bill.getStringExtra("extra_url"));
    }
}
