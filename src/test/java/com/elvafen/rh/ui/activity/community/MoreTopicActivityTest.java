/*
 * Robolectric tests of MoreTopicActivity in its two modes. Without the "isMyTopic" extra it lists
 * the village's topics; with the extra it lists the topics the user joined. open starts the
 * screen, waits for the request of the chosen mode and settles, so the list is filled by the time
 * a test reads it.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The topic lists (MoreTopicActivity): the village's topics, or those the user joined, from the
 * stand-in, newest first, ended by the "no more data" row; a topic opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class MoreTopicActivityTest extends CommunityScreens {

    private MoreTopicActivity open(boolean mine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreTopicActivity.class);
        // The extra is only put when mine is true; an absent extra gives the village list.
        if (mine) {
            intent.putExtra("isMyTopic", true);
        }
        MoreTopicActivity screen = (MoreTopicActivity) home.flow.app.start(intent);
        String path = mine ? "/v1/topic/topic/my_topic_list" : "/v1/topic/topic/topic_list";
        home.flow.until("topics asked", () -> server.hits(path) > 0);
        home.flow.settle();
        return screen;
    }

    @Test
    public void villageTopicsAreListedAndOneOpensItsDetail() {
        MoreTopicActivity screen = open(false);
        assertEquals("活动", text(screen.findViewById(R.id.title_container), R.id.title_center_text));
        RecyclerView list = list(screen, R.id.recycler_view);
        // five topics of the village, then the "no more data" row
        assertEquals(6, list.getAdapter().getItemCount());
        View first = HomeScreens.cell(list, 0);
        assertEquals("周末亲子运动会", text(first, R.id.tv_topic_name));
        assertEquals("关注 36", text(first, R.id.tv_read_count));
        assertEquals("正在报名", text(first, R.id.tv_state));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_remark).getVisibility());
        // a finished topic shows the server's state
        assertEquals("已结束", text(HomeScreens.cell(list, 2), R.id.tv_state));
        // The village mode made no request for the user's list.
        assertEquals(0, server.hits("/v1/topic/topic/my_topic_list"));

        HomeScreens.click(first);
        assertEquals(1, home.flow.started(TopicDetailsActivity.class).getIntExtra("topic_id", 0));
    }

    @Test
    public void myTopicsAreTheOnesTheUserJoined() {
        MoreTopicActivity screen = open(true);
        assertEquals("我的活动", text(screen.findViewById(R.id.title_container), R.id.title_center_text));
        RecyclerView list = list(screen, R.id.recycler_view);
        // Three rows: the two joined topics and the closing row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("周末亲子运动会", text(HomeScreens.cell(list, 0), R.id.tv_topic_name));
        assertEquals("中秋游园会", text(HomeScreens.cell(list, 1), R.id.tv_topic_name));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty_view).getVisibility());
    }

    @Test
    public void withoutTopicsTheEmptyNoteShows() {
        // Empties the "topic_joins" records before opening, so the user has joined nothing; the
        // list is fetched afresh on each pass.
        while (server.store().list("topic_joins").size() > 0) {
            server.store().list("topic_joins").remove(0);
        }
        MoreTopicActivity screen = open(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_view).getVisibility());
        // With no topics there is no closing row either, so the count is 0.
        assertEquals(0, list(screen, R.id.recycler_view).getAdapter().getItemCount());
    }
}
