package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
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

    private boolean favourite(long goodsId) {
        for (JsonElement e : shop.server.store().list("goods_collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == 10001 && c.get("goods_id").getAsLong() == goodsId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void goodsAreKeptAsFavouriteAndBoughtUnpaid() throws Exception {
        CommodityDetailWebActivity detail = (CommodityDetailWebActivity) shop.flow.app.start(
                new Intent(ZJHApplication.getInstance(), CommodityDetailWebActivity.class)
                        .putExtra("extra_url", "https://h5.shop.example/wuye/store/storeInfo/3"));
        shop.flow.settle();

        LoginFlow.click(detail, R.id.collection_layout);
        shop.flow.until("kept as favourite", () -> "收藏成功".equals(LoginFlow.toast()));
        assertTrue(favourite(3));

        Thread.sleep(1100);
        shop.flow.settle();
        LoginFlow.click(detail, R.id.buy_immediately_layout);
        shop.flow.settle();
        DialogFragment buy = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(CommodityDetailWebActivity.class.getSimpleName());
        assertNotNull(buy);
        TextView name = (TextView) buy.getView().findViewById(R.id.tv_name);
        shop.flow.until("goods shown", () -> "纯牛奶12盒".equals(name.getText().toString()));
        assertEquals("¥24.90", ((TextView) buy.getView().findViewById(R.id.tv_price)).getText().toString());

        Thread.sleep(1100);
        assertTrue(buy.getView().findViewById(R.id.confirm_btn).performClick());
        Intent pay = shop.flow.started(OrderPayWebActivity.class);
        assertTrue(pay.getStringExtra("extra_url").contains("/shopping/order/getpayorderinfos/"));
        JsonObject order = null;
        for (JsonElement e : shop.server.store().list("goods_orders")) {
            if (e.getAsJsonObject().get("goods_id").getAsLong() == 3
                    && "0".equals(e.getAsJsonObject().get("order_status").getAsString())) {
                order = e.getAsJsonObject();
            }
        }
        assertNotNull("an unpaid order", order);
        assertTrue(pay.getStringExtra("extra_url").endsWith("/" + order.get("order_id").getAsLong() + "/0"));
        assertEquals(24.9, order.get("order_total_price").getAsDouble(), 0.001);
    }
}
