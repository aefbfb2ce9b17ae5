/*
 * Opens the coupon picker with the order's coupon ids and checks that the server's answer splits
 * them into two tabs, one for usable and one for unusable coupons, each titled with its count.
 */
package com.elvafen.rh.ui.activity.courtyard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class UseCouponActivityTest {

    @Rule
    public final ShopScreens shop = ShopScreens.loggedIn();

    @Test
    public void splitsTheOrdersCouponsIntoUsableAndNot() {
        // The coupon ids are passed as one comma-separated string under couponsIds.
        Intent intent = new Intent(ZJHApplication.getInstance(), UseCouponActivity.class).putExtra("couponsIds", "7001,7002");
        UseCouponActivity coupons = (UseCouponActivity) shop.flow.app.start(intent);
        TabLayout tabs = (TabLayout) coupons.findViewById(R.id.tab_layout);
        // The tabs exist only after the coupons load, so the tab count is polled before the titles
        // are read.
        shop.flow.until("coupons loaded", () -> tabs.getTabCount() == 2);
        // 7002 has expired
        assertEquals("可用优惠券(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用优惠券(1)", tabs.getTabAt(1).getText().toString());
    }
}
