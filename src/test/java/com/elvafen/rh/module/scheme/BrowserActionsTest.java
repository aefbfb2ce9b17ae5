package com.elvafen.rh.module.scheme;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.dialog;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.lastToast;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.elvafen.rh.AppLauncher;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ShareDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The requests a page makes of the app ("action=..." links), each doing its work on the browser
 * screen that shows the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActionsTest {

    private StubServer server;
    private WebBrowserActivity browser;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // Permissions the app asks for at start are granted up front, so no permission request
        // interrupts the screens below.
        AppLauncher.grantStartPermissions();
        // Logs in through the stub before the browser opens, so the actions run for that account.
        logIn("13800000001", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("extra_url", "https://h5.community.example/wuye/fee/newdetail/501");
        browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
        webView = browser.findViewById(R.id.web_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page follows a link, as a tap on it does. */
    private void follow(String url) {
        // The client's return value is ignored; idle(50) then runs the work the action posted.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle(50);
    }

    private Intent nextStarted(String className) {
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // A started intent with no component, such as an implicit one, compares as null here and
        // fails the match.
        assertEquals(className, next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    @Test
    public void closeActionClosesThePageWithOk() {
        follow("ojzh://app?action=close");
        assertTrue(browser.isFinishing());
        // The page is closed with RESULT_OK set as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
    }

    @Test
    public void openUrlLoadsTheNewPageHereAndEmptyUrlCloses() {
        follow("ojzh://app?action=open_url&url=https://h5.community.example/wallet");
        // The URL from the link loads with pd=android added; startsWith allows further parameters
        // after it.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://h5.community.example/wallet?pd=android"));
        assertFalse(browser.isFinishing());
        // open_url with no url parameter finishes the screen instead of loading anything.
        follow("ojzh://app?action=open_url");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void mainPageActionOpensMainPage152() {
        follow("ojzh://app?action=main_page");
        Intent next = nextStarted("com.elvafen.rh.ui.activity.MainActivity");
        // The default of 0 makes a missing extra fail the check.
        assertEquals(152, next.getIntExtra("show_page_index", 0));
    }

    @Test
    public void smsShareOpensTheSmsAppWithTheCode() {
        follow("ojzh://app?action=sms_share&qrcode=A1B2");
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, next.getAction());
        // SENDTO with a bare smsto: leaves the recipient empty, and the qrcode value becomes the
        // message body.
        assertEquals("smsto:", next.getData().toString());
        assertEquals("A1B2", next.getStringExtra("sms_body"));
    }

    /** The share panel opens; WeChat is not installed, which the user is told. */
    @Test
    public void sharePanelTellsWechatIsNotInstalled() {
        follow("ojzh://app?action=share");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareDialog);
        GridView grid = shown.findViewById(R.id.grid_view);
        // Clicks the grid item at position 1; the not-installed toast that follows shows the share
        // went to the chat app that is missing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(browser.getString(R.string.not_install_wx_app), lastToast());
        // The panel closes even though the share could not go ahead.
        assertFalse(shown.isShowing());
    }

    /** Paying a bill by WeChat hands the stand-in's charge to the payment screen; it stays due. */
    @Test
    public void propertyFeeByWechatHandsTheChargeToPayment() {
        follow("ojzh://app?action=property_fee_pay&bid=501&channel=wx&money=120.00&village_id=1&room_name=101");
        // The charge comes back from the stub first, so the payment screen starts later; peek
        // waits for it without consuming the intent.
        waitUntil(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(browser).getNextStartedActivityForResult().intent;
        // The payment screen's class sits under the app's own package, built from getPackageName.
        assertEquals(browser.getPackageName() + ".wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
        // The charge extra is a string that must mention bill id 501.
        assertTrue(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("501"));
        // Starting the payment screen does not mark the bill paid in the store.
        assertEquals(0, bill(501).get("bill_ispaid").getAsInt());
    }

    /** Paying from the balance marks the bill paid and opens the success screen. */
    @Test
    public void propertyFeeByBalancePaysTheBill() {
        follow("ojzh://app?action=property_fee_pay&bid=501&channel=balance&money=120.00&village_id=1&room_name=101");
        // Waits for the balance-pay request to reach the stub, then for the success screen to be
        // started.
        waitForHits(server, "/v1/housekeep/fee/balancepay", 1);
        waitUntil(() -> shadowOf(browser).peekNextStartedActivityForResult() != null);
        Intent done = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals("com.elvafen.rh.ui.activity.property.park.CarParkingPaySuccessActivity",
                done.getComponent().getClassName());
        assertEquals("wuyepay", done.getStringExtra("fromWhere"));
        // The stub has marked bill 501 paid in its store.
        assertEquals(1, bill(501).get("bill_ispaid").getAsInt());
    }

    /** A bill already paid is refused: the page is asked to refresh. */
    @Test
    public void paidBillIsRefusedWithRefreshDialog() {
        follow("ojzh://app?action=property_fee_pay&bid=502&channel=wx&money=120.00");
        // The refusal comes after the stub's property-fee call. The browser then shows a dialog
        // fragment, which the next wait looks for.
        waitForHits(server, "/pay/property_fee", 1);
        waitUntil(() -> !browser.getSupportFragmentManager().getFragments().isEmpty());
        String shown = texts(dialog(browser).getDialog().getWindow().getDecorView());
        // The collected text is also the failure message, so a mismatch prints what the dialog
        // showed.
        assertTrue(shown, shown.contains("账单发生变化"));
        // No payment screen is started for a refused bill.
        assertNull(shadowOf(browser).peekNextStartedActivityForResult());
    }

    @Test
    public void nativeScreenActionsOpenTheirScreens() {
        follow("ojzh://app?action=employee_info&userId=20001");
        // Each follow starts one screen, and nextStarted consumes its intent so the next check
        // sees only the intent that follows.
        assertEquals("20001", nextStarted("com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity")
                .getStringExtra("userId2Employee"));
        follow("ojzh://app?action=recharge&money=50");
        Intent recharge = nextStarted("com.elvafen.rh.ui.activity.user.wallet.SelectPayChannelActivity");
        // recharge passes payment_type 1, and the money as the string extra payment_amount.
        assertEquals(1, recharge.getIntExtra("payment_type", 0));
        assertEquals("50", recharge.getStringExtra("payment_amount"));
        follow("ojzh://app?action=work_order_detail&repairID=7");
        // repairID arrives as the long extra order_id.
        assertEquals(7L, nextStarted("com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity")
                .getLongExtra("order_id", 0));
        follow("ojzh://app?action=addAddress&goods_id=3");
        assertEquals(3L, nextStarted("com.elvafen.rh.ui.activity.courtyard.NewAddressActivity")
                .getLongExtra("goods_id", 0));
    }

    /** A link naming no known action is a page: it loads here. */
    @Test
    public void unknownActionIsLoadedAsAPage() {
        follow("https://h5.community.example/list?action=list");
        // An action parameter on an https link is not an app action: the URL loads with pd=android
        // appended, and no screen starts.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://h5.community.example/list?action=list&pd=android"));
        assertNull(shadowOf(browser).peekNextStartedActivity());
    }

    private JsonObject bill(long bid) {
        // Looks the bill up in the stub's store on each call, so changes made by the payment
        // handlers show.
        return server.store().find("bills", "bid", bid);
    }
}
