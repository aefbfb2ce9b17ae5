/*
 * Drives the order list's "all" tab through shipped, closed, unpaid and refunded orders, using the
 * StubServer's goods_orders table both as the seed and as the record of what the app changed. Rows
 * are always looked up afresh through allTab and row, because the tabs are rebuilt after each
 * change and a held view would be stale. Before every tap, pause waits out the click guard.
 * Screens that Robolectric opens but does not return from are finished, or their result is handed
 * back by hand with receiveResult.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HouseTestSupport;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a tall screen, so the whole list is laid out
@Config(application = ZJHApplication.class, qualifiers = "w360dp-h1600dp")
public class MyOrderListActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /** The row of the shown order list whose goods name is the text, or null. */
    static View row(View root, String goodsName) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                TextView name = (TextView) item.findViewById(R.id.tv_name);
                if (name != null && goodsName.equals(name.getText().toString()) && item.isShown()) {
                    return item;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), goodsName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the "all" tab as it is now (the tabs are rebuilt after a change). */
    static View allTab(MyOrderListActivity orders) {
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && f.getArguments().getInt("ARG_PAGE") == 1 && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** Waits out the app's fast-click guards before a tap. */
    static void pause() {
        // Restores the thread's interrupt flag instead of swallowing it, so a caller can still see
        // the interruption.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void ordersAreListedTrackedConfirmedAndDeleted() {
        MyOrderListActivity orders = (MyOrderListActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyOrderListActivity.class));
        // Waits for both seeded orders, since the list is filled from the server after the screen
        // starts.
        shop.flow.until("orders listed", () -> row(allTab(orders), "纯牛奶12盒") != null && row(allTab(orders), "手工面条") != null);

        View shipped = row(allTab(orders), "纯牛奶12盒");
        assertEquals("已发货", ((TextView) shipped.findViewById(R.id.pay_status_tv)).getText().toString());
        assertEquals("确认收货", ((Button) shipped.findViewById(R.id.right_btn)).getText().toString());

        // the parcel's tracking
        pause();
        // On the shipped row, the left button opens the parcel's tracking, and the right button
        // reads 确认收货.
        assertTrue(shipped.findViewById(R.id.left_btn).performClick());
        LogisticsDetailsActivity logistics = shop.flow.reach(LogisticsDetailsActivity.class);
        shop.flow.until("traces shown", () -> shop.flow.app.visibleTexts().contains("快件已到达朝阳营业点，派送中"));
        // Finishing the tracking screen returns to the list, where the row is looked up again
        // before the next tap.
        logistics.finish();

        // the order's detail, where the receipt is confirmed
        pause();
        assertTrue(row(allTab(orders), "纯牛奶12盒").findViewById(R.id.commodity_summary_layout).performClick());
        OrderDetailActivity detail = shop.flow.reach(OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.order_status);
        assertEquals("已发货", status.getText().toString());
        pause();
        // Confirming the receipt needs the dialog's positive button. Only after it does the status
        // change to 已收货.
        assertTrue(detail.findViewById(R.id.confirm_goods).performClick());
        HouseTestSupport.clickPositive(HouseTestSupport.dialog(detail));
        shop.flow.until("receipt confirmed", () -> "已收货".equals(status.getText().toString()));
        assertEquals("再次购买", ((Button) detail.findViewById(R.id.confirm_goods)).getText().toString());
        // The confirmed receipt is stored as order_status "4", and the detail's button turns into
        // 再次购买.
        assertEquals("4", shop.server.store().find("goods_orders", "order_id", 8101).get("order_status").getAsString());
        detail.finish();

        // the closed order is deleted
        View closed = row(allTab(orders), "手工面条");
        assertEquals("删除", ((Button) closed.findViewById(R.id.left_btn)).getText().toString());
        pause();
        assertTrue(closed.findViewById(R.id.left_btn).performClick());
        shop.flow.until("order deleted", () -> shop.server.store().find("goods_orders", "order_id", 8102) == null);
        shop.flow.until("row gone", () -> row(allTab(orders), "手工面条") == null);
        assertNotNull(row(allTab(orders), "纯牛奶12盒"));
        assertNull(shop.server.store().find("goods_orders", "order_id", 8102));
    }

    /** A copy of the shipped order 8101 as another order of the user, of another goods and status. */
    private JsonObject order(long id, String goodsName, String status) {
        JsonObject o = shop.server.store().find("goods_orders", "order_id", 8101).deepCopy();
        o.addProperty("order_id", id);
        o.addProperty("order_no", "GO" + id);
        o.addProperty("goods_name", goodsName);
        o.addProperty("order_status", status);
        o.addProperty("order_submition_time", 1710000000);
        shop.server.store().list("goods_orders").add(o);
        return o;
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.pay_status_tv)).getText().toString();
    }

    @Test
    public void anUnpaidOrderIsPaidFromItsPayPage() throws Exception {
        // An order stored with status "0" is listed as 待支付, with 去支付 on its right button.
        JsonObject unpaid = order(8103, "有机大米", "0");
        MyOrderListActivity orders = (MyOrderListActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyOrderListActivity.class));
        shop.flow.until("order listed", () -> row(allTab(orders), "有机大米") != null);
        View row = row(allTab(orders), "有机大米");
        assertEquals("待支付", status(row));
        assertEquals("去支付", ((Button) row.findViewById(R.id.right_btn)).getText().toString());
        pause();
        assertTrue(row.findViewById(R.id.right_btn).performClick());
        OrderPayWebActivity pay = shop.flow.reach(OrderPayWebActivity.class);
        Intent payPage = pay.getIntent();
        // The pay page's extra_url ends with the order id followed by /0.
        assertTrue(payPage.getStringExtra("extra_url").endsWith("/getpayorderinfos/8103/0"));
        WebView page = ShopScreens.web(pay.getWindow().getDecorView());

        // the page asks for WeChat pay: the shop.server hands out a charge for the order's total
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://h5.shop.example/shopping/order/getpayorderinfos/8103/0?action=pay_wx&order_no=GO8103");
        Intent wx = shop.flow.started(WXPayEntryActivity.class);
        JSONObject charge = new JSONObject(wx.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
        assertEquals("GO8103", charge.getString("order_no"));
        assertEquals("wx", charge.getString("channel"));
        assertEquals(2490, charge.getLong("amount"));
        // the payment stand-in does not pay: the pay page shows the cancelled payment
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        Intent answer = shadowOf(wxPay).getResultIntent();
        assertEquals("fail", answer.getStringExtra(WXPayEntryActivity.EXTRA_PAY_RESULT));
        shadowOf(pay).receiveResult(wx, Activity.RESULT_OK, answer);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://h5.web.example/shopping/order/payCancel/8103/0"));
        assertEquals("0", unpaid.get("order_status").getAsString());

        // paid from the balance instead
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://h5.shop.example/shopping/order/getpayorderinfos/8103/0?action=pay_yepay&order_no=GO8103");
        shop.flow.until("paid", () -> "支付成功".equals(LoginFlow.toast()));
        assertEquals("1", unpaid.get("order_status").getAsString());
        assertEquals("yepay", unpaid.get("order_pay_way").getAsString());
        assertEquals(175.1, shop.server.store().find("wallets", "userID", 10001).get("money_amount").getAsDouble(), 0.001);

        // back at the list, the order is paid
        pay.onBackPressed();
        shadowOf(orders).receiveResult(payPage, Activity.RESULT_CANCELED, null);
        shop.flow.until("list shows it paid", () -> row(allTab(orders), "有机大米") != null
                && "已支付".equals(status(row(allTab(orders), "有机大米"))));
    }

    @Test
    public void aRefundIsConfirmedFromTheList() {
        // An order stored with status "9" is listed as 已退款, with 收到退款 on its right button.
        // Confirming it in the dialog stores "10", and the list then shows 退款完成.
        order(8104, "有机大米", "9");
        MyOrderListActivity orders = (MyOrderListActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), MyOrderListActivity.class));
        shop.flow.until("order listed", () -> row(allTab(orders), "有机大米") != null);
        View row = row(allTab(orders), "有机大米");
        assertEquals("已退款", status(row));
        assertEquals("收到退款", ((Button) row.findViewById(R.id.right_btn)).getText().toString());
        pause();
        assertTrue(row.findViewById(R.id.right_btn).performClick());
        HouseTestSupport.clickPositive(HouseTestSupport.dialog(orders));
        shop.flow.until("refund confirmed", () -> "10".equals(
                shop.server.store().find("goods_orders", "order_id", 8104).get("order_status").getAsString()));
        shop.flow.until("list shows it", () -> row(allTab(orders), "有机大米") != null
                && "退款完成".equals(status(row(allTab(orders), "有机大米"))));
    }
}
