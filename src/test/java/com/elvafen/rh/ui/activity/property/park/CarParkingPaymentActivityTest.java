/*
 * Runs the monthly-card payment screen against a StubServer for park user 3001 in village 1,
 * logged in before each test. open() waits until the plate and the fee list have loaded. Each test
 * then picks a channel, submits, and checks the stub's store: the wallet of user 10001, the card's
 * end_time in park_villages, and park_payments. Paying from the wallet takes the 150 fee off the
 * 200 balance, moves the card's end by more than 27 days and lists the payment on the records
 * screen. The wallet test is checked all the way through; the WeChat test goes only as far as
 * handing the charge to WXPayEntryActivity, leaving the balance and payments untouched.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.layOut;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Paying a monthly card: from the wallet it is paid at once and listed in the records; another channel stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CarParkingPaymentActivityTest {

    /**
     * A new server is started for each test and stopped after it, so every test begins from the
     * same seeded balance of 200.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before logging in, because the login runs against this server.
        server = StubServer.start().useAsApiBase();
        logIn("13800000001", "abc12345");
        // the phone permission every screen asks for is granted, so the next screen started is the pay step's
        shadowOf(ZJHApplication.getInstance()).grantPermissions(android.Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CarParkingPaymentActivity open() {
        Intent intent = new Intent(ZJHApplication.getInstance(), CarParkingPaymentActivity.class)
                .putExtra("Park_user_id", 3001).putExtra("village_id", 1);
        CarParkingPaymentActivity pay = Robolectric.buildActivity(CarParkingPaymentActivity.class, intent).setup().get();
        // The plate text appearing is the sign that the carport's data has come back from the
        // server.
        waitUntil(() -> "粤B12345".equals(((TextView) pay.findViewById(R.id.tv_payment_license_plate_number)).getText().toString()));
        RecyclerView fees = (RecyclerView) pay.findViewById(R.id.recycler_view);
        // The RecyclerView gets no child views until it is laid out, and texts reads child views.
        layOut(fees);
        // The whole list text is the failure message, so a failed check shows what was actually
        // listed.
        assertTrue(texts(fees), texts(fees).contains("150.00元/1个月"));
        // Gives the screen's other pending work time to settle before the tests read the pay rows.
        idle(500);
        return pay;
    }

    /**
     * stripTrailingZeros followed by toPlainString gives a stable form whatever the stored scale:
     * 50.00 gives "50", and 200.00 gives "200" rather than "2E+2".
     */
    private static String balance(StubServer server) {
        JsonObject wallet = server.store().find("wallets", "userID", 10001);
        return wallet.get("money_amount").getAsBigDecimal().stripTrailingZeros().toPlainString();
    }

    @Test
    public void walletPaysTheMonthAndTheRecordIsListed() {
        CarParkingPaymentActivity pay = open();
        // Read before paying, so the extension can be measured against it.
        long endBefore = server.store().find("park_villages", "village_id", 1)
                .getAsJsonArray("monthly_cards").get(0).getAsJsonObject().get("end_time").getAsLong();
        // the wallet and POS rows are offered beside the online channels
        assertTrue(pay.findViewById(R.id.aggregate_pay_balance_layout).isShown());
        assertTrue(pay.findViewById(R.id.aggregate_pay_pos_layout).isShown());
        // the balance covers the fee: 余额充足 stands clear of the balance (the row's checkbox is gone)
        assertEquals("余额充足", ((TextView) pay.findViewById(R.id.pay_for_not_enough)).getText().toString());
        // Hit rects are in the parent's coordinates; two rects that overlap would mean the label
        // sits on top of the balance.
        Rect enough = new Rect(), balance = new Rect();
        pay.findViewById(R.id.pay_for_not_enough).getHitRect(enough);
        pay.findViewById(R.id.pay_for_surplus_money).getHitRect(balance);
        assertFalse(enough + " over " + balance, Rect.intersects(enough, balance));
        assertTrue(pay.findViewById(R.id.aggregate_pay_balance_layout).performClick());
        assertTrue(pay.findViewById(R.id.btn_payment_upload).performClick());

        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(CarParkingPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // 200 balance minus the 150 monthly fee.
        assertEquals("50", balance(server));
        long endAfter = server.store().find("park_villages", "village_id", 1)
                .getAsJsonArray("monthly_cards").get(0).getAsJsonObject().get("end_time").getAsLong();
        // end_time is in seconds: 27 × 86400 = 2,332,800 is the least that one month's payment
        // must add.
        assertTrue(endAfter > endBefore + 27 * 86400L);

        Intent recordsIntent = new Intent(ZJHApplication.getInstance(), CarParkingPayRecordActivity.class)
                .putExtra("park_user_id", "3001").putExtra("car_cod", "粤B12345").putExtra("village_name", "示例小区");
        CarParkingPayRecordActivity records = Robolectric.buildActivity(CarParkingPayRecordActivity.class, recordsIntent).setup().get();
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.record_listView)).getRefreshableView();
        // The list shows the amount with one decimal place, so 150 is matched as "150.0".
        waitUntil(() -> rows(list).contains("150.0"));
        String row = rows(list);
        assertTrue(row, row.contains("余额支付"));
        assertTrue(row, row.contains("B1-018"));
    }

    @Test
    public void anotherChannelLeavesTheCardUnpaid() {
        CarParkingPaymentActivity pay = open();
        // a balance that covers the fee is chosen at first: the user picks WeChat instead
        assertTrue(pay.findViewById(R.id.aggregate_pay_wx_layout).performClick());
        assertTrue(pay.findViewById(R.id.btn_payment_upload).performClick());
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent charge = shadowOf(pay).getNextStartedActivity();
        // Only the class name's suffix is compared, so the check does not depend on the package
        // prefix.
        assertTrue(charge.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        assertNotNull(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // With the charge only handed over, the wallet keeps its 200 and no park payment is
        // stored.
        assertEquals("200", balance(server));
        assertEquals(0, server.store().list("park_payments").size());
    }
}
