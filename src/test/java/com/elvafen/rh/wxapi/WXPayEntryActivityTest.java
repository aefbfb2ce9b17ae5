/*
 * Starts WXPayEntryActivity with a charge in JSON and checks the answer it hands back. In every
 * case tested it finishes with RESULT_OK and puts the outcome in pay_result, so failure is read
 * from that extra and not from the result code. Unpayable charges, bad JSON and a missing WeChat
 * give "fail"; WeChat's own answers map errCode 0 to "success" and -2 to "cancel".
 */
package com.elvafen.rh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * A charge on the wx channel whose credential object holds the fields a WeChat pay request
     * carries.
     */
    private static final String WX_CHARGE = "{\"id\":\"ch_1\",\"channel\":\"wx\",\"credential\":{\"wx\":{"
            + "\"appId\":\"app\",\"partnerId\":\"p\",\"prepayId\":\"pp\",\"nonceStr\":\"n\","
            + "\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}}}";

    private static WXPayEntryActivity start(String charge) {
        Intent intent = new Intent().putExtra(WXPayEntryActivity.EXTRA_CHARGE, charge);
        // Only create() runs, so onCreate alone is expected to read the charge, set the result and
        // finish.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
    }

    private static String payResult(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // isFinishing shows that the activity ended itself after setting its result.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("pay_result");
    }

    @Test
    public void weChatChargeWithoutWeChatInstalledAnswersUnpaid() {
        WXPayEntryActivity activity = start(WX_CHARGE);
        assertEquals("fail", payResult(activity));
        // error_msg tells this case apart from the other cases that also give "fail".
        assertEquals("wx_app_not_installed", shadowOf(activity).getResultIntent().getStringExtra("error_msg"));
    }

    @Test
    public void chargesThatCannotBePaidHereAnswerUnpaid() {
        assertEquals("fail", payResult(start("{\"channel\":\"alipay\",\"credential\":{\"alipay\":{\"orderInfo\":\"x\"}}}")));
        assertEquals("fail", payResult(start("not a charge")));
    }

    @Test
    public void weChatAnswersBecomeThePayResult() {
        // Never created: onResp is called directly, as if WeChat had answered, without onCreate
        // having run.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).get();
        PayResp ok = new PayResp();
        ok.errCode = 0;
        paid.onResp(ok);
        assertEquals("success", payResult(paid));

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).get();
        PayResp cancel = new PayResp();
        // errCode -2 is WeChat's user-cancel code and maps to "cancel".
        cancel.errCode = -2;
        cancelled.onResp(cancel);
        assertEquals("cancel", payResult(cancelled));
    }
}
