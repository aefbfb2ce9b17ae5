/*
 * Opens point 22 from topic 1's detail list through its more-comments link, then checks
 * CommentDetailsActivity's content and deletes first one of the user's comments, then the point
 * itself. Both deletes go through the same popup menu, reached by deleteFromMenu, and each is
 * confirmed in the stub server's store as well as on screen.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A point's detail and all its comments (CommentDetailsActivity, from a point's "more comments"
 * link): the user deletes an own comment (only own ones offer it) and then the point itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommentDetailsActivityTest extends CommunityScreens {

    private void deleteFromMenu() {
        // Takes the app's latest popup window, so it must run right after the long click or title
        // click that opened the menu.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(R.id.tv_delete_topic).performClick());
    }

    @Test
    public void commentsAreShownAndTheUsersOwnAreDeleted() {
        TopicDetailsActivity detail = openTopic(1);
        RecyclerView list = detail.findViewById(R.id.recycler_view_topic);
        // Cell 2 of the topic's list holds point 22, whose link counts four comments.
        TextView more = HomeScreens.cell(list, 2).findViewById(R.id.tv_more_reply);
        assertEquals("查看更多4条评论", more.getText().toString());
        HomeScreens.click(more);
        Intent asked = home.flow.started(CommentDetailsActivity.class);
        assertEquals(22, asked.getIntExtra("point_id", 0));
        // The captured intent is started by hand, then the detail request is awaited and settled
        // before any view is read.
        CommentDetailsActivity screen = (CommentDetailsActivity) home.flow.app.start(asked);
        home.flow.until("point asked", () -> server.hits("/v1/topic/topic/point_detail") > 0);
        home.flow.settle();

        assertTrue(allText(screen.findViewById(R.id.ll_container_top)).contains("下次还来参加"));
        assertEquals("评论 4", ((TextView) screen.findViewById(R.id.tv_comment_count)).getText().toString());
        LinearLayout comments = screen.findViewById(R.id.ll_container_bottom);
        // Each of the four comments is one direct child of the bottom container.
        assertEquals(4, comments.getChildCount());

        // a neighbour's comment offers no delete; the user's own does
        assertFalse(comments.getChildAt(1).performLongClick());
        assertTrue(comments.getChildAt(0).performLongClick());
        deleteFromMenu();
        // Comment 31 is the user's own first row; once it leaves the store the count drops from 4
        // to 3 and its text 收到 is gone.
        home.flow.until("comment deleted", () -> server.store().find("point_comments", "comment_id", 31) == null);
        home.flow.settle();
        assertEquals("评论 3", ((TextView) screen.findViewById(R.id.tv_comment_count)).getText().toString());
        assertFalse(allText(comments).contains("收到"));

        // the sender deletes the point from the title's menu
        assertTrue(screen.findViewById(R.id.title_right1).performClick());
        deleteFromMenu();
        // Deleting the point closes the screen with RESULT_OK and removes point 22 from the store.
        home.flow.until("point deleted", () -> screen.isFinishing());
        assertNull(server.store().find("points", "point_id", 22));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
