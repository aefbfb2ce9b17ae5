/*
 * Drives the goods detail screen for a logged-in user against the shop rule's server: keeping
 * goods as a favourite, buying them through the buy dialog and paying the resulting order. The
 * helpers read the server's store directly; favourite looks for a goods_collects row of user
 * 10001, and unpaidOrder finds an order for the goods with status "0". buyNow returns the pay
 * page's intent without starting it. The second test starts that page and feeds a pay link to its
 * WebViewClient, then expects the same order object to read status "1".
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommodityDetailWebActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    /**
     * True only when one row matches both user 10001 and the goods id; other users' favourites are
     * ignored.
     */
    private boolean favourite(long goodsId) {
        for (JsonElement e : shop.server.store().list("goods_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == 10001 && c.get("goods_id").getAsLong() == goodsId) {
                return true;
            }
        }
        return false;
    }

    private CommodityDetailWebActivity detail(long goodsId) {
        // The goods id reaches the screen only inside extra_url, as the last path segment.
        CommodityDetailWebActivity detail = (CommodityDetailWebActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), CommodityDetailWebActivity.class)
                        .putExtra("extra_url", "https://h5.shop.example/wuye/store/storeInfo/" + goodsId));
        shop.flow.settle();
        return detail;
    }

    /** 立即购买, then the buy dialog's confirm once it shows the goods at that price: the pay page's intent. */
    private Intent buyNow(CommodityDetailWebActivity detail, String name, String price) throws Exception {
        // Lets 1.1 seconds of real time pass before the tap; settle then runs whatever work is
        // pending.
        Thread.sleep(1100);
        shop.flow.settle();
        LoginFlow.click(detail, R.id.buy_immediately_layout);
        shop.flow.settle();
        // The dialog is looked up by a tag equal to the activity's simple class name; a null
        // result fails at the next line.
        DialogFragment buy = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(CommodityDetailWebActivity.class.getSimpleName());
        assertNotNull(buy);
        TextView shown = (TextView) buy.getView().findViewById(R.id.tv_name);
        // The name fills in after the dialog appears, so it is polled; the price is read only once
        // the name matches.
        shop.flow.until("goods shown", () -> name.equals(shown.getText().toString()));
        assertEquals(price, ((TextView) buy.getView().findViewById(R.id.tv_price)).getText().toString());

        Thread.sleep(1100);
        // performClick returns true only when a click listener handled the tap.
        assertTrue(buy.getView().findViewById(R.id.confirm_btn).performClick());
        return shop.flow.started(OrderPayWebActivity.class);
    }

    private JsonObject unpaidOrder(long goodsId) {
        // If several unpaid orders exist for the goods, the last one in list order is returned.
        JsonObject order = null;
        for (JsonElement e : shop.server.store().list("goods_orders")) {
            if (e.getAsJsonObject().get("goods_id").getAsLong() == goodsId
                    && "0".equals(e.getAsJsonObject().get("order_status").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        assertNotNull("an unpaid order", order);
        return order;
    }

    @Test
    public void goodsAreKeptAsFavouriteAndBoughtUnpaid() throws Exception {
        CommodityDetailWebActivity detail = detail(3);
        LoginFlow.click(detail, R.id.collection_layout);
        shop.flow.until("kept as favourite", () -> "收藏成功".equals(LoginFlow.toast()));
        assertTrue(favourite(3));

        Intent pay = buyNow(detail, "纯牛奶12盒", "¥24.90");
        assertTrue(pay.getStringExtra("extra_url").contains("/shopping/order/getpayorderinfos/"));
        JsonObject order = unpaidOrder(3);
        // The pay URL must end with the order id and a trailing 0, e.g. an order_id of 57 gives
        // "/57/0".
        assertTrue(pay.getStringExtra("extra_url").endsWith("/" + order.get("order_id").getAsLong() + "/0"));
        // The stored total, 24.9, matches the ¥24.90 shown in the dialog.
        assertEquals(24.9, order.get("order_total_price").getAsDouble(), 0.001);
    }

    @Test
    public void goodsWithAShippingFeeAreOrderedAndPaid() throws Exception {
        // 厨房纸巾 is not shipped free (8 yuan); the app's total is the goods' price alone
        Intent payPage = buyNow(detail(10), "厨房纸巾", "¥59.90");
        JsonObject order = unpaidOrder(10);
        // The order keeps the 8 yuan fee apart from the 59.90 price shown.
        assertEquals(8, order.get("goods_shipping_fee").getAsInt());
        OrderPayWebActivity pay = (OrderPayWebActivity) shop.flow.app.start(payPage);
        WebView page = ShopScreens.web(pay.getWindow().getDecorView());
        // Passes the pay page's own URL with pay_yepay and the order number appended, as if the
        // page navigated there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, payPage.getStringExtra("extra_url")
                + "?action=pay_yepay&order_no=" + order.get("order_no").getAsString());
        shop.flow.until("paid", () -> "支付成功".equals(LoginFlow.toast()));
        // The same JsonObject read before paying is checked, so the status change must be made to
        // that stored row in place.
        assertEquals("1", order.get("order_status").getAsString());
        // The wallet row of user 10001 is read after payment.
        assertEquals(140.1, shop.server.store().find("wallets", "userID", 10001).get("money_amount").getAsDouble(), 0.001);
    }
}
