package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.payment.BillScreens.rows;
import static com.elvafen.rh.ui.activity.property.payment.BillScreens.tapRow;
import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.courtyard.UseCouponActivity;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class ZzPayScratchTest {
    @Test
    public void t() throws Exception {
        StubServer server = StubServer.start().useAsApiBase();
        LoginFlow flow = new LoginFlow(server);
        flow.logIn("13800000001", "abc12345");
        try {
            Intent intent = new Intent(ZJHApplication.getInstance(), PayForActivity.class)
                .putExtra(PayForActivity.EXTRA_PAY_MONEY, 50f)
                .putExtra(PayForActivity.EXTRA_PAY_ORDER, 9001L);
            PayForActivity pay = (PayForActivity) flow.app.start(intent);
            flow.until("wallet shown", () -> ((TextView) pay.findViewById(R.id.tv_total_flower)).getText().length() > 0);
            UseCouponActivity coupons = (UseCouponActivity) flow.app.start(
                new Intent(pay, UseCouponActivity.class).putExtra("couponsIds", "7001,7002"));
            ViewPager pages = (ViewPager) coupons.findViewById(R.id.viewpager);
            flow.until("coupons listed", () -> pages.getChildCount() > 0
                && rows((RecyclerView) pages.getChildAt(0).findViewById(R.id.recycler_view)) == 1);
            tapRow((RecyclerView) pages.getChildAt(0).findViewById(R.id.recycler_view), 0);
            pages.getChildAt(0).findViewById(R.id.confirm_btn).performClick();
            pay.onActivityResult(1234, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
            System.out.println("COUPON " + ((TextView) pay.findViewById(R.id.coupon_count)).getText());
            ShadowLog.stream = System.out;
            click(pay, R.id.pay_for_btn);
            flow.settle();
            System.out.println("HITS " + server.hits("/v1/housekeep/workorder/pay") + " wallet " + server.store().list("wallets") + " toast " + ShadowToast.getTextOfLatestToast() + " fin " + pay.isFinishing());
        } finally {
            server.stop();
        }
    }
}
