/*
 * remind saves topic_new_message_remind command messages from admin through the chat manager and
 * idles the main looper. The app's handling is expected to store them in CommunityMessage2Dao. The
 * test sends one reply (type 1) and one like (type 2), opens MsgActivity, switches to the
 * community page and finds CommunityMsgFragment. It checks the tab counts and the unread dot, then
 * taps the reply's source. It expects TopicDetailsActivity to open for topic 1, the stored row to
 * be marked out of date, and the reply tab to lose its count.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.ui.activity.community.TopicDetailsActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Community messages: the chat's topic_new_message_remind commands are kept in the local DB and
 * shown in the messages screen's community page (MsgActivity, CommunityMsgFragment), replies and
 * likes apart with their unread counts; a reply opens its topic and is marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MsgActivityTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        // the support library's LocalBroadcastManager is a static a new process would not keep
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
        home.chooseVillageOne();
        // ZJHApplication starts the chat helper 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a received CMD message whose JSON body and type travel as attributes. The idle runs
     * any main-looper work the save posts, so callers can query the DAO right after.
     */
    private static void remind(int type, String body) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setFrom("admin");
        message.addBody(new CmdMessageBody("topic_new_message_remind"));
        message.setAttribute("message_body", body);
        message.setAttribute("message_type", type);
        EMChatManager.getInstance().saveMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that collects every RecyclerView under view without descending into one;
     * it returns out so the call can be used in a for loop.
     */
    private static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void topicRemindersAreShownAsRepliesAndLikes() {
        remind(1, "{\"id\":501,\"nickname\":\"邻居\",\"first_content\":\"明天见\",\"second_content\":\"孩子们玩得很开心\","
                + "\"source\":\"周末亲子运动会\",\"content_type\":1,\"topic_article_id\":1,\"create_time\":1762006000}");
        remind(2, "{\"id\":502,\"nickname\":\"邻居\",\"first_content\":\"赞了你\",\"second_content\":\"下次还来参加\","
                + "\"source\":\"周末亲子运动会\",\"content_type\":1,\"topic_article_id\":1,\"create_time\":1762006100}");
        // Both reminders must be stored before any screen is opened.
        assertEquals(2, CommunityMessage2Dao.getInstance().queryAll().size());

        MsgActivity screen = (MsgActivity) home.flow.app.start(new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class));
        screen.findViewById(R.id.rbut_community_msg).performClick();
        home.flow.settle();
        // Clicking the community radio button must move the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_pager)).getCurrentItem());
        CommunityMsgFragment page = null;
        // The last CommunityMsgFragment found wins; if there is none, page stays null and the next
        // line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityMsgFragment) {
                page = (CommunityMsgFragment) f;
            }
        }
        TabLayout tabs = page.getView().findViewById(R.id.table);
        // Each tab shows its unread count in parentheses: one reply and one like.
        assertEquals("回复(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("点赞(1)", tabs.getTabAt(1).getText().toString());

        RecyclerView replies = null;
        for (RecyclerView list : lists(page.getView(), new ArrayList<>())) {
            // The reply list is told apart from the like list by the content of its only cell; the
            // null check keeps the first match.
            if (list.getAdapter().getItemCount() == 1 && replies == null) {
                View cell = HomeScreens.cell(list, 0);
                if ("明天见".equals(((TextView) cell.findViewById(R.id.tv_reply_content)).getText().toString())) {
                    replies = list;
                }
            }
        }
        View reply = HomeScreens.cell(replies, 0);
        assertEquals("邻居", ((TextView) reply.findViewById(R.id.tv_user_name)).getText().toString());
        // The red dot marks the reply as unread before it is opened.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.red_circle_dot).getVisibility());

        // the reply opens its topic and is kept as read
        HomeScreens.click(reply.findViewById(R.id.tv_source));
        // topic_id must come from the reminder's topic_article_id; the default 0 makes a missing
        // extra fail.
        assertEquals(1, home.flow.started(TopicDetailsActivity.class).getIntExtra("topic_id", 0));
        home.flow.settle();
        // If no stored row has id 501, this loop asserts nothing.
        for (CommunityMessageBean2 row : CommunityMessage2Dao.getInstance().queryAll()) {
            if (row.getMessage_body().getId() == 501) {
                assertEquals(1, row.getMessage_body().getIsOutModed());
            }
        }
        // With no unread replies left, the tab drops its count.
        assertEquals("回复", tabs.getTabAt(0).getText().toString());
    }
}
