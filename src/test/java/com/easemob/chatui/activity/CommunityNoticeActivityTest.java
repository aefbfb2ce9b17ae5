/*
 * Both tests go through open. It starts CommunityNoticeActivity with an im_from_where extra, waits
 * until the server has seen a request on the expected path, then settles so the reply reaches the
 * list. title reads one row back through the adapter. The second test also checks that the notice
 * path got no request, which shows that the extra chooses the source.
 */
package com.easemob.chatui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.community.CommunityScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Village notices and the morning paper: the list of the user's village from the stand-in, newest
 * first; the same screen shows the morning papers when opened from the morning paper account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityNoticeActivityTest extends CommunityScreens {

    private CommunityNoticeActivity open(String from, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityNoticeActivity.class);
        intent.putExtra("im_from_where", from);
        CommunityNoticeActivity screen = (CommunityNoticeActivity) home.flow.app.start(intent);
        // A hit only proves the request was sent; the settle that follows lets its answer be bound
        // to the list.
        home.flow.until("list loaded", () -> server.hits(path) > 0);
        home.flow.settle();
        return screen;
    }

    private static String title(CommunityNoticeActivity screen, int row) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // the pull-to-refresh list puts its header first
        int position = row + list.getHeaderViewsCount();
        // With a null convertView the adapter builds a new row view, so what is on screen does not
        // matter.
        View view = adapter.getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv_item_community_notice_title)).getText().toString();
    }

    @Test
    public void villageNoticesAreListedNewestFirst() {
        CommunityNoticeActivity screen = open("ojzh-gonggao", "/v1/village/notice/list");
        assertEquals("电梯保养", title(screen, 0));
        assertEquals("停水通知", title(screen, 1));
    }

    @Test
    public void theMorningPaperAccountOpensTheMorningPapers() {
        CommunityNoticeActivity screen = open("ojzh-zaobao", "/v1/public/morningpaper/list");
        assertEquals("社区早报：周末市集", title(screen, 0));
        // Zero notice requests means the morning-paper source replaces the notice request rather
        // than running alongside it.
        assertEquals(0, server.hits("/v1/village/notice/list"));
    }
}
