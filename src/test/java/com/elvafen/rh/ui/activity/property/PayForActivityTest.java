/*
 * Tests the pay screen that a work order's pay action opens, given a price and an order id. It
 * runs against a stub server holding a wallet for user 10001 and work order 9001. Each test reads
 * the amounts shown, then pays by flowers and balance, by coupon, or by the WeChat channel, and
 * checks the order and wallet rows afterwards. setUp logs in first. tearDown drains the main
 * looper before stopping the server, so posted work does not reach a stopped server.
 */
package com.elvafen.rh.ui.activity.property;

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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.UseCouponActivity;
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
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class PayForActivityTest {

    private StubServer server;
    private LoginFlow flow;

    @Before
    public void setUp() throws Exception {
        // The server becomes the API base before LoginFlow is made and the login is sent.
        server = StubServer.start().useAsApiBase();
        flow = new LoginFlow(server);
        flow.logIn("13800000001", "abc12345");
    }

    @After
    public void tearDown() {
        // lets the last tap's posts run: butterknife's click debounce stays shut until they do
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the idle above, so nothing posted is left to call the server.
        server.stop();
    }

    /** The pay screen as a work order's "pay" opens it: its price and id. */
    private PayForActivity openPayFor(float price, long orderId) {
        // The price goes in as a float extra and the order id as a long, under the screen's own
        // keys.
        Intent intent = new Intent(ZJHApplication.getInstance(), PayForActivity.class)
                .putExtra(PayForActivity.EXTRA_PAY_MONEY, price)
                .putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId);
        PayForActivity pay = (PayForActivity) flow.app.start(intent);
        // The flower text fills in only after the wallet request returns, so a non-empty text
        // means the wallet has loaded.
        flow.until("wallet shown", () -> text(pay, R.id.tv_total_flower).length() > 0);
        return pay;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looked up fresh on each call, so assertions see the values after payment. The last test
     * edits the returned objects and expects the screen to see those edits.
     */
    private JsonObject wallet() {
        return server.store().find("wallets", "userID", 10001);
    }

    private JsonObject order() {
        return server.store().find("workorders", "order_id", 9001);
    }

    @Test
    public void flowersThenTheBalancePayTheOrder() {
        PayForActivity pay = openPayFor(50f, 9001);
        // Price 50, 30 flowers available and a balance of 200 are the starting numbers the later
        // steps subtract from.
        assertEquals("¥50.00", text(pay, R.id.need_to_pay_for));
        assertEquals("可用鲜花 30 朵", text(pay, R.id.tv_total_flower));
        assertEquals("余额：200.00元", text(pay, R.id.pay_for_surplus_money));

        // all 30 flowers go first; the balance covers the other 20 (a tap toggles the switch, which
        // has no click listener of its own, so performClick answers false)
        pay.findViewById(R.id.pay_for_slideSwitchButton).performClick();
        // 50 minus the 30 flowers leaves 20, which the balance of 200 covers.
        assertEquals("还需支付 20.00 元", text(pay, R.id.pay_for_end_money));
        assertEquals("余额充足", text(pay, R.id.pay_for_not_enough));

        click(pay, R.id.pay_for_btn);
        // Finishing is the sign that payment went through, and the result is checked after that.
        flow.until("paid and closed", pay::isFinishing);
        ShadowActivity shadow = shadowOf(pay);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("success", shadow.getResultIntent().getStringExtra("pay_result"));
        assertEquals(1, order().get("order_ispay").getAsInt());
        // 200 - 20 = 180 left in the balance, and all 30 flowers are spent.
        assertEquals(180.0, wallet().get("money_amount").getAsDouble(), 0.001);
        assertEquals(0.0, wallet().get("flower_num").getAsDouble(), 0.001);
    }

    @Test
    public void aPickedCouponTakesItsShareBeforeTheBalance() {
        PayForActivity pay = openPayFor(50f, 9001);

        // the coupon screen, as the coupon row opens it for the order's coupons
        UseCouponActivity coupons = (UseCouponActivity) flow.app.start(
                new Intent(pay, UseCouponActivity.class).putExtra("couponsIds", "7001,7002"));
        // The coupon screen is started straight away with two coupon ids, without going through
        // the pay screen's row.
        ViewPager pages = (ViewPager) coupons.findViewById(R.id.viewpager);
        // Waits for the first page to list exactly one row out of the two ids passed in.
        flow.until("coupons listed", () -> pages.getChildCount() > 0
                && rows((RecyclerView) pages.getChildAt(0).findViewById(R.id.recycler_view)) == 1);
        tapRow((RecyclerView) pages.getChildAt(0).findViewById(R.id.recycler_view), 0);
        clickIn(pages.getChildAt(0), R.id.confirm_btn);
        assertTrue(coupons.isFinishing());
        // The coupon screen was not started from pay for a result, so its result is handed over by
        // hand with request code 1234.
        pay.onActivityResult(1234, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        assertEquals("已使用一张【10元代金券】券，已抵用10.00元", text(pay, R.id.coupon_count));
        // The switch is left off here, so flowers are not used: 50 minus the 10 coupon leaves 40
        // for the balance.
        assertEquals("还需支付 40.00 元", text(pay, R.id.pay_for_end_money));
        click(pay, R.id.pay_for_btn);
        flow.until("paid and closed", pay::isFinishing);
        // 200 - 40 = 160, and coupon 7001 is marked as used.
        assertEquals(160.0, wallet().get("money_amount").getAsDouble(), 0.001);
        assertEquals(1, server.store().find("coupons", "ucid", "7001").get("used").getAsInt());
    }

    /** A tap, then the frame it ends (butterknife takes no second tap within the same one). */
    private static void clickIn(View root, int id) {
        // The assertion also fails if the view has no click listener at all.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void weChatPayIsNotMadeSoTheOrderStaysUnpaid() {
        PayForActivity pay = openPayFor(50f, 9001);
        // Picks the WeChat channel before paying, so the pay button starts the payment activity
        // instead of paying from the balance.
        click(pay, R.id.aggregate_pay_wx_layout);
        click(pay, R.id.pay_for_btn);

        // The charge extra is JSON that names the wx channel.
        Intent charge = flow.started(WXPayEntryActivity.class);
        assertTrue(charge.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains("\"channel\":\"wx\""));
        // Creating the payment activity is enough for it to set its result, which is then given to
        // pay with request code 85.
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, charge).create().get();
        pay.onActivityResult(85, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        assertEquals(pay.getString(R.string.pay_failure), toast());
        // Nothing has changed: the screen stays open, the button works again, the order is unpaid
        // and the balance is still 200.
        assertFalse(pay.isFinishing());
        assertTrue(pay.findViewById(R.id.pay_for_btn).isClickable());
        assertEquals(0, order().get("order_ispay").getAsInt());
        assertEquals(200.0, wallet().get("money_amount").getAsDouble(), 0.001);
    }

    @Test
    public void aPaidOrderOrTooSmallABalanceIsRefused() {
        // The order is marked paid before the screen opens, so the pay tap is refused.
        order().addProperty("order_ispay", 1);
        PayForActivity pay = openPayFor(50f, 9001);
        click(pay, R.id.pay_for_btn);
        // Waits until the latest toast equals the already-paid message, not only until some toast
        // appears.
        flow.until("refused", () -> pay.getString(R.string.order_has_payed).equals(toast()));
        assertFalse(pay.isFinishing());

        // a balance below the price leaves WeChat chosen and the balance row locked
        order().addProperty("order_ispay", 0);
        // A balance of 5 is below the price of 50, which locks the balance row on the next screen.
        wallet().addProperty("money_amount", 5);
        PayForActivity poor = openPayFor(50f, 9001);
        assertEquals("余额不足，剩余5.0元", text(poor, R.id.pay_for_not_enough));
        assertFalse(poor.findViewById(R.id.aggregate_pay_balance_layout).isClickable());

        // the coupon row has no coupon count to go on
        click(poor, R.id.coupon_count);
        // The coupon count never loaded for this screen, so tapping the row only shows the retry
        // toast.
        assertEquals("未获取优惠券信息，请重试", toast());
    }
}
