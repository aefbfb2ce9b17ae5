/*
 * Starts the coupon goods detail screen for goods 3, checks its title and that the goods request
 * reached the server, then taps buy and waits for a BuyDecideDialog showing that goods' name. The
 * dialog is found by type among the screen's fragments rather than by a tag.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.view.dialog.BuyDecideDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A coupon's goods detail (CouponGoodsDetailWebActivity): titled, it asks the stand-in for the
 * goods, and "立即购买" opens the buy dialog with that goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CouponGoodsDetailWebActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.inVillageOne();

    @Test
    public void detailAsksForTheGoodsAndBuyOpensTheBuyDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponGoodsDetailWebActivity.class);
        // The goods id is passed as the string "3", not as a number.
        intent.putExtra("goods_id", "3");
        intent.putExtra("extra_url", "https://h5.shop.example/wuye/store/storeInfo/3");
        CouponGoodsDetailWebActivity screen = (CouponGoodsDetailWebActivity) shop.flow.app.start(intent);
        assertEquals("商品详情", ((TextView) screen.findViewById(R.id.title_center_text)).getText().toString());
        // Polls the server's hit count until the goods endpoint has been called at least once.
        shop.flow.until("goods asked", () -> shop.server.hits("/v1/shopping/goods") > 0);

        LoginFlow.click(screen, R.id.buy_immediately_layout);
        shop.flow.settle();
        BuyDecideDialog dialog = null;
        // The last BuyDecideDialog in the list is kept; with none, dialog stays null and the
        // assertion fails.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyDecideDialog) {
                dialog = (BuyDecideDialog) f;
            }
        }
        assertNotNull("no buy dialog", dialog);
        TextView name = (TextView) dialog.getView().findViewById(R.id.tv_name);
        // The name fills in after the dialog is shown, so it is polled rather than read once.
        shop.flow.until("goods shown", () -> "纯牛奶12盒".equals(name.getText().toString()));
    }
}
