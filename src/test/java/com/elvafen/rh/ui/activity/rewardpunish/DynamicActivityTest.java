/*
 * Runs its own StubServer rather than extending LoginFlowTestBase. Before logging in it seeds two
 * posts from sender 10002 in village 1, then sets village 1 as the default. Each test opens the
 * feed through UrlRouter, finds the owner page inside the feed's main fragment and reads rows
 * straight from the list adapter, using waitUntil until the server's answers are laid out. Server
 * effects are checked on the stored JSON objects. The server changes them in place, so stored(id)
 * and a held wallet object both show likes, comments, flowers and knives as they land.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import static com.elvafen.rh.ui.activity.property.HouseTestSupport.idle;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.logIn;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.next;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.returnResult;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.texts;
import static com.elvafen.rh.ui.activity.property.HouseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The reward and punish feed reached from its link: the owner page lists the village's posts from
 * the server; a like, a comment and a flower or knife (from the wallet, read in the post's kind)
 * given to a post reach the server and the comment comes back into its row; a post published from the feed shows its own kind, and
 * each post the count its sender gave.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        server = StubServer.start().useAsApiBase();
        // The list is the store's own array, so posts added here are what the server returns. Post
        // 502 has time 2000, is newer, and is listed first.
        JsonArray posts = server.store().list("shangfa_posts");
        posts.add(post(501, "李四给保洁阿姨送花", 1000));
        posts.add(post(502, "电梯里有人抽烟", 2000));
        logIn("13800000001", "abc12345");
        // Village id 1 matches the seeded posts' village_id.
        ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("示例小区", "0755-0000001", 1L));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a post in the store's shape with no pictures, likes or comments. As the tests read
     * it, sfl_type 0 is the reward kind and 1 is the punish kind; to_range 1 addresses everyone
     * and 0 addresses the users in to_ids.
     */
    private static JsonObject post(long id, String content, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("village_id", 1);
        o.addProperty("content", content);
        o.addProperty("sfl_type", 0);
        o.addProperty("img_num", 0);
        o.addProperty("to_range", 1);
        o.add("to_ids", new JsonArray());
        o.addProperty("sender", 10002);
        o.addProperty("create_time", time);
        o.addProperty("like_num", 0);
        o.addProperty("comment_num", 0);
        return o;
    }

    /**
     * Searches the store afresh on each call, so it also finds posts the app added. It fails the
     * test if no post has the id.
     */
    private JsonObject stored(long id) {
        for (JsonElement e : server.store().list("shangfa_posts")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no post " + id);
    }

    /** Opens the feed through the app's link and answers the owner page's list. */
    private DynamicActivity openFeed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link is opened from a bare activity, and next then picks up the activity that the
        // link started.
        UrlRouter.with(from, ZJHApplication.getInstance().getLoginInfo()).open(from, "ojzh://shangfa/list");
        return next(from, DynamicActivity.class);
    }

    /**
     * Finds the owner page by its type argument being false, not by its position among the main
     * fragment's children.
     */
    private static DynamicFragment ownerPage(DynamicActivity feed) {
        Fragment main = feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment && !f.getArguments().getBoolean("type")) {
                return (DynamicFragment) f;
            }
        }
        throw new AssertionError("no owner page");
    }

    private static ListView list(DynamicFragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh)).getRefreshableView();
    }

    /** The row view of the post at index (after the header). */
    private static View row(ListView list, int index) {
        // Asks the adapter for a fresh view, so the row shows the adapter's current data even if
        // the list has not been laid out again. Header rows are skipped, so index 0 is the first
        // post.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static int rowCount(ListView list) {
        // Counts posts only, since the adapter's count includes header and footer rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void feedListsPostsTakesALikeAndAComment() {
        DynamicActivity feed = openFeed();
        DynamicFragment page = ownerPage(feed);
        ListView list = list(page);
        // Rows appear only once the server has answered the list request, so the test waits for
        // them.
        waitUntil(() -> rowCount(list) == 2);
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("电梯里有人抽烟"));
        assertTrue(texts(row(list, 1)).contains("李四给保洁阿姨送花"));

        row(list, 0).findViewById(R.id.iv_dynamic_zan).performClick();
        // The like on row 0, post 502, is checked on the store rather than on the screen.
        waitUntil(() -> stored(502).get("like_num").getAsInt() == 1);

        row(list, 1).findViewById(R.id.tv_send_comment).performClick();
        View bar = page.getView().findViewById(R.id.layout_dynamic_comment_input_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.et_dynamic_send_message)).setText("阿姨辛苦了");
        bar.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> texts(row(list, 1)).contains("阿姨辛苦了"));
        assertEquals(1, stored(501).get("comment_num").getAsInt());
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("1"));
    }

    @Test
    public void aPostWithTwelvePicturesIsListedBesideTheOthers() {
        JsonObject many = post(503, "楼下停满了共享单车", 3000);
        // Twelve pictures give this row a layout unlike the others. Time 3000 makes it the newest
        // post, so it is row 0.
        many.addProperty("img_num", 12);
        server.store().list("shangfa_posts").add(many);
        DynamicActivity feed = openFeed();
        ListView list = list(ownerPage(feed));
        waitUntil(() -> rowCount(list) == 3);
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("楼下停满了共享单车"));

        // a new post goes on top and the list is laid out again with the twelve-picture row
        chooseCreate(feed, R.id.ll_create_dialog_text);
        publish(feed, next(feed, CreateRewardPunishActivity.class), "单车堵住了消防通道");
        waitUntil(() -> rowCount(list) == 4);
        // An extra idle so the list laid out again has real child views, which the last assertion
        // counts.
        idle(300);
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("单车堵住了消防通道"));
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("楼下停满了共享单车"));
        assertTrue(list.getChildCount() > 1);
    }

    @Test
    public void aFlowerForAPostComesFromTheWallet() {
        // The logged-in user's wallet, user 10001, holds one flower and one knife. One of each can
        // be given, and a second knife is refused.
        JsonObject wallet = server.store().find("wallets", "userID", 10001);
        wallet.addProperty("flower_num", 1);
        wallet.addProperty("knife_num", 1);
        // Post 502 becomes a punish post, so its button gives knives, while 501 stays a reward
        // post that gives flowers.
        stored(502).addProperty("sfl_type", 1);
        // the reward post names 王五 (user 10003); the punish post is to everyone
        stored(501).addProperty("to_range", 0);
        stored(501).getAsJsonArray("to_ids").add(10003);
        DynamicActivity feed = openFeed();
        ListView list = list(ownerPage(feed));
        waitUntil(() -> rowCount(list) == 2);

        row(list, 1).findViewById(R.id.tv_flower_or_hammer).performClick();
        // The intent is kept with peek so that its result can be handed back to the feed further
        // down.
        Intent flowerIntent = shadowOf(feed).peekNextStartedActivity();
        CreateCommentActivity give = next(feed, CreateCommentActivity.class);
        give.findViewById(R.id.btn_comment_send).performClick();
        // An empty comment is refused first, with the app's own message.
        assertEquals(give.getString(R.string.spineA_comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) give.findViewById(R.id.et_comment_content)).setText("送一朵花");
        give.findViewById(R.id.btn_comment_send).performClick();
        waitUntil(give::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(give).getResultCode());
        assertEquals(1, stored(501).get("flower_num").getAsInt());
        // The flower moved from the wallet, 1 down to 0, to post 501, 0 up to 1.
        assertEquals(0, wallet.get("flower_num").getAsInt());
        // back on the feed, the post's row reads the follow in its kind, to the post's people
        shadowOf(feed).receiveResult(flowerIntent, Activity.RESULT_OK, null);
        // The row shows the kind, the count 1 and user 10003 by name, because to_range is 0 with
        // that id in to_ids.
        waitUntil(() -> texts(row(list, 1)).contains("送花1朵给王五"));

        // a knife for the punish post
        row(list, 0).findViewById(R.id.tv_flower_or_hammer).performClick();
        Intent giveIntent = shadowOf(feed).peekNextStartedActivity();
        CreateCommentActivity knife = next(feed, CreateCommentActivity.class);
        ((EditText) knife.findViewById(R.id.et_comment_content)).setText("锤一下");
        knife.findViewById(R.id.btn_comment_send).performClick();
        waitUntil(knife::isFinishing);
        shadowOf(feed).receiveResult(giveIntent, Activity.RESULT_OK, null);
        // With to_range 1, the row names everyone rather than a user.
        waitUntil(() -> texts(row(list, 0)).contains("锤1下给全员"));

        // no knife left: the server refuses with its reason, nothing is given and the screen stays
        CreateCommentActivity again = Robolectric.buildActivity(CreateCommentActivity.class, giveIntent).setup().get();
        ((EditText) again.findViewById(R.id.et_comment_content)).setText("再锤一下");
        again.findViewById(R.id.btn_comment_send).performClick();
        waitUntil(() -> again.getString(R.string.hammer_not_enough).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
        // Post 502's knife count stays at the 1 given before.
        assertEquals(1, stored(502).get("knife_num").getAsInt());
    }

    @Test
    public void eachPostShowsItsOwnKindAndCount() throws Exception {
        // A comment record of two flowers for post 501 from sender 10002, seeded before the feed
        // loads. The row shows that count with the reward kind.
        JsonObject given = new JsonObject();
        given.addProperty("message_id", 501);
        given.addProperty("sender", 10002);
        given.addProperty("flower_num", 2);
        given.add("to_ids", new JsonArray());
        server.store().list("shangfa_comments").add(given);
        DynamicActivity feed = openFeed();
        ListView list = list(ownerPage(feed));
        waitUntil(() -> rowCount(list) == 2);
        assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("送花2朵 赏"));

        // a punish post from the feed's button, text only
        chooseCreate(feed, R.id.ll_create_dialog_text);
        CreateRewardPunishActivity create = next(feed, CreateRewardPunishActivity.class);
        ((RadioButton) create.findViewById(R.id.rb_type_punish)).setChecked(true);
        publish(feed, create, "有人高空抛物");
        assertEquals(1, server.store().find("shangfa_posts", "content", "有人高空抛物").get("sfl_type").getAsInt());
        // The new punish post shows a knife count of 0, since no knife has been given to it.
        assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("锤0下 罚"));
    }

    /** The feed's create button, then that row of its dialog. */
    private static void chooseCreate(DynamicActivity feed, int row) {
        // The create button opens a dialog, and the idle lets it show before its row is clicked.
        feed.findViewById(R.id.fa1b_main_fragment).performClick();
        idle(700);
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    /** Publishes the post from the create screen and hands it back to the feed. */
    private static void publish(DynamicActivity feed, CreateRewardPunishActivity create, String content) {
        ((EditText) create.findViewById(R.id.et_dynamic_content)).setText(content);
        create.findViewById(R.id.btn_publish).performClick();
        waitUntil(create::isFinishing);
        // Hands the create screen's result to the feed, which then puts the new post in its list.
        returnResult(feed, create);
    }

    @Test
    public void aPostsTwoAlbumPhotosShowInTheFeedAndTheViewer() throws Exception {
        DynamicActivity feed = openFeed();
        ListView list = list(ownerPage(feed));
        waitUntil(() -> rowCount(list) == 2);
        chooseCreate(feed, R.id.ll_create_dialog_album);
        // The album row starts the image picker for a result, and its intent is taken so the
        // chosen files can be returned.
        assertEquals(MultiSelectImageActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        Intent album = shadowOf(feed).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"stairs.jpg", "boxes.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
            photos.add(photo.getAbsolutePath());
        }
        // Returning the two paths makes the feed open the create screen, which uploads them with
        // the post.
        shadowOf(feed).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES, photos));
        publish(feed, next(feed, CreateRewardPunishActivity.class), "楼道堆满杂物");
        JsonArray pictures = server.store().find("shangfa_posts", "content", "楼道堆满杂物").getAsJsonArray("pictures");
        // Both photos reach the server as the post's pictures, each with a url.
        assertEquals(2, pictures.size());

        // the new post's row shows both photos; the second opens the viewer on the two
        row(list, 0).findViewById(R.id.image1).performClick();
        Intent viewer = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        // image1 is the second photo's view, so the viewer opens at index 1, on both urls in the
        // server's order.
        assertEquals(1, viewer.getIntExtra("image_index", -1));
        String[] urls = viewer.getStringArrayExtra("image_urls");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(pictures.get(i).getAsJsonObject().get("url").getAsString(), urls[i]);
        }
    }
}
