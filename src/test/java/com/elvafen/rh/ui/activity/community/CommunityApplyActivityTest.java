/*
 * Checks signing up for topics through CommunityApplyActivity, opened from a topic's detail screen
 * by openApply. The paid path follows the charge into WXPayEntryActivity, hands that screen's
 * result back and expects a failure toast, one recorded order and no join; the free path joins
 * directly with no order and no payment screen. Joins are read from the stub server's topic_joins
 * store by joined.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing up for a topic (CommunityApplyActivity, from the topic's sign-up button): a paid topic
 * goes through the payment screen, whose stand-in does not pay, so the user is not joined; a free
 * topic is joined at once and ends in the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityApplyActivityTest extends CommunityScreens {

    /**
     * True only for a join of this topic by user 10001; a join by any other user is ignored.
     */
    private boolean joined(int topicId) {
        for (JsonElement e : server.store().list("topic_joins")) {
            JsonObject j = e.getAsJsonObject();
            if (j.get("topic_id").getAsInt() == topicId && j.get("user_id").getAsLong() == 10001L) {
                return true;
            }
        }
        return false;
    }

    /**
     * The button label is checked before the tap, which tells a paid topic (我要报名) from a free one
     * (免费报名).
     */
    private CommunityApplyActivity openApply(int topicId, String button) {
        TopicDetailsActivity detail = openTopic(topicId);
        TextView apply = detail.findViewById(R.id.txt_apply_state);
        assertEquals(button, apply.getText().toString());
        HomeScreens.click(apply);
        return (CommunityApplyActivity) home.flow.app.start(home.flow.started(CommunityApplyActivity.class));
    }

    @Test
    public void aPaidTopicIsNotJoinedWhileThePaymentFails() {
        CommunityApplyActivity screen = openApply(2, "我要报名");
        // Topic 2's price is shown as 20.0.
        assertEquals("20.0", ((TextView) screen.findViewById(R.id.txt_pay)).getText().toString());
        LoginFlow.click(screen, R.id.btn_pay_confirm);
        Intent pay = home.flow.started(WXPayEntryActivity.class);
        // The charge handed to the payment screen is JSON naming the wx channel.
        assertTrue(pay.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains("\"channel\":\"wx\""));
        WXPayEntryActivity payment = (WXPayEntryActivity) home.flow.app.start(pay);
        // Results are not delivered between separately built activities, so the payment screen's
        // result is passed back by hand.
        shadowOf(screen).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        home.flow.settle();
        assertEquals("支付失败", LoginFlow.toast());
        assertFalse(screen.isFinishing());
        assertFalse(joined(2));
        // The order stays in the store even though the payment failed.
        assertEquals(1, server.store().list("topic_orders").size());
    }

    @Test
    public void aFreeTopicIsJoinedAtOnce() {
        CommunityApplyActivity screen = openApply(4, "免费报名");
        assertEquals("确认报名", ((TextView) screen.findViewById(R.id.btn_pay_confirm)).getText().toString());
        LoginFlow.click(screen, R.id.btn_pay_confirm);
        // The join is awaited in the store; a free topic leaves no order behind.
        home.flow.until("joined", () -> joined(4));
        assertEquals(0, server.store().list("topic_orders").size());
        // no charge: the success dialog, no payment screen
        home.flow.settle();
        // A free sign-up ends in a showing dialog and starts no other activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
