/*
 * Shows one post type's list for the current village: cached first-page rows appear at once, then
 * a refresh asks for start 0. The refreshing flag decides whether an answer replaces topics or
 * extends it, and offset counts the rows held, so a pull-up asks for the page right after them.
 * Pull-up is allowed only after a full page arrives, and showEmptyState swaps the list for the
 * empty view while no rows are held.
 */
package com.elvafen.rh.ui.activity.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.CommunityTopicListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.CommunityTopicCache;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.LazyLoadFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 社区动态列表：一种类型（话题、二手、互助、活动）的帖子，15条一页，下拉刷新、上拉加载更多。
 * 首页结果按用户、小区、类型缓存（CommunityTopicCache），再次打开时先显示缓存再刷新。
 */
public class CommunityDynamicListFragment extends LazyLoadFragment {

    private static final String ARG_TYPE = "community_type";
    /**
     * Also the last-page test: an answer shorter than this turns pull-up off.
     */
    private static final int PAGE_SIZE = 15;

    private CommunityType type;
    private PullToRefreshRecyclerView mTopicList;
    private LinearLayout mListEmpty;
    private TextView mEmptyText;
    private CommunityTopicAdapter adapter;
    private List<CommunityTopicBean> topics = new ArrayList<>();
    /** Start of the next page to request. */
    private int offset;
    /** True while the next answer replaces the list (first page) instead of adding to it. */
    private boolean refreshing;

    public static CommunityDynamicListFragment newInstance(CommunityType type) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        CommunityDynamicListFragment fragment = new CommunityDynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_community_dynamic_list;
    }

    @Override
    protected void initData() {
        Object arg = getArguments() == null ? null : getArguments().getSerializable(ARG_TYPE);
        // A missing argument, or one that is not a CommunityType, falls back to TOPICS.
        type = arg instanceof CommunityType ? (CommunityType) arg : CommunityType.TOPICS;
    }

    @Override
    protected void initView(View root) {
        mTopicList = (PullToRefreshRecyclerView) root.findViewById(R.id.prr_community_dynamic_list);
        mListEmpty = (LinearLayout) root.findViewById(R.id.ll_community_list_empty);
        mEmptyText = (TextView) root.findViewById(R.id.tv_empty_text);
        // The adapter and refresh listeners are created only on the first call; later calls just
        // look the views up again.
        if (adapter != null) {
            return;
        }
        RecyclerView recyclerView = mTopicList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(),
                RecyclerView.VERTICAL, R.drawable.divider_rec_transparent_12dp));
        adapter = new CommunityTopicAdapter(getActivity(), topics, false);
        recyclerView.setAdapter(adapter);
        // Pull-up stays off until a full page has arrived.
        mTopicList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTopicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshing = true;
                loadTopics(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshing = false;
                // Loading more asks for the rows after those held; for example, with 15 rows held,
                // start is 15.
                loadTopics(offset);
            }
        });
        mListEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is running, so taps on the empty view send no second
                // request.
                if (!mTopicList.isRefreshing()) {
                    startRefresh();
                }
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        List<CommunityTopicBean> cached = CommunityTopicCache.getInstance()
                .loadTopics(type.getValue(), ZJHApplication.getInstance().getVillageId());
        // An empty or missing cache leaves the list as it is; a refresh follows either way.
        if (cached != null && !cached.isEmpty()) {
            topics.clear();
            topics.addAll(cached);
            adapter.notifyDataSetChanged();
        }
        startRefresh();
    }

    private void startRefresh() {
        // Set before the refresh starts so that its answer replaces the list instead of being
        // appended.
        refreshing = true;
        mTopicList.autoRefresh();
    }

    private void loadTopics(int start) {
        // Read once so the request and the cache entry use the same village id.
        final long villageId = ZJHApplication.getInstance().getVillageId();
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", villageId);
        params.put("type", type.getValue());
        params.put("start", start);
        params.put("limit", PAGE_SIZE);
        PortBusinessApi.getInstance().getTopicList(params, new BusinessCallback<CommunityTopicListBean>() {
            @Override
            public void onSuccess(CommunityTopicListBean result) {
                // Answers that arrive after the fragment has left its activity, or that carry no
                // rows list, change nothing.
                if (!isAdded() || mTopicList == null || result == null || result.getRows() == null) {
                    return;
                }
                List<CommunityTopicBean> rows = result.getRows();
                // A refresh clears the list and resets offset, and only this first page is cached,
                // as a copy of the rows.
                if (refreshing) {
                    topics.clear();
                    offset = 0;
                    CommunityTopicCache.getInstance().saveTopics(new ArrayList<>(rows), type.getValue(), villageId);
                }
                topics.addAll(rows);
                // Example: a refresh brings 15 rows, so offset is 15 and pull-up is on; the next
                // page brings 7, so offset is 22 and pull-up is off.
                offset += rows.size();
                // 不足一页即为最后一页
                mTopicList.setMode(rows.size() < PAGE_SIZE ? PullToRefreshBase.Mode.PULL_FROM_START
                        : PullToRefreshBase.Mode.BOTH);
                // Checked after the rows are added, so the empty view appears only when the list
                // is still empty.
                showEmptyState(R.string.community_no_dynamics);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                if (!isAdded() || mTopicList == null) {
                    return;
                }
                // Rows already held stay on screen; only an empty list shows the error text, and a
                // failed refresh does not clear the list.
                showEmptyState(R.string.load_data_error);
            }

            @Override
            public void onAfter() {
                // Ends the refresh indicator whenever the view still exists, without the isAdded
                // test the other callbacks use.
                if (mTopicList != null) {
                    mTopicList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * The empty view (with the given text) stands in for the list while it holds nothing.
     */
    private void showEmptyState(int stringRes) {
        // The else branch also makes the list visible again after an earlier empty state.
        if (topics.isEmpty()) {
            mEmptyText.setText(stringRes);
            mListEmpty.setVisibility(View.VISIBLE);
            mTopicList.setVisibility(View.GONE);
        } else {
            mListEmpty.setVisibility(View.GONE);
            mTopicList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发布成功的帖子插到列表最前面
     */
    public void insertNewTopic(CommunityTopicBean topicBean) {
        if (topicBean == null) {
            return;
        }
        // The topic goes into the same list the adapter reads, so it still shows later if the
        // views do not exist yet.
        topics.add(0, topicBean);
        // offset keeps counting every row held, so the next page starts after the inserted post as
        // well.
        offset++;
        if (adapter == null || mTopicList == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        showEmptyState(R.string.community_no_dynamics);
        mTopicList.getRefreshableView().scrollToPosition(0);
    }
}
