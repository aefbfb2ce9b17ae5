/*
 * Feeds the parking pay-confirm screen the result that WXPayEntryActivity itself produces for a
 * WeChat charge when WeChat is not installed. Using that screen's own result code and intent,
 * rather than one built by hand, keeps the test tied to what the payment screen really returns.
 * The expected outcome is the pay-failure toast, the screen left open, and no result other than
 * RESULT_CANCELED.
 */
package com.elvafen.rh.ui.activity.property.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvafen.rh.R;
import com.elvafen.rh.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayConfirmActivityTest {

    /**
     * A charge JSON for the wx channel, in the shape that the payment screen parses.
     */
    private static final String WX_CHARGE = "{\"id\":\"ch_1\",\"channel\":\"wx\",\"credential\":{\"wx\":{"
            + "\"appId\":\"app\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\","
            + "\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}}}";

    @Test
    public void unpaidAnswerShowsNotPaidAndStaysOnTheScreen() {
        // park_user_id is passed as a String, while month_num and amount_payable are ints.
        Intent order = new Intent().putExtra("park_user_id", "7").putExtra("month_num", 1).putExtra("amount_payable", 100);
        PayConfirmActivity screen = Robolectric.buildActivity(PayConfirmActivity.class, order).setup().get();

        // The payment screen's own answer for a WeChat charge with WeChat not installed.
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra(WXPayEntryActivity.EXTRA_CHARGE, WX_CHARGE)).create().get();
        Intent answer = shadowOf(payment).getResultIntent();

        // Clears earlier toasts, including any from the payment screen, so the latest toast can
        // only come from onActivityResult.
        ShadowToast.reset();
        // Called directly with request code 2 and the payment screen's own result code and intent.
        screen.onActivityResult(2, shadowOf(payment).getResultCode(), answer);

        assertEquals(screen.getString(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // RESULT_CANCELED is Robolectric's value when setResult was never called with anything
        // else.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
