/*
 * Exercises the bill page's pay action end to end against the stub server. openFirstBill logs in,
 * walks to the bill list, taps the first room and returns the BillDetailWebActivity, keeping the
 * list in bills for later. Each test then calls page.action with a property_fee_pay query and
 * checks both the screens and the server's store, which it reads through bill and balance. The
 * balance channel either moves on to CarParkingPaySuccessActivity and marks the bill paid, or is
 * refused with a toast. The wx channel hands a charge to WXPayEntryActivity, whose result is fed
 * back to the page with receiveResult and counted through reloads on the WebView.
 */
package com.elvafen.rh.ui.activity.property.payment;

import static com.elvafen.rh.ui.activity.property.payment.BillScreens.rows;
import static com.elvafen.rh.ui.activity.property.payment.BillScreens.tapRow;
import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static com.elvafen.rh.ui.activity.register.LoginFlow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.park.CarParkingPaySuccessActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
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
 * The bill page's pay requests (the page's bridge call "action=property_fee_pay", which runs
 * PropertyFeePayAction): from the balance, or by a charge the payment screen does not pay; either
 * way the page reloads with the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class BillDetailWebActivityTest {

    private StubServer server;
    private LoginFlow flow;
    /**
     * This field is set by openFirstBill; the first test needs it to send the list its activity
     * result after the bill page closes.
     */
    private PropertyBillActivity bills;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // LoginFlow's constructor clears saved user data, so each test starts logged out against
        // its own server.
        flow = new LoginFlow(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's first room's bill page, opened from the bill list. */
    private BillDetailWebActivity openFirstBill(String account, String password) {
        bills = BillScreens.openBills(flow, account, password);
        CommonRecyclerView list = (CommonRecyclerView) bills.findViewById(R.id.recycler_view);
        // The list fills from a server answer, so the tap waits until at least one row has been
        // laid out.
        flow.until("rooms listed", () -> rows(list) > 0);
        tapRow(list, 0);
        // The tap starts the bill page through the app, and reach waits until that page is the
        // current screen.
        return flow.reach(BillDetailWebActivity.class);
    }

    private JsonObject bill(int bid) {
        return server.store().find("bills", "bid", bid);
    }

    private double balance(int userId) {
        return server.store().find("wallets", "userID", userId).get("money_amount").getAsDouble();
    }

    private static int reloads(BillDetailWebActivity page) {
        // Counts WebView.reload calls recorded by Robolectric's shadow; each result delivered in
        // these tests expects exactly one.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getReloadInvocations();
    }

    @Test
    public void theBalancePaysTheBillAndTheListShowsItPaid() {
        BillDetailWebActivity page = openFirstBill("13800000001", "abc12345");
        // The query carries the bid, the channel, the amount, the village and the room; here the
        // balance pays 120.00 for bid 501 of room 101.
        page.action("action=property_fee_pay&bid=501&channel=balance&money=120.00&village_id=1&room_name=101");

        CarParkingPaySuccessActivity success = flow.reach(CarParkingPaySuccessActivity.class);
        // The success text is built from the request: room_name 101, money 120.00, and bid 501 as
        // the order number.
        assertEquals("房屋：101\n金额：¥120.00\n单号：501",
                ((TextView) success.findViewById(R.id.tv_pay_success_detail)).getText().toString());
        assertEquals(1, bill(501).get("bill_ispaid").getAsInt());
        // User 10001's wallet holds 200.0, as the wx test shows it left untouched, so paying
        // 120.00 leaves 80.0.
        assertEquals(80.0, balance(10001), 0.001);

        click(success, R.id.btn_pay_success_done);
        // The success screen's own intent and result code are delivered to the page as if it had
        // been started for a result, and the page reacts by reloading once.
        shadowOf(page).receiveResult(success.getIntent(), shadowOf(success).getResultCode(), null);
        assertEquals(1, reloads(page));
        page.finish();
        // back on the list, which reloads on the bill page's return
        bills.onActivityResult(1, Activity.RESULT_CANCELED, null);
        CommonRecyclerView list = (CommonRecyclerView) bills.findViewById(R.id.recycler_view);
        // Both rooms are still listed, but the paid room's fee is hidden, as
        // PropertyBillActivityTest shows for a room with nothing due.
        flow.until("room 101 shown paid", () -> rows(list) == 2
                && list.getChildAt(0).findViewById(R.id.tv_bill_fee).getVisibility() == View.GONE);
    }

    @Test
    public void aBalanceSmallerThanTheBillIsRefused() {
        BillDetailWebActivity page = openFirstBill("13800000002", "pass67890");
        // User 10002 has 10.0 and the bill asks for 90.00, so the balance is too small and the
        // payment is refused.
        page.action("action=property_fee_pay&bid=504&channel=balance&money=90.00&village_id=1&room_name=102");
        flow.until("refused", () -> "余额不足".equals(toast()));
        // A refusal changes nothing: there is no success screen, bill 504 stays unpaid and the
        // 10.0 balance is untouched.
        assertFalse(flow.app.current() instanceof CarParkingPaySuccessActivity);
        assertEquals(0, bill(504).get("bill_ispaid").getAsInt());
        assertEquals(10.0, balance(10002), 0.001);
    }

    @Test
    public void weChatGetsAChargeThatIsNotPaidSoTheBillStaysDue() {
        BillDetailWebActivity page = openFirstBill("13800000001", "abc12345");
        page.action("action=property_fee_pay&bid=501&channel=wx&money=120.00&village_id=1&room_name=101");

        // started takes the request off the queue without launching it, so the payment screen is
        // built by hand below from exactly that intent.
        Intent payment = flow.started(WXPayEntryActivity.class);
        // The charge passed in EXTRA_CHARGE uses the bid as its order_no.
        assertTrue(payment.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains("\"order_no\":\"501\""));
        // Only create() runs; the result is already set afterwards, and its EXTRA_PAY_RESULT reads
        // fail.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, payment).create().get();
        assertEquals("fail", shadowOf(pay).getResultIntent().getStringExtra(WXPayEntryActivity.EXTRA_PAY_RESULT));
        // the bill page reloads with the payment's result
        shadowOf(page).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(1, reloads(page));

        // A failed charge leaves bill 501 due, the first stored charge unpaid and the wallet at
        // 200.0, since this channel does not draw on the balance.
        assertEquals(0, bill(501).get("bill_ispaid").getAsInt());
        JsonElement charge = server.store().list("charges").get(0);
        assertFalse(charge.getAsJsonObject().get("paid").getAsBoolean());
        assertEquals(200.0, balance(10001), 0.001);
    }

    @Test
    public void aBillNoLongerDueAsksToRefreshThePage() {
        BillDetailWebActivity page = openFirstBill("13800000001", "abc12345");
        // The bill is marked paid in the store only after the page has loaded, so the page still
        // asks to pay a bill the store shows as paid.
        bill(501).addProperty("bill_ispaid", 1);
        page.action("action=property_fee_pay&bid=501&channel=wx&money=120.00&village_id=1&room_name=101");
        flow.until("refresh asked", () -> flow.app.visibleTexts().contains("账单发生变化，请刷新页面"));
        // No charge is stored, so the due check runs before any charge is made.
        assertEquals(0, server.store().list("charges").size());
    }
}
