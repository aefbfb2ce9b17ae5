/*
 * Robolectric tests of the community tab of MainActivity, run on the StubServer and chosen village
 * that CommunityScreens sets up. openTab starts the main screen, waits for the home page's
 * request, then switches tabs and waits for both the topic request and the visible topic title, so
 * each test begins from a loaded tab. Article tabs are reached through articleRefresh, which turns
 * the ViewPager first and then searches that tab's fragment for its list. The tests cover the
 * topic rows, the article kinds and their lists, paging, an empty kind and the offline state.
 */
package com.elvafen.rh.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.HomeScreens;
import com.elvafen.rh.ui.activity.register.LoginFlow;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The community tab (CommunityMainFragment on the main screen): the village's newest activity
 * topics and the article kinds with their lists from the stand-in; an article opens in the web
 * screen, a topic opens its detail, "更多" the topic list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZJHApplication.class)
public class CommunityMainFragmentTest extends CommunityScreens {

    /** The community tab of the main screen, shown to the user. */
    private CommunityMainFragment openTab() {
        MainActivity main = home.startMain();
        // the home page settles the user's village first
        home.flow.until("home loaded", () -> server.hits("/v1/public/service/morelist") > 0);
        home.flow.settle();
        main.switchTab(MainActivity.PAGE_HUATI);
        CommunityMainFragment page = HomeScreens.page(main, CommunityMainFragment.class);
        View title = page.getView().findViewById(R.id.ll_container_topic_title);
        // Waits for the topic request and for the title container to be visible, so callers can
        // read the topic rows straight away.
        home.flow.until("community head loaded", () -> server.hits("/v1/topic/topic") > 0
                && title.getVisibility() == View.VISIBLE);
        home.flow.settle();
        return page;
    }

    private static LinearLayout topics(CommunityMainFragment page) {
        return (LinearLayout) page.getView().findViewById(R.id.ll_container_item_topic);
    }

    /** The list of the article tab at that index, after turning to that tab. */
    private RecyclerView articles(CommunityMainFragment page, int index) {
        return articleRefresh(page, index).getRefreshableView();
    }

