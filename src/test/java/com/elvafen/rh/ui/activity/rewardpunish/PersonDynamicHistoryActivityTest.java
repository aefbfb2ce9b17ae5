/*
 * Tests the history screen of one sender and the new-message path, built under Robolectric against
 * a stub HTTP server. setUp seeds three posts, logs in, makes village 1 the default, and then lets
 * the main looper run so the app's delayed start-up work finishes before any test builds a screen.
 * Each test then builds a screen, either directly or through the link router. It waits with
 * waitUntil until the server's answer is drawn and follows each started activity with next.
 * tearDown stops the server that setUp started.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.clickRow;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.rows;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.db.dao.DynamicMessageDao;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.utils.UrlRouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * One person's reward and punish posts: the list holds only that sender's posts of the village, a
 * row opens the post's detail, whose comments the server keeps; and a new-message command from the
 * chat service is kept in the local DB and announced at the top of the village feed, whose header
 * opens the new-message screen, which lists it and opens its post.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDynamicHistoryActivityTest {

    /**
     * Started per test; its store is seeded before the screens load and read back afterwards to
     * check what the screens wrote.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // One JVM runs every test: drop the LocalBroadcastManager earlier apps registered with.
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The singleton field is private, so it must be made accessible before it can be written.
        lbm.setAccessible(true);
        // Passing null as the target writes the static field, so the next getInstance call builds
        // a new manager for the current application.
        lbm.set(null, null);
        // Granted before any screen is built, so a check for this permission inside the tested
        // screens passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        // Two posts come from sender 10002 and one from 10001, which the filter must leave out;
        // create_time rises 1000, 2000, 3000 so the list order can be checked.
        JsonArray posts = server.store().list("shangfa_posts");
        posts.add(post(601, 10002, "李四表扬门卫", 1000));
        posts.add(post(602, 10001, "张三发的帖子", 2000));
        posts.add(post(603, 10002, "李四批评乱停车", 3000));
        logIn("13800000001", "abc12345");
        // Village id 1 matches village_id in every seeded post and in the bundle that history()
        // sends.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
        // ZJHApplication starts the chat helper shortly after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only id, sender, content and create_time vary between posts; comment_num starts at 0, which
     * the comment test expects to become 1.
     */
    private static JsonObject post(long id, long sender, String content, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("village_id", 1);
        o.addProperty("content", content);
        o.addProperty("sfl_type", 1);
        o.addProperty("img_num", 0);
        o.addProperty("to_range", 1);
        o.add("to_ids", new JsonArray());
        o.addProperty("sender", sender);
        o.addProperty("create_time", time);
        o.addProperty("like_num", 0);
        o.addProperty("comment_num", 0);
        return o;
    }

    /**
     * The person extras travel as one nested Bundle under "person_bean"; sender_name is the same
     * whatever senderId is passed; setup() runs the lifecycle through resume so the screen issues
     * its load.
     */
    private PersonDynamicHistoryActivity history(long senderId) {
        Bundle person = new Bundle();
        person.putLong("sender_id", senderId);
        person.putLong("village_id", 1L);
        person.putString("sender_name", "李四");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonDynamicHistoryActivity.class)
                .putExtra("person_bean", person);
        return Robolectric.buildActivity(PersonDynamicHistoryActivity.class, intent).setup().get();
    }

    private static ListView list(PersonDynamicHistoryActivity history) {
        // Unwraps the pull-to-refresh wrapper to the inner ListView whose rows the helpers read.
        return ((PullToRefreshListView) history.findViewById(R.id.person_dynamic_history_listview)).getRefreshableView();
    }

    @Test
    public void listsOnlyThatPersonsPosts() {
        PersonDynamicHistoryActivity history = history(10002);
        ListView list = list(history);
        // The list fills asynchronously, so rows are read only after the first expected post
        // appears.
        waitUntil(() -> rows(list).contains("李四表扬门卫"));
        // Newest first: post 603 (time 3000) must sit above post 601 (time 1000); the rows are
        // passed as the failure message.
        assertTrue(rows(list), rows(list).indexOf("李四批评乱停车") < rows(list).indexOf("李四表扬门卫"));
        assertFalse(rows(list), rows(list).contains("张三发的帖子"));
        // someone else's history has no new-message button
        assertEquals(View.INVISIBLE, history.findViewById(R.id.title_ib_right).getVisibility());
    }

    @Test
    public void aPostOpensItsDetailWhichKeepsComments() {
        PersonDynamicHistoryActivity history = history(10002);
        ListView list = list(history);
        waitUntil(() -> rows(list).contains("李四表扬门卫"));
        clickRow(list, "李四表扬门卫");
        DynamicDetailActivity detail = next(history, DynamicDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertTrue(texts(screen).contains("李四表扬门卫"));

        // The comment box is opened first, then filled, then sent; the send button is pressed only
        // after the text is set.
        detail.findViewById(R.id.tv_send_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_dynamic_send_message)).setText("门卫师傅很负责");
        detail.findViewById(R.id.btn_send).performClick();
        // the detail is reloaded from the server once the comment is taken (on a later frame)
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return texts(screen).contains("门卫师傅很负责");
        });
        // Reading the store directly proves the comment reached the server: comment_num goes from
        // 0 to 1.
        JsonObject stored = server.store().find("shangfa_posts", "id", 601);
        assertEquals(1, stored.get("comment_num").getAsInt());
        // The result is checked while the detail is still open, so it was set when the comment was
        // accepted, not on close.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aNewMessageCommandIsAnnouncedInTheFeed() throws Exception {
        // A CMD message marked as received from "admin"; its message_id 601 ties it to the seeded
        // post, which is why the detail opened at the end shows that post's text.
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        cmd.setFrom("admin");
        cmd.addBody(new CmdMessageBody("shangfaling_new_message_remind"));
        cmd.setAttribute("message_body", "{\"message_id\":601,\"content\":\"李四评论了你\",\"sfl_ctype\":2,"
                + "\"create_time\":1700000000,\"sender\":{\"userID\":10002,\"nickname\":\"李四\"}}");
        EMChatManager.getInstance().saveMessage(cmd);
        // Idling runs whatever the save posted to the main looper before the feed is opened.
        shadowOf(Looper.getMainLooper()).idle();

        // A bare activity only gives the router something to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.with(from, ZJHApplication.getInstance().getLoginInfo()).open(from, "ojzh://shangfa/list");
        DynamicActivity feed = next(from, DynamicActivity.class);
        Fragment main = feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DynamicFragment owner = null;
        // Picks the child fragment whose "type" argument is false; if several match, the last one
        // wins.
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment && !f.getArguments().getBoolean("type")) {
                owner = (DynamicFragment) f;
            }
        }
        View header = owner.getView().findViewById(R.id.header_container);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(texts(header), texts(header).contains("1条新消息"));
        ((View) header.getParent()).performClick();
        RewardNewMessageActivity messages = next(feed, RewardNewMessageActivity.class);
        // Opening the new-message screen hides the header again.
        assertEquals(View.GONE, header.getVisibility());

        // the new-message screen lists it (now read) and opens its post
        RecyclerView list = messages.findViewById(R.id.rv_reward_new_message_list);
        // Cell 0 is the only message the command created.
        View row = HomeScreens.cell(list, 0);
        // The row text is the sender's nickname, a space, then the message content.
        assertTrue(texts(row), texts(row).contains("李四 李四评论了你"));
        // Showing the list has marked the message read, so no unread rows remain in the local DB.
        assertTrue(DynamicMessageDao.getInstance().queryUnread().isEmpty());
        row.performClick();
        // The row click starts the detail on a later frame, so the test waits for the start before
        // following it.
        waitUntil(() -> shadowOf(messages).peekNextStartedActivity() != null);
        DynamicDetailActivity detail = next(messages, DynamicDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("李四表扬门卫"));
    }
}
