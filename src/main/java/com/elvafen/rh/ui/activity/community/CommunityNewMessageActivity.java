/*
 * Shows community messages read from the local message DAO, either only unread ones (when the
 * intent extra "message_type" is true) or all of them. onCreate binds views and then loads the
 * list, builds the RecyclerView around that same list object and passes the list to the DAO's
 * saveAll. Tapping an item fetches its topic over the network, opens the topic detail screen and,
 * in unread mode only, removes the item from the list. The title bar's right button, shown and
 * clickable only in unread mode, passes the list to saveAll and empties the screen.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;
import com.elvafen.rh.db.dao.CommunityMessageDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CommunityNewMessageActivity extends BaseActivity {


    @BindView(R.id.rv_community_new_message_list)
    RecyclerView mCommunityNewMessageList;
    @BindView(R.id.ll_community_loading_layout)
    LoadingLayout mCommunityLoadingLayout;
    private CommunityMessageAdapter mAdapter;
    private List<CommunityMessageBean> mMessages = new ArrayList<>();
    /**
     * False selects the all-messages mode; true selects unread messages, shows the clear button
     * and lets opened items be removed.
     */
    private boolean mMessageType = false;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.initTitleBar(0, (String) null, null, getString(R.string.message), 0, 0,
                getString(R.string.clear), (String) null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mAdapter is already set here because initRecyclerView runs in onCreate
                        // before the user can tap the button.
                        CommunityMessageDao.getInstance().saveAll(mMessages);
                        mMessages.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }, (View.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, because loadMessages writes to
        // mCommunityLoadingLayout.
        bindViews();
        initData();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_community_new_message;
    }

    private void bindViews() {
        ButterKnife.bind(this);
    }

    private void initData() {
        if(getIntent() != null) {
            // A missing extra falls back to false, i.e. the all-messages mode.
            mMessageType = getIntent().getBooleanExtra("message_type",false);
        }
        // loadMessages replaces the mMessages object, so it must run before initRecyclerView;
        // otherwise the adapter would keep the old list and never show the loaded messages.
        loadMessages();
        initRecyclerView();
        saveMessages();
    }

    private void initRecyclerView() {
        mCommunityNewMessageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mCommunityNewMessageList.setLayoutManager(layoutManager);
        mCommunityNewMessageList.addItemDecoration(new TopSpaceItemDecoration(12));
        mAdapter = new CommunityMessageAdapter(this, R.layout.layout_community_new_message_list_item,
                mMessages);
        mCommunityNewMessageList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes mMessages directly, which works because the adapter was
                // built on this same list instance.
                CommunityMessageBean message = mMessages.get(position);
                if (message == null) {
                    return;
                }
                openTopic(message);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void openTopic(final CommunityMessageBean message) {
        // The request is asynchronous; message is captured final so the success callback can
        // remove the exact item that was tapped.
        PortBusinessApi.getInstance().getTopicDetail(message.getTopic_id(), new BusinessCallback<CommunityTopicBean>() {
            @Override
            public void onSuccess(final CommunityTopicBean topic) {
                // A null topic does nothing, and onError below is empty, so a failed request
                // leaves the list unchanged with no feedback beyond the dialog closing.
                if (topic != null) {
                    // The response can arrive after the user has left; starting a new activity
                    // from a finishing one is skipped.
                    if (isFinishing()) {
                        return;
                    }
                    startTopicDetail(topic);
                    // Runs after the detail screen starts, so the item vanishes from this list
                    // when the user comes back.
                    removeMessage(message);
                }
            }

            @Override
            public void onBefore(Request request) {
                showLoadingDialog();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }
        });
    }

    private void removeMessage(CommunityMessageBean message) {
        // In the all-messages mode the opened item stays in the list.
        if(mMessageType) {
            mMessages.remove(message);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void startTopicDetail(CommunityTopicBean topic) {
        Intent intent = new Intent(this,CommunityTopicDetailActivity.class);
        intent.putExtra("topic_bean",topic);
        startActivity(intent);
    }

    private void saveMessages() {
        // Guards against the DAO query having stored null in mMessages.
        if (mMessages != null) {
            CommunityMessageDao.getInstance().saveAll(mMessages);
        }

    }

    private void loadMessages() {
        // This is the title bar's right view, the clear button set up in initTitle, whose
        // visibility and clickability depend on the mode.
        View view = mTitleBuilder.findViewById2(R.id.tv_right);
        try {
            if (mMessageType) {
                mMessages = CommunityMessageDao.getInstance().queryUnread();
                view.setVisibility(View.VISIBLE);
                view.setClickable(true);
            } else {
                mMessages = CommunityMessageDao.getInstance().queryAll();

                view.setVisibility(View.INVISIBLE);
                view.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null and an empty result both show the empty view; any message at all shows the content.
        if (mMessages == null || mMessages.isEmpty()) {
            mCommunityLoadingLayout.showEmpty();
        }else {
            mCommunityLoadingLayout.showContent();
        }
    }
}
