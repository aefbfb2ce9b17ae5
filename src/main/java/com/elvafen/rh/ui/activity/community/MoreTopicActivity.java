/*
 * Shows a pull-to-refresh list of topics, either the user's own or those of the current village,
 * fetched page by page from PortBusinessApi. Pull-down clears the list and reloads from offset 0,
 * and pull-up requests the next page starting at the number of topics already held. Each response
 * goes through showTopics, which appends rows to mTopics, toggles the empty view and switches off
 * pull-up once a page comes back short or empty. The inner adapter shares the mTopics list and
 * adds a no-more-data footer row when told to.
 */
package com.elvafen.rh.ui.activity.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.TopicColumnBean;
import com.elvafen.rh.bridge.TopicListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.community.holder.DividerViewHolder;
import com.elvafen.rh.ui.activity.community.holder.TopicViewHolder;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MoreTopicActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    PullToRefreshRecyclerView mPullToRefreshRecyclerView;

    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;

    private RecyclerView mRecyclerView;

    private TopicAdapter mAdapter;

    /**
     * Every loaded page in order; after the first setData the adapter holds this same list, so
     * changes here reach the screen as soon as the adapter is notified.
     */
    private List<TopicColumnBean> mTopics = new ArrayList<>();
    /**
     * Start index sent with the next request; 0 marks the first page, which decides between the
     * empty view and the footer when a page comes back empty.
     */
    private int mOffset = 0;
    private int mPageSize = 15;

    /**
     * Read from the isMyTopic intent extra; picks both the title and which endpoint loadTopics
     * calls.
     */
    private boolean mIsMyTopic = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_more_topic;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mIsMyTopic = getIntent().getBooleanExtra("isMyTopic", false);
        mTitleBuilder.addTitle(mIsMyTopic ? "我的活动" : "活动", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // BOTH allows pull-down to reload and pull-up to fetch the next page; showTopics narrows
        // it to PULL_FROM_START once no more pages are expected.
        mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TopicAdapter();
        mRecyclerView.setAdapter(mAdapter);
        setupRefresh();
        loadTopics();
    }

    private void setupRefresh() {
        mPullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                // The adapter shares this list, so it is notified right after clearing to keep it
                // from showing rows that are gone while the first page reloads.
                mTopics.clear();
                mAdapter.notifyDataSetChanged();
                mOffset = 0;
                loadTopics();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Next page starts after the rows already held, e.g. 15 loaded topics give offset
                // 15.
                mOffset = mTopics.size();
                loadTopics();
            }
        });
    }

    private void loadTopics() {
        boolean result = NetworkUtils.isNetworkAvailable(this);
        if (!result) {
            // The pull indicator is released even though no request is made, so it does not stay
            // in the refreshing state.
            mPullToRefreshRecyclerView.onRefreshComplete();
            ToastUtils.show(this, "网络不可用");
            return;
        }
        showLoadingDialog();
        long villageId = ZJHApplication.getInstance().getVillageId();
        if (mIsMyTopic) {
            PortBusinessApi.getInstance().getMyTopics(mOffset, mPageSize, new BusinessCallback<TopicListBean>() {
                @Override public void onSuccess(TopicListBean response) {
                    onTopicsLoaded(response);
                }

                public void onTopicsLoaded(TopicListBean bean) {
                    MoreTopicActivity.this.dismissLoadingDialog();
                    showTopics(bean);
                }

                @Override public void onError(Request call, ResponseException ex) {
                    MoreTopicActivity.this.dismissLoadingDialog();
                    // On failure mOffset and mTopics stay as they were, so pulling again requests
                    // the same page.
                    mPullToRefreshRecyclerView.onRefreshComplete();
                    ToastUtils.show(MoreTopicActivity.this, "加载失败");
                }
            });
        } else {
            PortBusinessApi.getInstance().getVillageTopics(villageId, mOffset, mPageSize, new
                BusinessCallback<TopicListBean>() {
                @Override
                public void onSuccess(TopicListBean response) {
                    onTopicsLoaded(response);
                }

                public void onTopicsLoaded(TopicListBean bean) {
                    MoreTopicActivity.this.dismissLoadingDialog();
                    showTopics(bean);
                }

                @Override
                public void onError(Request call, ResponseException ex) {
                    MoreTopicActivity.this.dismissLoadingDialog();
                    mPullToRefreshRecyclerView.onRefreshComplete();
                    ToastUtils.show(MoreTopicActivity.this, "加载失败");
                }
            });
        }
    }

    private void showTopics(TopicListBean bean) {
        mPullToRefreshRecyclerView.onRefreshComplete();
        // A null response only ends the refresh; list and views stay unchanged.
        if (bean == null) return;
        List<TopicColumnBean> topics = bean.getRows();
        if (topics == null || topics.size() == 0) {
            // An empty first page shows the empty view; an empty later page can only follow a full
            // one, so pull-up is turned off and the footer is added below the rows already shown.
            if (mOffset == 0) {
                llEmptyView.setVisibility(View.VISIBLE);
            } else {
                mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mAdapter.setData(mTopics, true);
            }
            return;
        }
        boolean showNoMoreItem = false;
        // A short page is the last: with mPageSize 15, a page of 7 topics switches off pull-up and
        // adds the footer.
        if (topics.size() < mPageSize) {
            mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            showNoMoreItem = true;
        }
        llEmptyView.setVisibility(View.GONE);
        mTopics.addAll(topics);
        mAdapter.setData(mTopics, showNoMoreItem);
    }

    class TopicAdapter extends RecyclerView.Adapter {
        /**
         * View type for the footer row; topic rows use the default type 0 from
         * RecyclerView.Adapter.
         */
        private int footerViewType = 3;
        private List<TopicColumnBean> topics;

        private boolean hasMore;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == footerViewType) {
                View footerView = View.inflate(MoreTopicActivity.this, R.layout
                    .item_no_more_data, null);
                DividerViewHolder holder = new DividerViewHolder(footerView);
                holder.setDividerVisible(false);
                return holder;
            } else {
                View view = View.inflate(MoreTopicActivity.this, R.layout.item_topic_layout,
                    null);
                return new TopicViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only topic rows need binding; the footer layout carries no data.
            if (holder instanceof TopicViewHolder) {
                ((TopicViewHolder) holder).bindData(topics, position, MoreTopicActivity.this);
            }
        }

        @Override
        public int getItemCount() {
            // The flag adds one footer row after the topics, so 3 topics give a count of 4; with
            // no list set yet the count is 0 either way.
            if (hasMore) {
                return topics != null ? topics.size() + 1 : 0;
            } else {
                return topics != null ? topics.size() : 0;
            }
        }

        public void setData(List<TopicColumnBean> data, boolean hasmore) {
            hasMore = hasmore;
            topics = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer sits at index topics.size(), just past the last topic; with 3 topics that
            // is position 3.
            if (hasMore && (position == topics.size() + 1 - 1)) {
                return footerViewType;
            }
            return super.getItemViewType(position);
        }
    }
}
