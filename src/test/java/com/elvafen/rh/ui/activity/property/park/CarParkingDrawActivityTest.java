/*
 * Checks the parking lottery's result screen under Robolectric, starting it with a lottery result
 * that Gson parses from JSON into a DrawResultBean and passes as the "response" extra. The win
 * test clicks the claim button and captures the WebBrowserActivity intent started for a result. It
 * then answers that same intent twice, in order: first with a code other than RESULT_OK, to check
 * the screen shows a toast and stays open, then with RESULT_OK, to check it finishes with
 * RESULT_OK. The loss test checks only the text, the hidden button and the result set on going
 * back.
 */
package com.elvafen.rh.ui.activity.property.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DrawResultBean;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking lottery's result: a win whose red packet must be claimed through the sponsor's page
 * closes once the page comes back claimed (a failed claim keeps it open); a loss says so and tells
 * the caller on the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class CarParkingDrawActivityTest {

    @Before
    public void setUp() {
        // Each test starts with the phone permission already held by the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    /**
     * setup() runs create, start and resume, so the views are filled before the activity is
     * returned. JSON keys that do not match DrawResultBean's fields are ignored by Gson and leave
     * those fields at their defaults.
     */
    private static CarParkingDrawActivity draw(String response) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarParkingDrawActivity.class)
                .putExtra("response", new Gson().fromJson(response, DrawResultBean.class));
        return Robolectric.buildActivity(CarParkingDrawActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aWinIsClaimedThroughTheSponsorsPage() {
        // lottery_money 5 comes out as "5.0元", so the amount is shown as a floating value: 5
        // becomes "5.0" followed by the currency sign.
        CarParkingDrawActivity won = draw("{\"lottery_id\":1,\"lottery_type\":1,\"lottery_money\":5,"
                + "\"ad_info\":{\"ad_type\":2,\"ad_img\":\"\",\"ad_url\":\"https://h5.community.example/ad/1\",\"ad_content\":\"关注即可领取\"}}");
        assertEquals("5.0元", text(won, R.id.tv_bonus_money));
        assertEquals("领取后红包将存入热河余额", text(won, R.id.tv_bonus_money_des));
        assertEquals("关注即可领取", text(won, R.id.tv_sign_des));
        assertEquals(View.VISIBLE, won.findViewById(R.id.rl_draw_sign).getVisibility());
        // the amount and the claim button are on the screen
        assertTrue(won.findViewById(R.id.tv_bonus_money).isShown());
        assertTrue(won.findViewById(R.id.btn_draw).isShown());

        assertTrue(won.findViewById(R.id.btn_draw).performClick());
        // Runs the work posted by the click, so that the started activity is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The page must have been started for a result; receiveResult below answers this same
        // intent.
        Intent page = shadowOf(won).getNextStartedActivityForResult().intent;
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.community.example/ad/1", page.getStringExtra("extra_url"));
        // -2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and it still counts as a failed
        // claim.
        shadowOf(won).receiveResult(page, -2, null);
        assertEquals("抱歉，领取失败，请重新领取", ShadowToast.getTextOfLatestToast());
        assertFalse(won.isFinishing());
        shadowOf(won).receiveResult(page, Activity.RESULT_OK, null);
        assertTrue(won.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(won).getResultCode());
    }

    @Test
    public void aLossIsToldAndReportedBack() {
        // No ad_info and a zero amount: the loss path has no sponsor page to open.
        CarParkingDrawActivity lost = draw("{\"lottery_id\":2,\"lottery_type\":0,\"lottery_money\":0}");
        assertEquals("本次未中奖", text(lost, R.id.tv_bonus_money));
        assertTrue(lost.findViewById(R.id.tv_bonus_money).isShown());
        // no sponsor to claim from: no 查看详情 button
        assertFalse(lost.findViewById(R.id.btn_draw).isShown());
        // Going back is what sets the result and the lostLottery extra read below.
        lost.onBackPressed();
        assertTrue(lost.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lost).getResultCode());
        assertTrue(shadowOf(lost).getResultIntent().getBooleanExtra("lostLottery", false));
    }
}