    /**
     * Turns the pager to index and settles before reading the tab's view. Only the container's
     * direct children are searched for the pull-to-refresh list, and finding none fails the test.
     */
    private PullToRefreshRecyclerView articleRefresh(CommunityMainFragment page, int index) {
        ViewPager pager = (ViewPager) page.getView().findViewById(R.id.vp_community_main_pager);
        pager.setCurrentItem(index);
        home.flow.settle();
        ArticleListFragment tab = articleTab(page, index);
        RelativeLayout container = (RelativeLayout) tab.getView().findViewById(R.id.rl_article_list_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof PullToRefreshRecyclerView) {
                return (PullToRefreshRecyclerView) container.getChildAt(i);
            }
        }
        throw new AssertionError("no article list");
    }

    private static ArticleListFragment articleTab(CommunityMainFragment page, int index) {
        // The assertNotNull message names the index that has no fragment.
        ArticleListFragment found = page.fragments.get(index);
        assertNotNull("no article tab " + index, found);
        return found;
    }

    private static View row(RecyclerView list, int position) {
        return HomeScreens.cell(list, position);
    }

    @Test
    public void tabListsTopicsAndArticlesAndOpensThem() {
        CommunityMainFragment page = openTab();
        View view = page.getView();

        // the village's four newest topics, with "更多" as it has a fifth
        LinearLayout topics = topics(page);
        home.flow.until("four topics", () -> topics.getChildCount() == 4);
        // Each child of the container wraps the topic cell as its own first child.
        View firstTopic = ((ViewGroup) topics.getChildAt(0)).getChildAt(0);
        assertEquals("周末亲子运动会", text(firstTopic, R.id.tv_topic_name));
        // Visible because the server holds a fifth topic beyond the four shown;
        // fewTopicsHideMoreAndNoTopicsShowTheNote removes that topic to hide the link.
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_more).getVisibility());

        // the article kinds as tabs
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tab_community_main_table);
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());

        // the first kind's articles of this village and of every village, newest first, five a page
        RecyclerView list = articles(page, 0);
        // Five rows make one page; the sixth article only arrives with the next load, in
        // pullingUpLoadsTheLastArticlesAndEndsTheList.
        home.flow.until("articles loaded", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("社区消防演练通知", text(row(list, 0), R.id.tv_headline));
        assertEquals("示例小区春季绿化", text(row(list, 2), R.id.tv_headline));
        assertEquals("热门", text(row(list, 0), R.id.tv_remark));

        HomeScreens.click(row(list, 0));
        Intent article = home.flow.started(CommunityDetailWebviewActivity.class);
        assertEquals("https://h5.community.example/article/101", article.getStringExtra("extra_url"));
        assertEquals("101", article.getStringExtra("article_id"));

        HomeScreens.click(firstTopic);
        // The default 0 makes an absent extra fail the check against topic 1.
        assertEquals(1, home.flow.started(TopicDetailsActivity.class).getIntExtra("topic_id", 0));

        HomeScreens.click(view.findViewById(R.id.tv_more));
        home.flow.started(MoreTopicActivity.class);
    }

    @Test
    public void pullingUpLoadsTheLastArticlesAndEndsTheList() {
        CommunityMainFragment page = openTab();
        PullToRefreshRecyclerView refresh = articleRefresh(page, 0);
        RecyclerView list = refresh.getRefreshableView();
        home.flow.until("first page", () -> list.getAdapter().getItemCount() == 5);

        // autoRefresh here drives the load of the next page, as the count below shows.
        refresh.autoRefresh();
        // the sixth article, then the "no more data" row
        home.flow.until("second page", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("快递柜使用说明", text(row(list, 5), R.id.tv_headline));
        // The closing row is checked by its view type rather than by its text.
        assertEquals(3, list.getAdapter().getItemViewType(6));
    }

    @Test
    public void aKindWithoutArticlesShowsTheEmptyNote() {
        CommunityMainFragment page = openTab();
        // Called for its side effect of turning the pager to tab 2, so that tab's fragment asks
        // for its kind.
        articles(page, 2);
        ArticleListFragment tab = articleTab(page, 2);
        home.flow.until("empty kind answered", () -> tab.mLlEmptyContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.mEmptyView.getVisibility());
    }

    @Test
    public void fewTopicsHideMoreAndNoTopicsShowTheNote() {
        JsonArray stored = server.store().list("topics");
        // Walks backwards so a removal never shifts an element that is still to be visited:
        // removing at i only moves elements after i, which were already checked.
        for (int i = stored.size() - 1; i >= 0; i--) {
            if ("5".equals(stored.get(i).getAsJsonObject().get("topic_id").getAsString())) {
                stored.remove(i);
            }
        }
        // With topic 5 gone only four topics remain, so the link to the topic list stays hidden.
        CommunityMainFragment page = openTab();
        home.flow.until("four topics", () -> topics(page).getChildCount() == 4);
        assertEquals(View.GONE, page.getView().findViewById(R.id.tv_more).getVisibility());

        // Empties the array returned by the store; the reload below expects the server to answer
        // with no topics.
        while (stored.size() > 0) {
            stored.remove(0);
        }
        // The count taken before the reload tells the new request apart from the one openTab made.
        int before = server.hits("/v1/topic/topic");
        page.lazyLoadData();
        home.flow.until("reloaded", () -> server.hits("/v1/topic/topic") > before
                && topics(page).getChildCount() == 1);
        assertEquals("暂无活动报名~", ((TextView) topics(page).getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutANetworkTheTabSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the main screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = home.startMain();
        main.switchTab(MainActivity.PAGE_HUATI);
        CommunityMainFragment page = HomeScreens.page(main, CommunityMainFragment.class);
        home.flow.settle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_no_net).getVisibility());
        assertEquals("网络不可用", LoginFlow.toast());
        // No topic request was made while offline.
        assertEquals(0, server.hits("/v1/topic/topic"));
    }
}
