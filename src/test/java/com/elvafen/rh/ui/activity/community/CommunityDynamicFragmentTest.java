/*
 * Robolectric tests of CommunityDynamicFragment against a StubServer started for each test. The
 * fragment is hosted alone in a bare FragmentActivity, and its visible child
 * CommunityDynamicListFragment is found. The tests check the rows that list shows and the
 * "post_likes" records the server keeps. setUp must run before open, because open settles through
 * home.flow, which is built on the running server. chooseVillageOne has to come before open for
 * posts to load; leaving it out gives the choose-a-village state.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The neighbourhood posts page (CommunityDynamicFragment with a CommunityDynamicListFragment per
 * kind): the village's posts of the kind from the stand-in, pinned first; a like is kept by the
 * stand-in and taken back by a second tap; without a village the page asks to choose one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityDynamicFragmentTest {

    private StubServer server;
    private HomeScreens home;

    @Before
    public void setUp() throws Exception {
        com.elvafen.rh.ui.activity.property.HouseTestSupport.openClicks();
        // The server is started and made the API base before HomeScreens is built from it, so
        // every request in the test goes to this instance.
        server = StubServer.start().useAsApiBase();
        home = new HomeScreens(server);
    }

    @After
    public void tearDown() {
        // Stopped after every test so that the next test starts its own server.
        server.stop();
    }

    /** The page in a screen of its own (no screen of the app hosts it). */
    private CommunityDynamicFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityDynamicFragment page = new CommunityDynamicFragment();
        // commitNow adds the fragment synchronously, so its view and child fragments exist before
        // the visible hint is set and before settle runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Marks the page as shown; firstKind later picks the child list whose own hint is true.
        page.setUserVisibleHint(true);
        home.flow.settle();
        return page;
    }

    /**
     * Returns the first child CommunityDynamicListFragment whose user-visible hint is true; with
     * none, the AssertionError fails the test with its message instead of leaving a null for a
     * later step.
     */
    private static CommunityDynamicListFragment firstKind(CommunityDynamicFragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityDynamicListFragment && f.getUserVisibleHint()) {
                return (CommunityDynamicListFragment) f;
            }
        }
        throw new AssertionError("no page of posts shown");
    }

    /**
     * Scans every "post_likes" record the server holds and returns true on the first one whose
     * topic_id and user_id both match; an empty store gives false.
     */
    private boolean likes(long topicId, long userId) {
        for (JsonElement e : server.store().list("post_likes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("topic_id").getAsLong() == topicId && l.get("user_id").getAsLong() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postsOfTheKindAreListedPinnedFirstAndALikeIsKept() {
        home.chooseVillageOne();
        CommunityDynamicFragment page = open();
        CommunityDynamicListFragment list = firstKind(page);
        RecyclerView posts = ((PullToRefreshRecyclerView) list.getView()
                .findViewById(R.id.prr_community_dynamic_list)).getRefreshableView();
        // Two rows: the pinned post at position 0 and the other post at 1.
        home.flow.until("posts listed", () -> posts.getAdapter().getItemCount() == 2);

        View pinned = HomeScreens.cell(posts, 0);
        assertEquals("小区的桂花开了", ((TextView) pinned.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.tv_set_top).getVisibility());
        assertEquals("置顶", ((TextView) pinned.findViewById(R.id.tv_set_top)).getText().toString());
        assertNotNull(pinned.findViewById(R.id.image2));

        // the user already likes the other post: a tap takes the like back, another gives it again
        View other = HomeScreens.cell(posts, 1);
        TextView like = (TextView) other.findViewById(R.id.tv_praise_or_punish);
        assertEquals("1", like.getText().toString());
        HomeScreens.click(like);
        // Checked right after the click with no wait: the count already reads 0 before the
        // server's record is removed.
        assertEquals("0", like.getText().toString());
        home.flow.until("like taken back", () -> !likes(11, 10001));
        // The second tap is only made once the button is clickable again.
        home.flow.until("button enabled again", like::isClickable);
        HomeScreens.click(like);
        home.flow.until("liked again", () -> likes(11, 10001));
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void withoutAVillageThePageAsksToChooseOne() {
        CommunityDynamicFragment page = open();
        View choose = page.getView().findViewById(R.id.iv_community_to_bound_community);
        assertNotNull(choose);
        assertEquals(View.VISIBLE, ((View) choose.getParent()).getVisibility());
        // No village is chosen, so the list endpoint has received no request at all.
        assertEquals(0, server.hits("/v1/topic/topic/list"));

        // While there is no village, the title's right button answers with the bind-property
        // toast.
        HomeScreens.click(page.getView().findViewById(R.id.tv_title_right));
        assertEquals(page.getString(R.string.to_get_keys_bind_property_first), LoginFlow.toast());

        HomeScreens.click(choose);
        home.flow.started(SelectCityActivity.class);
    }
}
