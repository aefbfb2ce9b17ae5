/*
 * Shows one user's posts and topics as a pull-to-refresh list under a profile header, with a
 * bottom bar for adding, messaging or removing that user as a contact. onCreate binds views and
 * builds the header-plus-list adapter, then loadData fires two independent requests. loadUserInfo
 * fills the header and, through checkFriendStatus, the bottom bar; loadTopicList pages the posts
 * into mDynamicList. mUserId is read from the launch intent in initTitle and both requests use it,
 * so it must be set before loadData runs. mRefreshing and mPageStr carry paging state from a
 * request to its response.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chatui.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicAndDynamicBean;
import com.elvafen.rh.bridge.CommunityTopicAndDynamicListBean;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.db.dao.CommunityMessageDao;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.module.recyclerview.model.HeaderFooterAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.elvafen.rh.ui.activity.user.AddContactReasonActivity;
import com.elvafen.rh.ui.view.BadgeView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 用户的动态历史记录
 */
public class UserDynamicInfoActivity extends BaseActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        // A missing extra defaults to 0, and that id is then sent as the uid for both the user
        // lookup and the list request.
        mUserId = getIntent().getLongExtra("user_info_id", 0);
        String userName = getIntent().getStringExtra("user_info_name");

        // Another user's page gets a plain title; only your own page gets the message icon with
        // the unread badge.
        if (mUserId != ZJHApplication.getInstance().getUserID()) {
            mTitleBuilder.addTitle(userName);
        } else {
            mTitleBuilder
                    .addMainTitle(0, userName, R.drawable.icon_talk, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One listener serves both title buttons, so it dispatches on the
                            // clicked view's id; any other id is ignored.
                            switch (v.getId()) {
                                case R.id.title_ib_left:
                                    finish();
                                    break;
                                case R.id.title_ib_right:
                                    Intent intent = new Intent(UserDynamicInfoActivity.this, CommunityNewMessageActivity.class);
                                    intent.putExtra("message_type", false);
                                    startActivity(intent);
                                    //进入消息页面后隐藏未读消息的红点标志
                                    mTitleBuilder.findViewById2(R.id.bv_unread_msg).setVisibility(View.GONE);
                                    break;
                            }
                        }
                    });
            // A failed unread query only leaves the badge unset and the page still loads; with no
            // unread messages the badge count is not touched at all.
            try {
                List<CommunityMessageBean> messageBeanList = CommunityMessageDao.getInstance().queryUnread();
                //没读过的消息
                if (null != messageBeanList && !messageBeanList.isEmpty()) {
                    ((BadgeView) mTitleBuilder.findViewById2(R.id.bv_unread_msg)).setBadgeCount(messageBeanList.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_user_dynamic_info_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: bindViews creates mTopicHistoryList and mHeaderHolder, which loadData and
        // its callbacks use.
        bindViews();
        loadData();
    }

    private void loadData() {
        // Shows the refresh indicator up front, and loadTopicList's onAfter clears it; the two
        // requests below may finish in either order.
        mTopicHistoryList.setRefreshing(true);
        loadUserInfo();
        loadFirstPage();
    }

    private void loadUserInfo() {
        // The loading dialog stays up until the friend check settles, or until the lookup comes
        // back empty or fails.
        showLoadingDialog();
        List<Long> uids = new ArrayList<>(1);
        uids.add(mUserId);
        ContactService.getInstance().queryUsers(uids, null, new BusinessCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> response) {
                List<User> users = response;
                handleUsers(users);
            }

            public void handleUsers(List<User> users) {
                // The activity may be closing by the time the response arrives, and then no views
                // are touched.
                if (isFinishing()) {
                    return;
                }
                // Only the first user is used, since the request asks for exactly one id.
                if (users == null || users.size() <= 0) {
                    dismissLoadingDialog();
                } else {
                    User user = users.get(0);
                    if (user == null) {
                        dismissLoadingDialog();
                        return;
                    }
                    // From here checkFriendStatus takes over dismissing the loading dialog.
                    bindUserHeader(user);
                    checkFriendStatus(user);
                }
            }

            @Override
            public void onError(Request raw, ResponseException exception) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    private void checkFriendStatus(final User user) {
        // A null id is treated as 0 so the comparison and the request below never unbox null.
        long userId = user.getUserID() == null ? 0 : user.getUserID();
        // On your own page there is no one to add or message, so the whole bar is hidden and no
        // contact check is made.
        if (userId == ZJHApplication.getInstance().getUserID()) {
            dismissLoadingDialog();
            mTopicHistoryBottomBar.setVisibility(View.GONE);
        } else {
            final long finalUserId = userId;
            ContactService.getInstance().checkIsContact(userId, new HttpCallback() {
                @Override
                public void callback(final HttpCallback.HttpResponse2<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    // Posted to the UI thread because the views below may only be changed there;
                    // the callback is not assumed to run on it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // checkIsContact answers in isContact (it leaves data unset).
                            boolean isFriend = response.isContact;
                            // The bar is shown in both branches. The show methods below only
                            // change the visibility of their own buttons.
                            mTopicHistoryBottomBar.setVisibility(View.VISIBLE);
                            if (isFriend) {
                                showSendMsgButton(user);
                            } else {
                                showAddFriendButton(finalUserId);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Not-a-contact layout: only the main button shows, labelled to add the user, while the delete
     * button and spacer are hidden.
     */
    private void showAddFriendButton(final long userId) {
        mTopicHistoryDeleteFriend.setVisibility(View.GONE);
        mMiddleEmptyView.setVisibility(View.GONE);
        mTopicHistoryAddAsNeighbor.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setText(R.string.add_friend);
        // setOnClickListener replaces any earlier listener, so switching between this and
        // showSendMsgButton never stacks handlers.
        mTopicHistoryAddAsNeighbor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDynamicInfoActivity.this, AddContactReasonActivity.class);
                intent.putExtra("extra_user_id", userId);
                startActivity(intent);
            }
        });
    }

    /**
     * Contact layout: delete button, spacer and main button all show, and the main button's label
     * and action switch to chatting.
     */
    private void showSendMsgButton(final User user) {
        mTopicHistoryDeleteFriend.setVisibility(View.VISIBLE);
        mMiddleEmptyView.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setVisibility(View.VISIBLE);
        mTopicHistoryAddAsNeighbor.setText(R.string.send_msg);
        mTopicHistoryAddAsNeighbor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //进入聊天页面
                Intent intent = new Intent(UserDynamicInfoActivity.this, ChatActivity.class);
                // The chat screen receives the id as text, with chat type 1.
                intent.putExtra("userId", DensityUtils.toText(user.getUserID()));
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        });
        mTopicHistoryDeleteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteFriend(user);
            }
        });
    }

    private void confirmDeleteFriend(final User user) {
        // The nickname is formatted into the confirmation message; cancelling does nothing.
        showConfirmDialog(getString(R.string.delete_contact), getString(R.string.delete_friend_msg, user.getNickname()), true, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int which) {
                deleteFriend(user);
            }

            @Override
            public void onNegativeClick(int which) {

            }
        });
    }

    public void deleteFriend(final User user) {
        showSubmitDialog(R.string.processing);
        // The Handler is created on the calling thread, which is the UI thread when this is
        // reached from the confirm dialog.
        ContactService.getInstance().deleteContact2(user.getUserID(), new CallbackHandler(new Handler()) {
            @Override
            public void callbackOnHandler(HttpCallback.HttpResponse2<?> response) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                // On success the contact check runs again, so the bar is redrawn from the server's
                // answer rather than switched locally; a null or error response only shows a
                // failure toast.
                if (response != null && !response.error) {
                    checkFriendStatus(user);
                } else {
                    ToastUtils.show(getApplicationContext(), R.string.delete_contact_failure);
                }
            }
        });
    }

    private void bindUserHeader(User user) {
        // Guards against a response arriving before initRecyclerView has built the header.
        if (mHeaderHolder == null) {
            return;
        }
        ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), mHeaderHolder.mHeadImage, R.drawable.default_headicon);
        mHeaderHolder.mUserName.setText(user.getNickname());
        // Only the exact value "GG" gets the male icon; any other value, null included, gets the
        // female one. The icon goes in the third of the four drawable slots, after the name.
        if ("GG".equals(user.getSex())) {//男用户
            mHeaderHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_male, 0);
        } else {
            mHeaderHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sex_female, 0);
        }
        mHeaderHolder.mUserInfoSign.setText(user.getSign());
        mHeaderHolder.mUserInfoTags.setText(user.getTags());
    }

    private void bindViews() {
        // Fills the @BindView fields and wires clickEmptyView; initRecyclerView then needs the
        // mTopicHistoryList set here.
        ButterKnife.bind(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = mTopicHistoryList.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new ListDividerDecoration(this,
                        1,
                        R.drawable.divider_rec_transparent_12dp));
        // The adapter is given mDynamicList itself, so loadTopicList only has to change that list
        // and notify the wrapper.
        CommunityDynamicAdapter dynamicAdapter = new CommunityDynamicAdapter(this, mDynamicList);
        mAdapter = new HeaderFooterAdapter<>(dynamicAdapter);
        // Inflated against recyclerView for its layout params but not attached; the wrapper adds
        // it as the first row.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_user_info_header, recyclerView, false);
        mHeaderHolder = new HeaderHolder(headerView);
        mAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);

        dynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position is treated as counting the header first: 0 is the header and is
                // ignored, and position 3 reads mDynamicList.get(2).
                if (position <= 0) {
                    return;
                }
                CommunityTopicAndDynamicBean bean = mDynamicList.get(position - 1);
                // Rows of type 1 or with a positive topic id open as topics; every other row opens
                // as a post.
                if (bean.getType() == 1 || bean.getTopic_id() > 0) {
                    openTopicDetail((CommunityTopicBean) bean);
                } else {
                    openDynamicDetail(bean);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Pull-down reloads from the first page; pull-up fetches the next one and is offered only
        // after handleList has set mode BOTH.
        mTopicHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNextPage();
            }
        });
    }

    private void loadFirstPage() {
        mRefreshing = true;
        // Fixed marker sent for the first page; later pages send the page_str returned by the
        // server.
        String sfl = "t0s0";//第一页的分页标识
        loadTopicList(sfl);
    }

    private void loadNextPage() {
        // false makes handleList append to the list instead of replacing it.
        mRefreshing = false;
        loadTopicList(mPageStr);
    }

    private void openDynamicDetail(CommunityTopicAndDynamicBean bean) {
        // The detail screen takes a DynamicItemBean, so each shared field is copied across and the
        // sender is converted separately.
        DynamicItemBean dynamicItemBean = new DynamicItemBean();
        dynamicItemBean.setId(bean.getId());
        dynamicItemBean.setVillage_id(bean.getVillage_id());
        dynamicItemBean.setContent(bean.getContent());
        dynamicItemBean.setSfl_type(bean.getSfl_type());
        dynamicItemBean.setImg_num(bean.getImg_num());
        dynamicItemBean.setTo_range(bean.getTo_range());
        dynamicItemBean.setSender_flowerorknife_num(bean.getSender_flowerorknife_num());
        dynamicItemBean.setFlower_num(bean.getFlower_num());
        dynamicItemBean.setKnife_num(bean.getKnife_num());
        dynamicItemBean.setLike_num(bean.getLike_num());
        dynamicItemBean.setComment_num(bean.getComment_num());
        dynamicItemBean.setCreate_time(bean.getCreate_time());
        dynamicItemBean.setAuto_heat(bean.getAuto_heat());
        dynamicItemBean.setManual_heat(bean.getManual_heat());
        dynamicItemBean.setIs_like(bean.getIs_like());
        dynamicItemBean.setAnonymous(bean.getAnonymous());
        dynamicItemBean.setPictures(bean.getPictures());
        dynamicItemBean.setSender(toDynamicPersonInfo(bean.getSender()));
        dynamicItemBean.setTo(bean.getTo());
        dynamicItemBean.setComments(bean.getComments());
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("dynamic_bean", dynamicItemBean);
        intent.putExtra("village_id", bean.getVillage_id());
        startActivity(intent);
    }

    /**
     * A null sender yields an empty bean rather than null, so the detail screen always receives a
     * sender object.
     */
    private DynamicPersonInfoBean toDynamicPersonInfo(SenderInfoBean senderInfoBean) {
        DynamicPersonInfoBean personInfoBean = new DynamicPersonInfoBean();
        if (senderInfoBean != null) {
            personInfoBean.setUserID(senderInfoBean.getUserID());
            personInfoBean.setNickname(senderInfoBean.getNickname());
            personInfoBean.setTruename(senderInfoBean.getTruename());
            personInfoBean.setUserPhoto(senderInfoBean.getUserPhoto());
            personInfoBean.setSex(senderInfoBean.getSex());
        }
        return personInfoBean;
    }

    private void openTopicDetail(CommunityTopicBean communityTopicBean) {
        Intent intent = new Intent(this, CommunityTopicDetailActivity.class);
        intent.putExtra("topic_bean", communityTopicBean);
        startActivity(intent);
    }

    private void loadTopicList(String sfl) {
        Map<String, Object> params = buildTopicParams(sfl);

        PortBusinessApi.getInstance().getTopicAndDynamics(params, new BusinessCallback<CommunityTopicAndDynamicListBean>() {
            @Override
            public void onSuccess(CommunityTopicAndDynamicListBean response) {
                handleList(response);
            }

            public void handleList(CommunityTopicAndDynamicListBean listBean) {
                if (isFinishing()) {
                    return;
                }
                if (listBean == null) {
                    return;
                }
                List<CommunityTopicAndDynamicBean> topics = listBean.getRows();
                // Stored before the null-rows check, so even a response without rows moves the
                // next-page marker on.
                mPageStr = listBean.getPage_str();
                mHeaderHolder.mAddress.setText(listBean.getSender().getAddress());
                // Null rows show the empty hint but leave the current list and pull mode
                // unchanged.
                if (topics == null) {
                    if (mHeaderHolder != null) {
                        mHeaderHolder.mEmptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // A first-page load replaces the list; a next-page load appends to it.
                if (mRefreshing) {
                    mDynamicList.clear();
                }
                mDynamicList.addAll(topics);

                if (mHeaderHolder != null) {
                    mHeaderHolder.mEmptyView.setVisibility(topics.size() > 0 ? View.GONE : View.VISIBLE);
                }

                // Matches the limit of 15 sent in buildTopicParams. A full page of 15 may have
                // more after it, so pull-up is enabled; 7 rows means the last page, so only
                // pull-down stays. Both numbers must change together.
                if (topics.size() < 15) {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mTopicHistoryList.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Redraws the header and rows from the updated mDynamicList.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request raw, ResponseException exception) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onAfter() {
                if (isFinishing()) {
                    return;
                }
                mTopicHistoryList.onRefreshComplete();
            }
        });
    }


    @OnClick(R.id.ll_community_list_empty)
    public void clickEmptyView() {
        // Taps during a load are ignored so the same requests are not fired twice.
        if (mTopicHistoryList.isRefreshing()) {//数据加载中
            return;
        }
        // Reloads both the header's user info and the first page.
        loadData();
    }


    private Map<String, Object> buildTopicParams(String sfl) {
        Map<String, Object> params = new HashMap<>();
        // The village comes from app-wide state, not the intent; uid selects whose posts are
        // listed.
        params.put("village_id", ZJHApplication.getInstance().getVillageId());
        params.put("uid", mUserId);
        params.put("page_str", sfl);
        params.put("limit", 15);
        return params;
    }

    /**
     * Id of the user whose page this is, read from the launch intent in initTitle.
     */
    private long mUserId;

    @BindView(R.id.prr_community_topic_history_list)
    PullToRefreshRecyclerView mTopicHistoryList;

    @BindView(R.id.ll_community_list_empty)
    LinearLayout mCommunityListEmpty;

    @BindView(R.id.tv_empty_text)
    TextView mEmptyText;

    @BindView(R.id.btn_topic_history_delete_friend)
    Button mTopicHistoryDeleteFriend;

    @BindView(R.id.btn_topic_history_add_as_neighbor)
    Button mTopicHistoryAddAsNeighbor;

    @BindView(R.id.btn_topic_history_middle_empty)
    TextView mMiddleEmptyView;

    @BindView(R.id.ll_topic_history_bottom_bar)
    LinearLayout mTopicHistoryBottomBar;


    /**
     * Shared with CommunityDynamicAdapter: cleared on first-page loads and appended to on
     * next-page loads.
     */
    private List<CommunityTopicAndDynamicBean> mDynamicList = new ArrayList<>();//数据列表

    private HeaderFooterAdapter mAdapter;

    /**
     * Null until initRecyclerView inflates the header.
     */
    private HeaderHolder mHeaderHolder;

    /**
     * Server-supplied marker for the next page, replaced by every response that has a body.
     */
    private String mPageStr;//分页标识
    /**
     * True while the pending request is a first-page load; set just before each request.
     */
    private boolean mRefreshing = false;

    /**
     * Holds the header row's views, filled by ButterKnife from the header layout when constructed.
     */
    static class HeaderHolder {

        @BindView(R.id.iv_user_info_head_image)
        RoundImageView mHeadImage;

        @BindView(R.id.tv_user_info_user_name)
        TextView mUserName;

        @BindView(R.id.tv_user_info_address)
        TextView mAddress;

        @BindView(R.id.tv_user_info_sign)
        TextView mUserInfoSign;

        @BindView(R.id.tv_user_info_tags)
        TextView mUserInfoTags;

        @BindView(R.id.tv_empty_view)
        TextView mEmptyView;

        HeaderHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

    }
}
