package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A topic's detail (TopicDetailsActivity): the topic and its points from the stand-in, the pinned
 * one in the head; a like counts once per user (a second tap takes it back), a comment is kept
 * and shown under the point, and the user's own point is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class TopicDetailsActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        home.chooseVillageOne();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static TopicDetailsActivity open(HomeScreens home, int topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailsActivity.class);
        intent.putExtra("topic_id", topicId);
        TopicDetailsActivity screen = (TopicDetailsActivity) home.flow.app.start(intent);
        home.flow.until("points asked", () -> home.server.hits("/v1/topic/topic/point_list") > 0);
        home.flow.settle();
        return screen;
    }

    /** Every text shown in the view's tree, one after another. */
    static String allText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsAreListedLikedCommentedAndDeleted() {
        TopicDetailsActivity screen = open(home, 1);
        assertEquals("周末亲子运动会", ((TextView) screen.findViewById(R.id.tv_topic_name)).getText().toString());
        // the user joined this topic: the bottom bar offers to cancel
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_cancel_apply).getVisibility());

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
        home.flow.until("liked", () -> "1".equals(text(HomeScreens.cell(list, 1), R.id.tv_number_endorse)));
        assertEquals(1, server.store().list("point_likes").size());
        HomeScreens.click(HomeScreens.cell(list, 1).findViewById(R.id.tv_number_endorse));
        home.flow.until("like taken back", () -> "0".equals(text(HomeScreens.cell(list, 1), R.id.tv_number_endorse)));
        assertEquals(0, server.store().list("point_likes").size());

        // comment on the first point
        HomeScreens.click(HomeScreens.cell(list, 1).findViewById(R.id.tv_number_replies));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_dynamic_comment_input_bar).getVisibility());
        LoginFlow.type(screen, R.id.et_dynamic_send_message, "我家孩子也去了");
        LoginFlow.click(screen, R.id.btn_send);
        home.flow.until("comment kept", () -> server.store().find("point_comments", "content", "我家孩子也去了") != null);
        home.flow.settle();
        assertEquals("21", server.store().find("point_comments", "content", "我家孩子也去了").get("point_id").getAsString());
        assertTrue(allText(HomeScreens.cell(list, 1).findViewById(R.id.ll_container_sub_comment)).contains("我家孩子也去了"));

        // delete the user's own point (the second): its time row ends with a "删除" link
        TextView time = HomeScreens.cell(list, 2).findViewById(R.id.tv_publish_time);
        assertTrue(time.getText().toString().endsWith("删除"));
        ClickableSpan[] links = ((Spanned) time.getText()).getSpans(0, time.getText().length(), ClickableSpan.class);
        links[0].onClick(time);
        home.flow.until("point deleted", () -> server.store().find("points", "point_id", 22) == null);
        home.flow.settle();
        assertEquals("删除成功", LoginFlow.toast());
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(server.store().find("points", "point_id", 22));
    }
}
