/*
 * Opens a sender's posts screen the way a user reaches it, from the face on a row of the
 * neighbourhood posts list, then checks what that screen lists and that a comment written on one
 * listed post is stored and displayed. openSender hosts the posts fragment in a bare activity,
 * finds its visible list fragment and taps the face on the given row. It then checks the user id
 * carried by the started intent, starts the screen from that intent and waits for its posts
 * request. Every test begins with openSender and uses the home and server fields inherited from
 * CommunityScreens.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A user's posts (UserDynamicInfoActivity, from a sender's face in the neighbourhood posts): the
 * sender's address and their posts in the village, newest first, from the stand-in, one's own with
 * their pictures; a comment on one of them (CommunityTopicDetailActivity) is kept and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class UserDynamicInfoActivityTest extends CommunityScreens {

    /** From the neighbourhood posts, the face on a post (row) to its sender's (user's) posts. */
    private UserDynamicInfoActivity openSender(int row, long user) {
        // A plain FragmentActivity hosts the fragment, so the posts page runs without the main
        // screen around it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityDynamicFragment page = new CommunityDynamicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The visible hint is set by hand because no pager shows the fragment here; settle then
        // lets its loading run.
        page.setUserVisibleHint(true);
        home.flow.settle();
        // The last visible CommunityDynamicListFragment among the children is kept; if none is
        // visible, kind stays null and getView below throws a NullPointerException.
        CommunityDynamicListFragment kind = null;
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityDynamicListFragment && f.getUserVisibleHint()) {
                kind = (CommunityDynamicListFragment) f;
            }
        }
        RecyclerView posts = ((PullToRefreshRecyclerView) kind.getView()
                .findViewById(R.id.prr_community_dynamic_list)).getRefreshableView();
        // Waits for exactly two rows, which the row indices 0 and 1 passed by the tests rely on.
        home.flow.until("posts listed", () -> posts.getAdapter().getItemCount() == 2);
        // the second post is the neighbour's, the first the user's own: tapping the face opens the sender's posts
        HomeScreens.click(HomeScreens.cell(posts, row).findViewById(R.id.iv_sender_header_image));
        // started only returns the intent the tap asked for; the screen is not running until it is
        // started by hand below.
        Intent asked = home.flow.started(UserDynamicInfoActivity.class);
        // The extra defaults to 0 when absent, so a missing id fails against either real user id.
        assertEquals(user, asked.getLongExtra("user_info_id", 0));

        // Starting from the intent the tap produced gives the screen the same extras the app would
        // pass.
        UserDynamicInfoActivity screen = (UserDynamicInfoActivity) home.flow.app.start(asked);
        // Waits until the history endpoint has been hit at least once; settle then lets the
        // response fill the list.
        home.flow.until("posts asked", () -> server.hits("/v1/topic/topic/topic_sfl") > 0);
        home.flow.settle();
        return screen;
    }

    @Test
    public void aSendersPostsAreListed() {
        // Row 1 with id 10002 is the neighbour, not the logged-in user.
        RecyclerView list = list(openSender(1, 10002L), R.id.prr_community_topic_history_list);
        // the header across the list's width, then the neighbour's two posts in the village, newest first
        assertEquals(3, list.getAdapter().getItemCount());
        View header = HomeScreens.cell(list, 0);
        assertEquals(list.getWidth(), header.getWidth());
        assertEquals("2栋1单元202", ((TextView) header.findViewById(R.id.tv_user_info_address)).getText().toString());
        // The empty view inside the header stays hidden while the list has posts.
        assertEquals(View.GONE, header.findViewById(R.id.tv_empty_view).getVisibility());
        assertEquals("周末有人一起打球吗", ((TextView) HomeScreens.cell(list, 1)
                .findViewById(R.id.tv_community_history_content)).getText().toString());
        assertEquals("本周六下午业主篮球赛", ((TextView) HomeScreens.cell(list, 2)
                .findViewById(R.id.tv_community_history_content)).getText().toString());
    }

    @Test
    public void onesOwnPostsShowTheirPictures() {
        // Row 0 with id 10001 opens the user's own posts.
        RecyclerView list = list(openSender(0, 10001L), R.id.prr_community_topic_history_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows 1 and 2 are the posts; row 0 is the header and has no pictures view to check.
        for (int i = 1; i <= 2; i++) {
            assertEquals(View.VISIBLE, HomeScreens.cell(list, i).findViewById(R.id.tv_community_history_images).getVisibility());
        }
    }

    @Test
    public void aCommentOnAPostIsKeptAndShown() {
        UserDynamicInfoActivity screen = openSender(1, 10002L);
        // Row 1 is the first post under the header, the newest one.
        HomeScreens.cell(list(screen, R.id.prr_community_topic_history_list), 1).performClick();
        CommunityTopicDetailActivity post = (CommunityTopicDetailActivity) home.flow.app.start(
                home.flow.started(CommunityTopicDetailActivity.class));
        // The comment input is opened by this tap before the text is typed and sent.
        HomeScreens.click(post.findViewById(R.id.tv_send_comment));
        LoginFlow.type(post, R.id.et_dynamic_send_message, "算我一个");
        LoginFlow.click(post, R.id.btn_send);
        // Polls the server's store until a comment row with exactly that content exists.
        home.flow.until("comment kept", () -> server.store().find("post_comments", "content", "算我一个") != null);
        // topic_id "11" ties the stored comment to the post tapped in the list.
        assertEquals("11", server.store().find("post_comments", "content", "算我一个").get("topic_id").getAsString());
        // allText gathers the container's text, so the check passes wherever in the comment views
        // the words appear.
        home.flow.until("comment shown", () -> allText(post.findViewById(R.id.comment_container)).contains("算我一个"));
    }
}
