/*
 * Robolectric tests of CommunityTopicHistoryActivity on the shared StubServer and chosen village.
 * open builds the sender bean from a user id and nickname, starts the screen with it and settles;
 * each test then reads the title, the list or the empty note. Which posts appear, and whether the
 * title has its right button, depend on the id passed. Id 10009 has no posts, and a stopped server
 * produces the failure note.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * A user's posts (CommunityTopicHistoryActivity): the sender's posts in the village from the
 * stand-in, pinned first; a post opens its detail; the user's own history has the messages
 * button; no posts and a failed load show their notes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityTopicHistoryActivityTest extends CommunityScreens {

    private CommunityTopicHistoryActivity open(long userId, String nickname) {
        SenderInfoBean sender = new SenderInfoBean();
        sender.setUserID(userId);
        sender.setNickname(nickname);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityTopicHistoryActivity.class);
        // The cast makes putExtra resolve to its Parcelable overload.
        intent.putExtra("sender_bean", (android.os.Parcelable) sender);
        CommunityTopicHistoryActivity screen = (CommunityTopicHistoryActivity) home.flow.app.start(intent);
        home.flow.settle();
        return screen;
    }

    @Test
    public void ownPostsAreListedAndOneOpensItsDetail() {
        CommunityTopicHistoryActivity screen = open(10001L, "测试用户");
        View title = screen.findViewById(R.id.title_container);
        assertEquals("测试用户", text(title, R.id.title_center_text));
        // For 10001 the title holds the right button; for another id the button is not in the view
        // tree at all, as the next test asserts with assertNull.
        assertNotNull(title.findViewById(R.id.title_ib_right));

        RecyclerView list = list(screen, R.id.prr_community_topic_history_list);
        home.flow.until("posts listed", () -> list.getAdapter().getItemCount() == 2);
        // the pinned post with three pictures, then the one with a picture
        View first = HomeScreens.cell(list, 0);
        assertEquals("小区的桂花开了", text(first, R.id.tv_community_history_content));
        assertEquals("闲聊", text(first, R.id.tv_community_history_type));
        assertEquals("谁家有梯子借用一下", text(HomeScreens.cell(list, 1), R.id.tv_community_history_content));

        HomeScreens.click(first);
        // The detail screen receives the whole bean under "topic_bean"; 13 is the id of the pinned
        // post at position 0.
        Intent detail = home.flow.started(CommunityTopicDetailActivity.class);
        CommunityTopicBean topic = detail.getParcelableExtra("topic_bean");
        assertEquals(13L, topic.getTopic_id());
    }

    @Test
    public void anotherUsersHistoryHasNoMessagesButton() {
        CommunityTopicHistoryActivity screen = open(10002L, "邻居");
        View title = screen.findViewById(R.id.title_container);
        assertEquals("邻居", text(title, R.id.title_center_text));
        assertNull(title.findViewById(R.id.title_ib_right));
        RecyclerView list = list(screen, R.id.prr_community_topic_history_list);
        home.flow.until("posts listed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("周末有人一起打球吗", text(HomeScreens.cell(list, 0), R.id.tv_community_history_content));
    }

    @Test
    public void noPostsShowTheNeverPublishedNote() {
        CommunityTopicHistoryActivity screen = open(10009L, "新人");
        home.flow.until("answered", () -> server.hits("/v1/topic/topic/list") > 0
                && screen.findViewById(R.id.ll_community_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("还没有发布过话题", text(screen.findViewById(R.id.ll_community_list_empty), R.id.tv_empty_text));
        // The list itself is hidden while the note shows.
        assertEquals(View.GONE, screen.findViewById(R.id.prr_community_topic_history_list).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorNote() {
        // the stand-in stops answering; the app still asks at its (now closed) address
        server.stop();
        // Stopping the server first and then setting the property to its base URL keeps the app
        // asking at the closed address, so the load fails.
        System.setProperty(StubServer.API_BASE_PROPERTY, server.baseUrl());
        CommunityTopicHistoryActivity screen = open(10001L, "测试用户");
        View empty = screen.findViewById(R.id.ll_community_list_empty);
        home.flow.until("failed", () -> empty.getVisibility() == View.VISIBLE);
        // The failure note uses the same empty container as the no-posts note; only its text
        // differs.
        assertEquals("加载失败，点击重试", text(empty, R.id.tv_empty_text));
    }
}
