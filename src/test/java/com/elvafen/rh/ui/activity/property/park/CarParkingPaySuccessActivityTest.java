/*
 * One payment-success screen serves two flows, chosen by the "fromWhere" extra. For "carparking"
 * it builds a three-line detail from the plate, the end time formatted by DateUtils2.formatDate
 * and the days still owed. It offers a pay-again button that finishes with RESULT_PAY_AGAIN. For
 * "wuyepay" it shows the room, the amount and the order number, hides pay-again, and its done
 * button returns RESULT_OK.
 */
package com.elvafen.rh.ui.activity.property.park;

import static com.elvafen.rh.ui.activity.register.LoginFlow.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.utils.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CarParkingPaySuccessActivityTest {

    /**
     * Returns the whole multi-line detail text, so each assertion compares every line and its
     * separators at once.
     */
    private static String detail(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pay_success_detail)).getText().toString();
    }

    @Test
    public void parkingOffersToPayOnWhileABillOnlyCloses() {
        // The expected line is built with DateUtils2 itself, so the assertion holds whatever time
        // zone or pattern that helper uses.
        long endTime = 1767139200000L;
        Intent parking = new Intent(ZJHApplication.getInstance(), CarParkingPaySuccessActivity.class)
                .putExtra("fromWhere", "carparking").putExtra("carId", "粤B12345")
                .putExtra("endTime", endTime).putExtra("day", 3L);
        CarParkingPaySuccessActivity paid = Robolectric.buildActivity(CarParkingPaySuccessActivity.class, parking).setup().get();
        assertEquals("车牌：粤B12345\n有效期至：" + DateUtils2.formatDate(endTime) + "\n仍欠费 3 天", detail(paid));
        // After clicking pay-again, the screen must be finishing and hold the custom result code.
        click(paid, R.id.btn_pay_again);
        assertTrue(paid.isFinishing());
        assertEquals(CarParkingPaySuccessActivity.RESULT_PAY_AGAIN, shadowOf(paid).getResultCode());

        Intent bill = new Intent(ZJHApplication.getInstance(), CarParkingPaySuccessActivity.class)
                .putExtra("fromWhere", "wuyepay").putExtra("order_no", "501")
                .putExtra("room_name", "1栋1单元101").putExtra("money", "120.00");
        CarParkingPaySuccessActivity billPaid = Robolectric.buildActivity(CarParkingPaySuccessActivity.class, bill).setup().get();
        assertEquals("房屋：1栋1单元101\n金额：¥120.00\n单号：501", detail(billPaid));
        assertEquals(View.GONE, billPaid.findViewById(R.id.btn_pay_again).getVisibility());
        click(billPaid, R.id.btn_pay_success_done);
        assertEquals(Activity.RESULT_OK, shadowOf(billPaid).getResultCode());
    }
}
