/*
 * Shows a paged list of community topics posted by one user, passed in as the "sender_bean" extra,
 * with pull-down to reload and pull-up to fetch the next page. initTitle reads the sender and
 * builds the title, and onCreate binds the views, sets up the list and starts a refresh. Each load
 * goes through loadTopics, whose callback either replaces or appends to the shared topics list
 * depending on the refreshing flag, then advances offset and switches the pull mode. An empty or
 * failed load swaps the list for an empty panel, and tapping that panel starts a new refresh.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.CommunityTopicListBean;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;
import com.elvafen.rh.db.dao.CommunityMessageDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * @Desc 显示用户发布过的所有话题
 */
public class CommunityTopicHistoryActivity extends BaseActivity {
    @BindView(R.id.prr_community_topic_history_list)
    PullToRefreshRecyclerView mTopicHistoryList;
    /**
     * Backs the adapter: load results clear or append to this same list before
     * notifyDataSetChanged is called.
     */
    private CommunityTopicAdapter2 adapter;
    private List<CommunityTopicBean> topics = new ArrayList<>();
    /**
     * Start index sent as "start" for the next page. It is reset to 0 on pull-down and raised by
     * 15 after each successful page, so requests go 0, then 15, then 30.
     */
    private int offset;
    /**
     * True when the next result should replace the list (pull-down or startRefresh) and false when
     * it should be appended to it (pull-up).
     */
    private boolean refreshing = false;
    /**
     * Set in initTitle from the intent; buildParams reads its user ID, so it must be set before
     * the first load.
     */
    private SenderInfoBean sender;
    @BindView(R.id.ll_community_list_empty)
    LinearLayout mCommunityListEmpty;
    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startRefresh();
    }

    private void initViews() {
        ButterKnife.bind(this);
        setupList();
    }

    private void setupList() {
        RecyclerView topicList = mTopicHistoryList.getRefreshableView();
        topicList.setHasFixedSize(true);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.addItemDecoration(new ListDividerDecoration(this,
                RecyclerView.VERTICAL, R.drawable.divider_rec_transparent_12dp));

        adapter = new CommunityTopicAdapter2(this, topics);
        topicList.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes topics directly, which matches what is shown because the
                // adapter was built on the same list.
                openTopicDetail(topics.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mTopicHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshing = true;
                // Pull-down always restarts from the first page.
                offset = 0;
                loadTopics(offset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshing = false;
                // Pull-up continues from the offset left by the previous page.
                loadTopics(offset);
            }
        });
    }

    private void openTopicDetail(CommunityTopicBean topic) {
        Intent detail = new Intent(this, CommunityTopicDetailActivity.class);
        detail.putExtra("topic_bean", topic);
        startActivity(detail);
    }

    private void startRefresh() {
        // refreshing is set before autoRefresh so the first result replaces the list instead of
        // being appended to it.
        refreshing = true;
        mTopicHistoryList.autoRefresh();
    }

    private void loadTopics(long offset) {
        Map<String, Object> params = buildParams(offset);
        PortBusinessApi.getInstance().getTopicList(params, new BusinessCallback<CommunityTopicListBean>() {
            @Override
            public void onSuccess(CommunityTopicListBean result) {
                handleTopicList(result);
            }

            void handleTopicList(CommunityTopicListBean list) {
                // Skips all UI work once the activity is finishing, since the reply can arrive
                // after the user has left.
                if (CommunityTopicHistoryActivity.this.isFinishing())
                    return;

                if (list == null)
                    return;

                List<CommunityTopicBean> rows = list.getRows();
                if (rows == null)
                    return;

                // Only a refresh clears old topics and re-checks the empty panel; an empty
                // appended page leaves the current list visible.
                if (refreshing) {
                    topics.clear();
                    showEmptyState(rows, R.string.never_published_topic);
                }

                topics.addAll(rows);

                // 没有下一页了
                int size = rows.size();
                // A page shorter than the 15-item limit means there are no further pages, so
                // pull-up is turned off. For example, 15 rows gives BOTH and 7 rows gives
                // PULL_FROM_START.
                if (size < 15) {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // 更新offset
                CommunityTopicHistoryActivity.this.offset += 15;

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                if (CommunityTopicHistoryActivity.this.isFinishing())
                    return;

                // Passing null forces the empty panel with the error text and hides any topics
                // already shown; tapping the panel retries.
                showEmptyState(null, R.string.load_data_error);
            }

            @Override
            public void onAfter() {
                if (CommunityTopicHistoryActivity.this.isFinishing())
                    return;

                // Ends the pull indicator once the request has finished.
                mTopicHistoryList.onRefreshComplete();
            }
        });
    }

    @OnClick(R.id.ll_community_list_empty)
    public void clickEmptyView() {
        // Ignores taps while a load is running, so two requests cannot overlap.
        if (mTopicHistoryList.isRefreshing()) {
            return;
        }
        startRefresh();
    }

    private void showEmptyState(List<CommunityTopicBean> list, int stringRes) {
        // null counts as empty, which onError relies on to force the panel.
        if (list == null || list.isEmpty()) {
            mCommunityListEmpty.setVisibility(View.VISIBLE);
            mTopicHistoryList.setVisibility(View.GONE);

            mEmptyText.setText(stringRes);
        } else {
            mCommunityListEmpty.setVisibility(View.GONE);
            mTopicHistoryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the request for one page of at most 15 of the sender's topics in the current village;
     * "type" is always 0.
     */
    private Map<String, Object> buildParams(long offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("village_id", ZJHApplication.getInstance().getVillageId());
        params.put("uid", sender.getUserID());
        params.put("type", 0);
        params.put("start", offset);
        params.put("limit", 15);
        return params;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_topic_history;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        sender = getIntent().getParcelableExtra("sender_bean");
        // The screen cannot work without a sender, so a missing extra is rejected at once by
        // throwing.
        if (sender == null) {
            throw new IllegalArgumentException("i need sender info!!! poor guy!");
        }

        // Another user's history gets a plain nickname title. The user's own history gets a title
        // with an extra icon button and an unread-message badge.
        if (sender.getUserID() != ZJHApplication.getInstance().getUserID()) {
            mTitleBuilder.addTitle(sender.getNickname());
        } else {
            mTitleBuilder.addMainTitle(0, sender.getNickname(), R.drawable.icon_talk,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One listener serves both title buttons and branches on the ID of the
                            // clicked view.
                            switch (v.getId()) {
                                case R.id.title_ib_left:
                                    finish();
                                    break;

                                case R.id.title_ib_right:
                                    Intent newMessage = new Intent(CommunityTopicHistoryActivity.this,
                                            CommunityNewMessageActivity.class);
                                    newMessage.putExtra("message_type", false);
                                    startActivity(newMessage);

                                    // Hides the badge once the user opens the message list.
                                    mTitleBuilder.findViewById2(R.id.bv_unread_msg)
                                            .setVisibility(View.GONE);
                                    break;
                            }
                        }
                    });

            // 显示未读消息角标
            try {
                // The badge count is the number of unread messages from the local DAO. Any failure
                // is printed, and the title still shows without a count.
                List<CommunityMessageBean> messages = CommunityMessageDao.getInstance().queryUnread();
                if (messages != null && !messages.isEmpty()) {
                    BadgeView badgeView = (BadgeView) mTitleBuilder.findViewById2(R.id.bv_unread_msg);
                    badgeView.setBadgeCount(messages.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
