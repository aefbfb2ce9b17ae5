/*
 * Follows tipping a staff member. TenementTeamActivity loads the team tags and one staff list per
 * tab. Tapping a row's tip icon opens PlayTourActivity, where the flower count, price and note
 * length are checked. Confirming the tip stores a reward record and starts the WeChat pay
 * activity. That activity's result is handed back to the tip screen, which reports the payment
 * failed and stays open with the reward still unpaid.
 */
package com.elvafen.rh.ui.activity.property;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logInToVillageOne;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitForHits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTourActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().useAsApiBase();
        // Logs in and sets village one before the team screen asks for its staff.
        logInToVillageOne();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The team's tabs list their staff; tipping one sends the flowers and a charge to pay, and the
     * payment stand-in leaves it unpaid: the app says so and keeps the screen open.
     */
    @Test
    public void aStaffMemberIsTippedAndTheUnpaidChargeIsReported() {
        // One tag request and two list requests, one per tab, have to land before the pager is
        // read.
        TenementTeamActivity team = Robolectric.buildActivity(TenementTeamActivity.class).setup().get();
        waitForHits(server, "/v1/employee/team/tag", 1);
        waitForHits(server, "/v1/employee/team/lists", 2);
        ViewPager pager = (ViewPager) team.findViewById(R.id.viewpager_tenement);
        assertEquals("客服部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("工程部", pager.getAdapter().getPageTitle(1).toString());

        RecyclerView staff = (RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_tenement);
        // The rows are laid out so the first child view exists and can be read and tapped.
        HouseTestSupport.layOut(staff);
        View row = staff.getChildAt(0);
        // The row texts double as the failure message, so a mismatch shows what was actually
        // listed.
        assertTrue(HouseTestSupport.texts(row), HouseTestSupport.texts(row).contains("李管家 客户经理 示例物业"));
        row.findViewById(R.id.img_play_rour).performClick();
        // The tip screen is the next activity the team screen started.
        PlayTourActivity tip = HouseTestSupport.next(team, PlayTourActivity.class);

        assertEquals("李管家", text(tip, R.id.item_txt_name));
        assertEquals("1朵", text(tip, R.id.txt_pay_number));
        tip.findViewById(R.id.iv_add).performClick();
        // Lets the posted count and price updates run before they are read.
        idle(100);
        assertEquals("2朵", text(tip, R.id.txt_pay_number));
        assertEquals("1.00元", text(tip, R.id.txt_pay));
        ((EditText) tip.findViewById(R.id.edit_encourage)).setText("服务很周到");
        // The note is 5 characters out of a limit of 50.
        assertEquals("5/50", text(tip, R.id.txt_edit_number));

        tip.findViewById(R.id.btn_pay_confirm).performClick();
        // Confirming sends the reward request, and the stored record keeps the flower count and
        // the note.
        waitForHits(server, "/v1/user/reward/pay", 1);
        JsonObject reward = server.store().find("rewards", "to_id", "20002");
        assertEquals(2, reward.get("flower_num").getAsInt());
        assertEquals("服务很周到", reward.get("reason").getAsString());

        // The payment was started for a result, so the shadow's for-result queue holds the charge
        // intent.
        Intent charge = shadowOf(tip).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), charge.getComponent().getClassName());
        assertTrue(charge.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains("\"amount\":100"));
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, charge).create().get();
        // Delivers the payment activity's result to the tip screen as if the payment had returned.
        shadowOf(tip).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle(100);

        assertEquals(tip.getString(R.string.pay_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(tip.isFinishing());
        // The reward record read earlier is still marked unpaid.
        assertFalse(reward.get("paid").getAsBoolean());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
