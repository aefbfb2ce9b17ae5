/*
 * Robolectric tests of TopicDetailsActivity, each opening a topic through
 * CommunityScreens.openTopic and then acting on the list, the bottom bar, dialogs or the share
 * panel. The list is read by position: 0 is the head holding the pinned point, then come the
 * points, then a closing row. For topic 1 the count therefore goes from 4 to 3 when a point is
 * deleted. Likes, comments, deletion and cancelling are checked both on screen and in the
 * StubServer's records or hit counts.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A topic's detail (TopicDetailsActivity): the topic and its points from the stand-in, the pinned
 * one in the head; a like counts once per user (a second tap takes it back), a comment is kept
 * and shown under the point, and the user's own point is deleted; a sign-up is cancelled (with a
 * reason); a paid topic shows its fee, a full one no cancel; the point rows fill the list's width;
 * the share hands WeChat the topic's title and link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class TopicDetailsActivityTest extends CommunityScreens {

    @Test
    public void pointsAreListedLikedCommentedAndDeleted() {
        TopicDetailsActivity screen = openTopic(1);
        assertEquals("周末亲子运动会", ((TextView) screen.findViewById(R.id.tv_topic_name)).getText().toString());
        // the user joined this topic: the bottom bar offers to cancel
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cancel_apply).getVisibility());
        // allText appends '|' after each text, so the bar holds exactly one TextView, with this
        // text.
        assertEquals("取消报名|", allText(screen.findViewById(R.id.rl_cancel_apply)));

        RecyclerView list = screen.findViewById(R.id.recycler_view_topic);
        // head (with the pinned point), two points newest first, the "no more data" row
        assertEquals(4, list.getAdapter().getItemCount());
        View head = HomeScreens.cell(list, 0);
        assertTrue(allText(head.findViewById(R.id.ll_container_recommend)).contains("活动须知：请准时到场"));
        View first = HomeScreens.cell(list, 1);
        assertTrue(allText(first).contains("孩子们玩得很开心"));
        assertEquals("0", text(first, R.id.tv_number_endorse));

        // like: counted once for the user; a second tap takes it back
        HomeScreens.click(first.findViewById(R.id.tv_number_endorse));
        // Reads position 1 again on each check instead of reusing first, so the assertion sees
        // whichever view now holds that row.
        home.flow.until("liked", () -> "1".equals(text(HomeScreens.cell(list, 1), R.id.tv_number_endorse)));
        // A single record in "point_likes" after the first tap; the second tap removes it rather
        // than adding another.
        assertEquals(1, server.store().list("point_likes").size());
        HomeScreens.click(HomeScreens.cell(list, 1).findViewById(R.id.tv_number_endorse));
        home.flow.until("like taken back", () -> "0".equals(text(HomeScreens.cell(list, 1), R.id.tv_number_endorse)));
        assertEquals(0, server.store().list("point_likes").size());

        // comment on the first point
        HomeScreens.click(HomeScreens.cell(list, 1).findViewById(R.id.tv_number_replies));
        // Tapping the replies count opens the comment input bar.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_dynamic_comment_input_bar).getVisibility());
        LoginFlow.type(screen, R.id.et_dynamic_send_message, "我家孩子也去了");
        LoginFlow.click(screen, R.id.btn_send);
        home.flow.until("comment kept", () -> server.store().find("point_comments", "content", "我家孩子也去了") != null);
        home.flow.settle();
        // The comment is attached to point 21, the first point in the list.
        assertEquals("21", server.store().find("point_comments", "content", "我家孩子也去了").get("point_id").getAsString());
        assertTrue(allText(HomeScreens.cell(list, 1).findViewById(R.id.ll_container_sub_comment)).contains("我家孩子也去了"));

        // delete the user's own point (the second): its time row ends with a "删除" link
        TextView time = HomeScreens.cell(list, 2).findViewById(R.id.tv_publish_time);
        // The user's own point is the second one, at position 2; its time row ends with the delete
        // link's text.
        assertTrue(time.getText().toString().endsWith("删除"));
        ClickableSpan[] links = ((Spanned) time.getText()).getSpans(0, time.getText().length(), ClickableSpan.class);
        // links[0] is the first clickable span in the text; clicking it starts the deletion.
        links[0].onClick(time);
        home.flow.until("point deleted", () -> server.store().find("points", "point_id", 22) == null);
        home.flow.settle();
        assertEquals("删除成功", LoginFlow.toast());
        // Three rows once point 22 is gone: the head, one point and the closing row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(server.store().find("points", "point_id", 22));
    }

    @Test
    public void pointRowsFillTheListsWidth() {
        RecyclerView list = openTopic(1).findViewById(R.id.recycler_view_topic);
        View row = HomeScreens.cell(list, 1);
        // A point row's width must equal the RecyclerView's width.
        assertEquals(list.getWidth(), row.getWidth());
    }

    @Test
    public void aPaidTopicShowsItsFeeAndAFullOneNoCancel() {
        TopicDetailsActivity paid = openTopic(2);
        TextView apply = paid.findViewById(R.id.txt_apply_state);
        assertEquals("我要报名", apply.getText().toString());
        // The background must be a ColorDrawable for this cast; its color is compared with
        // main_blue.
        assertEquals(paid.getResources().getColor(R.color.main_blue), ((ColorDrawable) apply.getBackground()).getColor());
        assertTrue(paid.findViewById(R.id.txt_price).isShown());
        assertEquals("报名费：¥20.0", ((TextView) paid.findViewById(R.id.txt_price)).getText().toString());
        // Topic 5 is full: the apply state says so, and the cancel bar is gone.
        TopicDetailsActivity full = openTopic(5);
        assertEquals("人数已满", ((TextView) full.findViewById(R.id.txt_apply_state)).getText().toString());
        assertEquals(View.GONE, full.findViewById(R.id.rl_cancel_apply).getVisibility());
    }

    @Test
    public void aSignUpIsCancelledWithAReason() {
        TopicDetailsActivity screen = openTopic(1);
        HomeScreens.click(screen.findViewById(R.id.rl_cancel_apply));
        Dialog ask = ShadowDialog.getLatestDialog();
        // no reason: refused, nothing sent
        HomeScreens.click(ask.findViewById(R.id.txt_confirm));
        assertEquals("取消报名原因不能为空", LoginFlow.toast());
        assertEquals(0, server.hits("/v1/topic/topic/cancel"));
        // Settled before the dialog is opened a second time.
        home.flow.settle();

        HomeScreens.click(screen.findViewById(R.id.rl_cancel_apply));
        ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_note)).setText("临时有事");
        HomeScreens.click(ask.findViewById(R.id.txt_confirm));
        // Two detail requests: one from openTopic and one made after the cancel succeeds.
        home.flow.until("topic fetched again", () -> server.hits("/v1/topic/topic/topic_detail") == 2);
        home.flow.settle();
        assertEquals("成功取消报名", LoginFlow.toast());
        // the second fetch says not joined: the bottom bar offers the free sign-up again
        assertEquals(View.GONE, screen.findViewById(R.id.rl_cancel_apply).getVisibility());
        TextView apply = screen.findViewById(R.id.txt_apply_state);
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("免费报名", apply.getText().toString());
    }

    @Test
    public void theShareHandsWeChatTheTopicsTitleAndLink() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is installed so the share panel's target exists on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        TopicDetailsActivity screen = openTopic(1);
        HomeScreens.click(screen.findViewById(R.id.iv_share));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = panel.getContentView().findViewById(R.id.grid_view);
        // Builds the first cell of the grid so performItemClick has a view to pass; true means a
        // listener handled the click.
        View friend = grid.getAdapter().getView(0, null, grid);
        assertTrue(grid.performItemClick(friend, 0, 0));

        // The share is read from the next activity started, and checked for the installed package
        // and for the topic's title and link extras.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("周末亲子运动会", sent.getStringExtra("_wxobject_title"));
        assertEquals("https://h5.topics.example/share/info/topic?topic_id=1", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
    }
}
