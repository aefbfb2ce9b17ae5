/*
 * Shows one community topic as a collapsing header with picture, tag and sign-up state, above a
 * paged RecyclerView. The list's first row holds the topic text and pinned comments, and its later
 * rows are plain comments. onCreate reads the topic id, loadTopic fetches the topic and then calls
 * loadComments, and handleComments splits each page into topComments and comments before
 * TopicAdapter redraws. Clicks from CommentViewHolder store the reply target in selectedPoint and
 * selectedComment and open the input bar, and sendComment posts the reply and patches the list
 * locally. The flags emoticonsShown, keyboardShown and autoScrolling coordinate the keyboard, the
 * emoticon pager and the input bar.
 */
package com.elvafen.rh.ui.activity.community;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PointDetailsBean;
import com.elvafen.rh.bridge.SimpleDataBean;
import com.elvafen.rh.bridge.TopicAbstractBean;
import com.elvafen.rh.bridge.TopicDetailsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.community.holder.CommentViewHolder;
import com.elvafen.rh.ui.activity.community.holder.DividerViewHolder;
import com.elvafen.rh.ui.view.AppBarStateChangeListener;
import com.elvafen.rh.ui.view.ShareView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.DialogHelper;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ScreenUtils2;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.richtext.HtmlImageFitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Receives the comment clicks of every CommentViewHolder it creates, both the list rows and the
 * pinned copies in the header, through the CommentListener methods below.
 */
public class TopicDetailsActivity extends BaseActivity implements CommentViewHolder.CommentListener {
    private TopicAdapter adapter;

    @BindView(R.id.iv_topic_picture)
    ImageView mIvTopicPicture;
    @BindView(R.id.tv_topic_name)
    TextView mTvTopicName;
    @BindView(R.id.tv_topic_remark)
    TextView mTvTopicRemark;
    @BindView(R.id.tv_read_count)
    TextView mTvReadCount;
    @BindView(R.id.ll_empty_view)
    LinearLayout ll_empty_view;
    @BindView(R.id.recycler_view_topic)
    RecyclerView mRecyclerView;
    @BindView(R.id.iBut_reply)
    ImageButton mReplyButton;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_geBack)
    ImageView mIvGeBack;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_container)
    RelativeLayout AppBarContainer;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinator_layout;

    @BindView(R.id.layout_dynamic_comment_input_bar)
    View mInputBar;   //评论view container
    @BindView(R.id.iv_emoticons_normal)
    ImageView mEmotionIcon;
    @BindView(R.id.btn_send)
    Button mSendBtn;
    @BindView(R.id.et_dynamic_send_message)
    PasteEditText mInputText;
    @BindView(R.id.vPager)
    ViewPager mEmotionPager;
    @BindView(R.id.layout_no_net)
    View mLayoutNoNet;

    /**
     * Comes from the "topic_id" extra; -1 means the extra was missing, and onCreate then finishes
     * the activity.
     */
    private int topicId;

    /**
     * Set only when the topic request succeeds with a non-zero topic id. While it is null,
     * TopicAdapter has no rows and the share button does nothing.
     */
    private TopicAbstractBean topicBean;

    //pinned comments
    private List<PointDetailsBean> topComments = new ArrayList<>();
    //non-pinned comments
    private List<PointDetailsBean> comments = new ArrayList<>();   //comment list

    /**
     * Point being replied to, set by onCommentClick or onSubCommentClick and cleared when
     * sendComment's request ends, whether it succeeded or failed.
     */
    private PointDetailsBean selectedPoint;


    private CommentViewHolder commentHolder;   //holder of the point being replied to
    /**
     * Sub-comment being replied to. When it is null, sendComment addresses the point's own sender
     * and sends reply_id 0.
     */
    private PointDetailsBean.CommentsBean selectedComment;

    /**
     * Also decides whether TopicAdapter adds the no-more-data footer row at the end.
     */
    private boolean hasMore = true;   //whether another page may be loaded

    //表情部分
    private List<String> emoticonNames;

    //分页
    private boolean autoScrolling = false;
    /**
     * Total from the first comments page, shown in the header; onActivityResult raises it by one
     * when a new point is added.
     */
    private int totalCount = 0;
    /**
     * Offset sent with the next comments request. loadTopic resets it to 0, and each load-more
     * sets it to the number of comments already held.
     */
    private int pageOffset = 0;
    /**
     * A page that comes back with exactly this many rows is taken to mean another page may follow.
     */
    private int pageSize = 10;
    /**
     * When true, the header row shows the empty view instead of the pinned comments.
     */
    private boolean noComments = false;
    /**
     * False while a comments request is in flight; the scroll listener checks it so that only one
     * load-more runs at a time.
     */
    private boolean commentsLoaded = false;

    /**
     * Used with keyboardHeight in scrollInputIntoView to find where the input bar's top edge lies.
     */
    private int screenHeight;
    /**
     * Measured by watchKeyboard's layout listener with the status bar height subtracted; stays 0
     * until the keyboard has first been seen.
     */
    private int keyboardHeight;
    /**
     * Set once the keyboard has been measured; scrollInputIntoView then waits 300 ms instead of
     * 500 ms.
     */
    private boolean keyboardShown = false;


    /**
     * While true, the layout watcher ignores the keyboard showing or hiding, so swapping the
     * keyboard for emoticons does not close the input bar.
     */
    private boolean emoticonsShown = false;    //emotion viewpager hide or show flag
    private boolean unusedFlag = false;


    /**
     * 初始化标题栏
     */
    @Override
    protected void initTitle() {
        super.initTitle();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any code below touches them.
        ButterKnife.bind(this);

        topicId = getIntent().getIntExtra("topic_id", -1);
        // Without a topic id nothing can be loaded, so the user is told and the activity closes
        // before any view setup.
        if (topicId == -1) {
            ToastUtils.show(this, "未能得到话题信息...");
            finish();
            return;
        }

        screenHeight = ScreenUtils2.getScreenHeight(this);

        mIvTopicPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adapter = new TopicAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // The reply button stays hidden until the topic has loaded successfully.
        mReplyButton.setVisibility(View.GONE);

        initEmoticons();
        // Listeners are wired before loadTopic, so the retry layout and scroll paging work as soon
        // as data arrives.
        bindListeners();

        loadTopic();

        initShare();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page name.
        StatTracker.trackPageStart(this, "onepoint_conversation");//话题
    }

    /**
     * Detects the soft keyboard by how far the coordinator layout's bottom edge moves between
     * layouts. A shrink of more than a third of the display height counts as the keyboard showing,
     * and a growth of that size counts as it hiding. Example: on a 1920 px display the threshold
     * is 640, so a bottom moving from 1800 to 1000 (800 px) opens the input bar.
     */
    private void watchLayoutChanges() {
        coordinator_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int oldH = oldBottom;// 上一次布局的底部位置
                int h = bottom;// 当前布局的底部位置
                int mHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;// 获取屏幕三分之一高度
                // Zero bottoms are skipped so that the first layout, where oldBottom is 0, is not
                // read as a keyboard change.
                if ((oldH != 0 && h != 0) && (oldH - h > mHeight)) {
                    //软键盘弹出
                    if (emoticonsShown) {
                        // The emoticon pager takes the keyboard's place, so the bar is left as it
                        // is.
                        return;
                    }
                    //软键盘弹出且未显示表情时显示输入栏
                    showReplyInput("", true);
                } else if ((oldH != 0 && h != 0) && (h - oldH > mHeight)) {
                    //软键盘回收
                    if (emoticonsShown) {
                        return;
                    }
                    // The keyboard has already gone, so only the bar is hidden and the reply
                    // button brought back.
                    hideInputBar(false);

                }
            }
        });

    }

    /**
     * Both views sit in the bottom bar, whose state loadTopic sets from join_status.
     */
    @OnClick({R.id.rl_cancel_apply, R.id.txt_apply_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_apply_state://状态按钮
                Intent payIntent = new Intent(TopicDetailsActivity.this, CommunityApplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TopicAbstractBean", topicBean);
                payIntent.putExtras(bundle);
                // Request code 1 makes onActivityResult reload the topic when the sign-up screen
                // returns RESULT_OK.
                startActivityForResult(payIntent, 1);
                break;
            case R.id.rl_cancel_apply://取消报名
                showCancelApplyDialog();
                break;

        }
    }

    /**
     * Resets paging and list state, then fetches the topic summary. The first comments page is
     * requested only after that request succeeds.
     */
    private void loadTopic() {
        // With no network, the list and header are hidden and the retry layout is shown, and the
        // icons switch to the dark variants used for the collapsed bar. The retry layout's click
        // listener calls loadTopic again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用");
            mLayoutNoNet.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            AppBarContainer.setVisibility(View.GONE);
            mIvGeBack.setImageResource(R.drawable.icon_back);
            mIvShare.setImageResource(R.drawable.icon_share);
            return;
        }

        // Clearing both lists and resetting pageOffset makes a reload, such as the one after
        // cancelling a sign-up, start again from the first page.
        topComments.clear();
        comments.clear();
        pageOffset = 0;
        commentsLoaded = false;
        adapter.notifyDataSetChanged();

        mRecyclerView.setVisibility(View.VISIBLE);
        AppBarContainer.setVisibility(View.VISIBLE);
        mLayoutNoNet.setVisibility(View.GONE);
        mIvGeBack.setImageResource(R.drawable.title_go_back);
        mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);
        showLoadingDialog();
        PortBusinessApi.getInstance().getTopicAbstract(topicId, new BusinessCallback<TopicAbstractBean>() {
            @Override
            public void onSuccess(TopicAbstractBean responseInfo) {
                TopicAbstractBean bean = responseInfo;
                dismissLoadingDialog();

                // A missing body or a topic id of 0 counts as a topic that does not exist. The
                // empty view then replaces the whole page, including the bottom bar.
                if (bean == null || bean.getTopic_id() == 0) {
                    //获取不到话题时
                    ll_empty_view.setVisibility(View.VISIBLE);
                    mIvGeBack.setImageResource(R.drawable.icon_back);
                    mIvShare.setImageResource(R.drawable.icon_share);
                    mRecyclerView.setVisibility(View.GONE);
                    AppBarContainer.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    return;
                }

                rlBottom.setVisibility(View.VISIBLE);
                mReplyButton.setVisibility(View.VISIBLE);
                ll_empty_view.setVisibility(View.GONE);

                mReplyButton.setVisibility(View.VISIBLE);
                //显示话题内容
                topicBean = bean;
                ImageLoaderUtils.displayImageWithPlaceholder(topicBean.getImg_url(), mIvTopicPicture, R.drawable.yidian_banner);
                mTvTopicName.setText(topicBean.getTopic_title());

                String topic_title = topicBean.getTopic_title();
                // Example: a 14-character title becomes its first 10 characters plus "...", while
                // a title of 10 or fewer characters is used whole.
                if (!TextUtils.isEmpty(topic_title) && topic_title.length() > 10) {
                    topic_title = topic_title.substring(0, 10) + "...";
                }
                mTvTitle.setText(topic_title);
                // The tag label appears only when its text, text color and background color are
                // all non-empty. Both color strings go through Color.parseColor, so they must be
                // in a form it accepts, such as #RRGGBB.
                if (!TextUtils.isEmpty(topicBean.getTags_background_color()) && !TextUtils.isEmpty(topicBean.getTags()) && !TextUtils.isEmpty(topicBean.getTags_color())) {
                    mTvTopicRemark.setVisibility(View.VISIBLE);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(5);
                    drawable.setColor(Color.parseColor(topicBean.getTags_background_color()));
                    mTvTopicRemark.setText(topicBean.getTags());
                    mTvTopicRemark.setTextColor(Color.parseColor(topicBean.getTags_color()));
                    mTvTopicRemark.setBackgroundDrawable(drawable);
                } else {
                    mTvTopicRemark.setVisibility(View.GONE);
                }
                mTvReadCount.setText(topicBean.getRead_nums() + "关注");
                // The price line is hidden first and shown again only for a paid topic the user
                // has not signed up for.
                txtPrice.setVisibility(View.GONE);
                // join_status 0 allows sign-up and 1 offers cancellation. 3, 4 and 5 show a gray
                // disabled button giving the reason, and any other value, including 2, shows a
                // disabled not-started button.
                switch (topicBean.getJoin_status()) {
                    case 0://未报名
                        txtApplyState.setEnabled(true);
                        rlCancelApply.setVisibility(View.GONE);
                        txtApplyState.setVisibility(View.VISIBLE);

                        // A price of exactly 0 means the topic is free; any other price is shown
                        // with the fee.
                        if (topicBean.getPrice() == 0d) {//未报名，免费
                            txtApplyState.setText("免费报名");
                        } else {
                            txtApplyState.setText("我要报名");
                            txtPrice.setVisibility(View.VISIBLE);
                            txtPrice.setText("报名费：¥" + topicBean.getPrice());
                        }
                        break;
                    case 1://可取消报名
                        txtApplyState.setVisibility(View.GONE);
                        rlCancelApply.setVisibility(View.VISIBLE);
                        break;
                    case 3://报名结束
                        txtApplyState.setEnabled(false);
                        txtApplyState.setBackgroundResource(R.drawable.btn_bg_gray);
                        txtApplyState.setText("报名结束");
                        break;
                    case 4://活动已经结束
                        txtApplyState.setEnabled(false);
                        txtApplyState.setBackgroundResource(R.drawable.btn_bg_gray);
                        txtApplyState.setText("活动结束");
                        break;
                    case 5://人满
                        txtApplyState.setEnabled(false);
                        txtApplyState.setBackgroundResource(R.drawable.btn_bg_gray);
                        txtApplyState.setText("人数已满");
                        break;
                    default:
                        txtApplyState.setText("报名未开始");
                        txtApplyState.setBackgroundResource(R.drawable.btn_bg_gray);
                        txtApplyState.setEnabled(false);
                }
                // The first page is requested only now, so TopicAdapter already has a topicBean
                // when the comment rows arrive.
                loadComments(false);

            }

            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();

                // On failure the empty view replaces the list and header, while the bottom bar
                // keeps its current visibility.
                ll_empty_view.setVisibility(View.VISIBLE);
                mIvGeBack.setImageResource(R.drawable.icon_back);
                mIvShare.setImageResource(R.drawable.icon_share);
                mRecyclerView.setVisibility(View.GONE);
                AppBarContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests one page at the current pageOffset. loadMore tells handleComments whether the rows
     * are appended to the list or taken as the first page.
     */
    private void loadComments(final boolean loadMore) {
        showLoadingDialog();
        PortBusinessApi.getInstance().getTopicPoints(topicId, pageOffset, pageSize, new BusinessCallback<TopicDetailsBean>() {
            @Override
            public void onSuccess(TopicDetailsBean responseInfo) {
                TopicDetailsBean bean = responseInfo;
                dismissLoadingDialog();
                handleComments(bean, loadMore);
                // Set after handling and in both callbacks, so a failed request does not block
                // later load-more attempts.
                commentsLoaded = true;
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();
                commentsLoaded = true;
            }
        });
    }

    /**
     * Example with pageSize 10: a page of 10 rows leaves hasMore true, while a page of 4 sets it
     * false and adds the footer row. An empty or null first page sets noComments, so the header
     * shows the empty view.
     */
    private void handleComments(TopicDetailsBean bean, boolean loadMore) {
        if (loadMore) {
            if (bean == null) {
                hasMore = false;
                // An empty later page means the list has ended, not that the topic has no
                // comments, so noComments stays false.
                noComments = false;
                adapter.notifyDataSetChanged();
                return;
            }
            List<PointDetailsBean> rows = bean.getRows();
            if (rows == null || rows.size() == 0) {
                hasMore = false;
                noComments = false;
                adapter.notifyDataSetChanged();
            } else {
                hasMore = (rows.size() != pageSize ? false : true);
                appendComments(rows);
            }
        } else {
            if (bean == null) {
                noComments = true;
                hasMore = false;
                adapter.notifyDataSetChanged();
                return;
            }
            // Only the plain list is cleared here; loadTopic clears topComments before its first
            // request.
            comments.clear();

            List<PointDetailsBean> rows = bean.getRows();
            totalCount = bean.getTotal();//总数

            if (rows == null || rows.size() == 0) {
                noComments = true;
                hasMore = false;
                adapter.notifyDataSetChanged();
            } else {
                hasMore = (rows.size() != pageSize ? false : true);
                appendComments(rows);
            }
        }
    }

    /**
     * Points with is_top == 1 go to topComments, which the header row shows, and all others go to
     * comments, which become list rows. Each list keeps the server's order.
     */
    private void appendComments(List<PointDetailsBean> list) {
        noComments = false;
        for (int i = 0; i < list.size(); ++i) {
            PointDetailsBean point = list.get(i);
            if (point.getIs_top() == 1) {
                topComments.add(point);
            } else {
                comments.add(point);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires every click, text, scroll and app-bar listener; onCreate calls it once, before the
     * first load.
     */
    private void bindListeners() {
        //标题栏的返回键
        mIvGeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The no-network layout doubles as a retry button.
        mLayoutNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopic();
            }
        });

        mReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkHouseBeforeSuccess runs the callback only after its own checks pass. A
                // village id of 0 then stops the user with a notice whose buttons do nothing.
                LoginChecker.getInstance().checkHouseBeforeSuccess(TopicDetailsActivity.this, new LoginChecker.SuccessCallback() {
                    @Override
                    public void success() {
                        if (ZJHApplication.getInstance().getVillageId() == 0) {
                            showConfirmDialog("提示", "您还未关联项目，请先关联项目", new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int which) {
                                }

                                @Override
                                public void onNegativeClick(int which) {
                                }
                            });
                            return;
                        }
                        Intent topicIntent = new Intent(TopicDetailsActivity.this, CreateCommunityTopicActivity.class);
                        topicIntent.putExtra("topic_id", topicId);
                        // Request code 35 makes onActivityResult insert the returned point at the
                        // top of the list.
                        startActivityForResult(topicIntent, 35);
                    }
                });
            }
        });

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });

        mInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmotionPager.setVisibility(View.GONE);
            }
        });

        mEmotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmoticons();
            }
        });

        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Limits input to 100 characters: at 101 or more, the text is cut to its first 100
                // and the cursor moves to the end. Setting the text fires this method again, but
                // with 100 characters it does nothing more.
                if (s.length() >= 101) {
                    ToastUtils.show(TopicDetailsActivity.this, "内容长度超限");
                    CharSequence sequence = s.subSequence(0, 100);
                    mInputText.setText(sequence);
                    mInputText.setSelection(sequence.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Logger.logDebug("setOnEditorActionListener", "IME_ACTION_SEND");
                    sendInput();
                }
                // Returning true consumes every editor action, not just send.
                return true;
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // While the no-network or empty state hides the header, that state owns the icons,
                // so collapse changes are ignored.
                if (AppBarContainer.getVisibility() == View.GONE) {
                    return;
                }
                // When collapsed, the bar shows the short title with dark icons; otherwise it
                // hides the title and uses white icons over the picture.
                if (state == State.COLLAPSED) {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mIvGeBack.setImageResource(R.drawable.icon_back);
                    mIvShare.setImageResource(R.drawable.icon_share);
                } else {
                    mTvTitle.setVisibility(View.GONE);
                    mIvGeBack.setImageResource(R.drawable.title_go_back);
                    mIvShare.setImageResource(R.drawable.topic_nav_icon_share_white);


                }
            }

            @Override
            public void onOffsetValueChanged(int offsetValue) {

            }
        });

        watchLayoutChanges();


        // Any scroll not started by scrollInputIntoView closes the input bar and the keyboard.
        // When scrolling stops on the last row, the next page is requested.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // autoScrolling is set while scrollInputIntoView scrolls the list to keep a reply
                // anchor visible, so that scroll must not close the bar it is making room for.
                if (autoScrolling) {
                    return;
                }
                hideInputBar(true);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();//size
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: //滑动停止，判断列表滚动位置
                        if (visibleItemCount > 0) {
                            // When hasMore is false the last row is the footer, and the hasMore
                            // check below ends paging there.
                            if (lastVisibleItemPosition == (totalItemCount - 1)) {
                                if (!hasMore) {
                                    return;
                                }
                                if (!commentsLoaded) {
                                    return;
                                }
                                // Example: 2 pinned and 8 plain comments give an offset of 10, the
                                // index of the first comment not yet loaded.
                                pageOffset = topComments.size() + comments.size();
                                // Cleared before the request, so further idle events at the bottom
                                // do not start a duplicate load.
                                commentsLoaded = false;
                                loadComments(true);
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在滑动
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //惯性滑动
                        break;
                }
            }
        });


        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(v);
            }
        });
    }


    /**
     * Does nothing until the topic has loaded. Otherwise it fills a ShareView with the topic's
     * title, introduction, absolute image URL and a link built from the topic id, and shows it in
     * a popup at the bottom.
     */
    private void showShareDialog(View v) {
        if (topicBean == null) {
            return;
        }
        StatTracker.trackEvent(this, "onepoint_conversation_share", null);//话题分享

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
        ShareView shareView = (ShareView) contentView.findViewById(R.id.share_view);
        final ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        shareView.setSharedType(0);
        shareView.setSharedTitle(topicBean.getTopic_title());
        shareView.setContent(topicBean.getTopic_introduction());
        shareView.setImageUrl(ImageLoaderUtils.toAbsoluteUrl(topicBean.getImg_url()));
        shareView.setContentUrl("https://h5.topics.example/share/info/topic?topic_id=" + topicBean.getTopic_id());
        // The popup is focusable, so it takes key and touch input while it is open.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set together with outside-touchable, so a touch outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());// 设置背景
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);// 设置进入退出动画

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to half alpha while the popup is open.
        // ShareDismissListener restores it on every dismiss, including one from the close button.
        AndroidUtils.setWindowAlpha(this, 0.5f);
        popupWindow.setOnDismissListener(new ShareDismissListener());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The bar and keyboard close even when the text is empty; in that case nothing is sent.
     */
    private void sendInput() {

        hideInputBar(true);
        String text = mInputText.getText().toString();
        if (TextUtils.isEmpty(text)) {  //空白评论处理
            return;
        }
        sendComment(text);
    }



    /**
     * Builds two emoticon pages from 35 names and starts with the input bar hidden.
     */
    private void initEmoticons() {

        mInputBar.setVisibility(View.GONE);

        List<View> views = new ArrayList<View>();
        emoticonNames = buildEmoticonNames(35);


        View gv1 = createEmoticonPage(1);
        View gv2 = createEmoticonPage(2);
        views.add(gv1);
        views.add(gv2);

        mEmotionPager.setAdapter(new ExpressionPagerAdapter(views));
    }

    /**
     * Page 1 holds the first 20 names (ee_1 to ee_20) and page 2 the remaining 15 (ee_21 to
     * ee_35). Each page ends with a delete key, giving 21 and 16 cells. Any other page number
     * gives a page with only the delete key.
     */
    private View createEmoticonPage(int page) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        final List<String> subList = new ArrayList<>();
        if (page == 1) {
            subList.addAll(emoticonNames.subList(0, 20));
        } else if (page == 2) {
            subList.addAll(emoticonNames.subList(20, emoticonNames.size()));
        }
        subList.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, subList);
        gridView.setAdapter(expressionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        // Each name is read as a public static String field of SmileUtils, and its
                        // value is turned into styled text. A name with no such field throws, and
                        // the catch below only logs it.
                        Field field = clz.getField(filename);
                        mInputText.append(SmileUtils.getSmiledText(TopicDetailsActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mInputText.getText())) {
                            int selectionStart = mInputText.getSelectionStart();// 获取光标的位置
                            // With the cursor at position 0 there is nothing before it, so the
                            // delete key does nothing.
                            if (selectionStart > 0) {
                                String body = mInputText.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                // If the text from the last "[" before the cursor up to the cursor
                                // is a SmileUtils key, the whole emoticon is removed; otherwise
                                // only the one character before the cursor is removed.
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        mInputText.getEditableText().delete(i, selectionStart);
                                    else
                                        mInputText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    mInputText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        return view;


    }

    /**
     * Returns the names ee_1 to ee_t; a t of 35 gives 35 names, and any t below 1 gives an empty
     * list.
     */
    public List<String> buildEmoticonNames(int t) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= t; i++) {
            list.add(("ee_" + i));
        }
        return list;
    }


    /**
     * Adds a global layout listener that measures the keyboard as the root view's height minus the
     * visible frame's height. A value counts only when it exceeds a third of the root height. The
     * method then schedules the scroll that keeps anchorView above the input bar.
     */
    private void watchKeyboard(final View anchorView) {

        int[] location = new int[2];
        mInputBar.getLocationOnScreen(location);
        mInputBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mInputBar.getWindowVisibleDisplayFrame(r);
                int screenHeight = mInputBar.getRootView().getHeight();
                // Example: a root height of 1920 and a visible frame of 1100 give 820, which is
                // over the 640 threshold, so 820 minus the status bar height is stored.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                if (keyboardHeight > (screenHeight / 3)) {
                    //键盘显示了而且高度大于屏幕的1/3
                    TopicDetailsActivity.this.keyboardHeight = keyboardHeight - DensityUtils.getStatusBarHeight(TopicDetailsActivity.this);
                    keyboardShown = true;
                }
            }
        });

        scrollInputIntoView(anchorView);
    }

    /**
     * Reads the anchor's screen position now but its height only after a delay, once the keyboard
     * has had time to open. If the anchor's bottom would sit under the input bar, the list scrolls
     * by the overlap.
     */
    private void scrollInputIntoView(final View anchor) {
        int delay = keyboardShown ? 300 : 500;
        final int[] location = new int[2];


        anchor.getLocationOnScreen(location);//回复的位置
        final int bottomY = location[1];
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = anchor.getHeight();
                int navHeight = AndroidUtils.getNavigationBarHeight(TopicDetailsActivity.this);
                int bottom = bottomY + height - navHeight;
                // Example: a screenHeight of 1920, a keyboardHeight of 800 and a 120 px bar put
                // the bar's top at 1000. An anchor at y 1100 with height 100 and no navigation bar
                // ends at 1200, so the list scrolls up by 200.
                int inputTop = screenHeight - keyboardHeight - mInputBar.getHeight();
                if (bottom > inputTop) {
                    // The flag keeps the scroll listener from closing the bar, and it is cleared
                    // 800 ms later, after the smooth scroll has run.
                    autoScrolling = true;
                    mRecyclerView.smoothScrollBy(0, bottom - inputTop);

                    Logger.logError("mRecyclerView_smoothScrollBy","bottomY - targetY="+(bottom - inputTop));
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoScrolling = false;
                        }
                    }, 800);
                }
            }
        }, delay);
    }

    /**
     * keyboardShown is true when the layout watcher calls this, because the keyboard is already
     * open and need not be requested again. An empty hint leaves the previous hint in place.
     */
    private void showReplyInput(String hint, boolean keyboardShown) {

        if (mReplyButton.getVisibility() == View.VISIBLE) {
            mReplyButton.setVisibility(View.GONE);
        }

        mInputBar.setVisibility(View.VISIBLE);
        mInputText.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            mInputText.setHint(hint);
        }

        if (!keyboardShown) {
            //键盘尚未弹出时主动弹出
            KeyboardUtils.showSoftInput(this, mInputText);
        }
        // Opening the input bar always returns to keyboard mode and clears emoticonsShown.
        hideEmoticons();
    }

    private void hideEmoticons() {
        emoticonsShown = false;
        mEmotionPager.setVisibility(View.GONE);
    }

    /**
     * emoticonsShown is set before the keyboard is hidden, so watchLayoutChanges ignores the
     * layout change that follows and the bar stays open.
     */
    private void showEmoticons() {
        emoticonsShown = true;
        mEmotionPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftInput(this, mInputText);
    }

    /**
     * Hides the emoticons and the input bar at once and brings the reply button back 300 ms later.
     * Callers pass withKeyboard false when the keyboard has already closed on its own.
     */
    private void hideInputBar(boolean withKeyboard) {
        mEmotionPager.setVisibility(View.GONE);
        mInputBar.setVisibility(View.GONE);
        if (withKeyboard) {
            KeyboardUtils.hideSoftInput(this, mInputText);
        }

        mInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mReplyButton.getVisibility() == View.GONE) {
                            mReplyButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }, 300);

    }


    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "onepoint_conversation");
        // Closes the keyboard so it is not left open while the activity is paused.
        KeyboardUtils.hideSoftInput(this, mInputText);
    }

    /**
     * Replying to a point: selectedComment is cleared so that sendComment addresses the point's
     * sender. The row's reply button is the anchor kept above the input bar.
     */
    @Override
    public void onCommentClick(CommentViewHolder holder, PointDetailsBean point) {
        commentHolder = holder;
        selectedPoint = point;
        selectedComment = null;
        showReplyInput("回复 " + point.getSender().getNickname(), false);
        watchKeyboard(holder.getReplyButton());
    }

    /**
     * Replying to a sub-comment: the owning row's holder and the point are stored together with
     * the comment, and that comment's sender becomes the reply target.
     */
    @Override
    public void onSubCommentClick(CommentViewHolder.SubViewHolder holder, PointDetailsBean point, PointDetailsBean.CommentsBean comment) {
        commentHolder = holder.getOwner();
        selectedPoint = point;
        selectedComment = comment;
        showReplyInput("回复 " + comment.getSender().getNickname(), false);
        watchKeyboard(holder.getItemView());
    }

    /**
     * Changes the like state locally only after the server accepts the request.
     */
    @Override
    public void onEndorseClick(final CommentViewHolder holder, final PointDetailsBean point) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }
        PortBusinessApi.getInstance().likePoint(point.getPoint_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                String data = responseInfo;
                // Example: is_like 0 with like_num 5 becomes is_like 1 with like_num 6. The count
                // is updated before is_like, so it still reads the old state.
                int likeState = point.getIs_like() == 0 ? 1 : 0;
                point.setLike_num(point.getIs_like() == 0 ? point.getLike_num() + 1 : point.getLike_num() - 1);
                point.setIs_like(likeState);
                holder.bindLikeState(point, true);
                StatTracker.trackEvent(TopicDetailsActivity.this, "onepoint_conversation_praise", null);

            }

            @Override
            public void onError(Request request, ResponseException ex) {
                ToastUtils.show(getApplicationContext(), ex.getMessage());
            }
        });
    }

    @Override
    public void onDeleteClick(final int position, final PointDetailsBean point) {

        PortBusinessApi.getInstance().deletePoint(point.getPoint_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                String data = responseInfo;
                ToastUtils.show(TopicDetailsActivity.this, "删除成功");
                // position is the adapter position and the header takes position 0, so the point
                // sits at position - 1 in comments.
                comments.remove(position - 1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                ToastUtils.show(getApplicationContext(), ex.getData());
            }
        });
    }


    @BindView(R.id.txt_apply_state)
    TextView txtApplyState;
    @BindView(R.id.txt_price)
    TextView txtPrice;
    @BindView(R.id.rl_cancel_apply)
    RelativeLayout rlCancelApply;//底部左侧相对布局


    /**
     * 取消报名提示框
     */
    private void showCancelApplyDialog() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_cancal_apply, null);
        final EditText editContent = (EditText) contentView.findViewById(R.id.edit_note);
        TextView txtCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
        TextView txtConfirm = (TextView) contentView.findViewById(R.id.txt_confirm);

        final Dialog dialog = DialogHelper.createDialog(this, contentView, true, Gravity.CENTER);
        dialog.show();
        editContent.setFocusable(true);
        editContent.setFocusableInTouchMode(true);
        editContent.requestFocus();
        // Closes the reply bar and its keyboard so that only the dialog's field takes input.
        hideInputBar(true);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on confirm even when the reason is empty; the user then sees a
                // notice and must open it again.
                dialog.dismiss();
                if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                    ToastUtils.show(TopicDetailsActivity.this, "取消报名原因不能为空");
                } else {
                    cancelApply(editContent.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 取消报名
     *
     * @param reason 取消原因
     */
    private void cancelApply(String reason) {
        // Sends the topic id as a string together with the trimmed reason. On success, loadTopic
        // runs again and rebuilds the bottom bar from the new join_status.
        showLoadingDialog();
        PortBusinessApi.getInstance().cancelTopic(topicBean.getTopic_id() + "", reason, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                String data = responseInfo;
                dismissLoadingDialog();
                ToastUtils.show(TopicDetailsActivity.this, "成功取消报名");
                loadTopic();

                KeyboardUtils.hideSoftInput(TopicDetailsActivity.this, mInputText);
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();
                ToastUtils.show(TopicDetailsActivity.this, ex.getData());
            }
        });

    }

    /**
     * Posts a reply to selectedPoint, or to selectedComment when one is set. It then shows the
     * reply without reloading by appending a locally built comment to the point.
     */
    private void sendComment(final String text) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }
        if (commentHolder == null && selectedPoint == null) {
            return;
        }
        // Example: a reply to a point sends the point sender's user id with reply_id 0, while a
        // reply to a sub-comment sends that comment's sender and its comment_id.
        long to_id = selectedPoint.getSender().getUser_id();
        int reply_id = 0;
        if (selectedComment != null) {
            to_id = selectedComment.getSender().getUser_id();
            reply_id = selectedComment.getComment_id();
        }


        PortBusinessApi.getInstance().commentPoint(selectedPoint.getPoint_id(), text, to_id, reply_id, new BusinessCallback<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean responseInfo) {
                SimpleDataBean bean = responseInfo;
                if (bean == null) {
                    ToastUtils.show(getApplicationContext(), "回复出错了..");
                    return;
                }

                PointDetailsBean.CommentsBean comment = new PointDetailsBean.CommentsBean();
                comment.setComment_id(bean.getComment_id());
                comment.setContent(text);
                // The time is stored in seconds, so milliseconds are divided by 1000.
                comment.setCreate_time(System.currentTimeMillis() / 1000);

                if (selectedComment == null) {
                    comment.setReplier_name(selectedPoint.getSender().getNickname());
                } else {
                    comment.setReplier_name(selectedComment.getSender().getNickname());
                }

                // The sender is built from the stored login info, so the new comment shows the
                // signed-in user.
                LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
                sender.setUser_id(loginInfo.getUserID());
                sender.setNickname(loginInfo.getNickname());
                sender.setTruename(loginInfo.getTruename());
                sender.setUserPhoto(loginInfo.getUserPhoto());
                sender.setSex(loginInfo.getSex());
                comment.setSender(sender);
                if (selectedPoint.getComments() == null) {
                    selectedPoint.setComments(new ArrayList<PointDetailsBean.CommentsBean>());
                }
                selectedPoint.getComments().add(comment);
                // A point keeps only its last three comments, so adding a fourth removes the
                // oldest, while comment_num still counts every comment. Example: 3 comments with
                // comment_num 7 become 3 comments with comment_num 8.
                if (selectedPoint.getComments().size() > 3) {
                    selectedPoint.getComments().remove(0);
                }
                selectedPoint.setComment_num(selectedPoint.getComment_num() + 1);
                adapter.notifyDataSetChanged();
                Logger.logDebug(TopicDetailsActivity.this.getClass().getSimpleName(), "回复成功..............");

                if (selectedComment == null) {
                    StatTracker.trackEvent(TopicDetailsActivity.this, "onepoint_conversation_pinglun", null); //话题评论
                } else {
                    StatTracker.trackEvent(TopicDetailsActivity.this, "onepoint_conversation_pinglun_reply", null);//话题回复
                }

                // Both success and failure clear the input and the reply target, so the next reply
                // must pick a target again.
                mInputText.setText("");
                commentHolder = null;
                selectedPoint = null;
                selectedComment = null;
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                Logger.logDebug(TopicDetailsActivity.this.getClass().getSimpleName(), "回复失败..............");
                ToastUtils.show(getApplicationContext(), ex.getMessage());
                mInputText.setText("");
                commentHolder = null;
                selectedPoint = null;
                selectedComment = null;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 35 inserts the point returned as JSON in "point_bean" at the top of the plain
        // list whenever data is present, whatever the resultCode. Requests 22 and 1 act only on
        // RESULT_OK: 22 reloads the first comments page and 1 reloads the whole topic.
        if (requestCode == 35 && data != null) {
            String beanJson = data.getStringExtra("point_bean");
            Gson gson = new Gson();
            PointDetailsBean bean = gson.fromJson(beanJson, PointDetailsBean.class);
            if (bean != null) {
                noComments = false;
                comments.add(0, bean);
                totalCount++;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 22 && resultCode == RESULT_OK) {
            loadComments(false);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            loadTopic();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_topic_details;
    }

    /**
     * Row 0 is the topic header, holding either the pinned comments or the empty view. Rows 1 to
     * comments.size() are plain comments, and one footer row follows when hasMore is false.
     */
    private class TopicAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // There are no rows at all until the topic has loaded.
            if (topicBean == null) {
                return 0;
            }

            // Example: 3 comments with hasMore false give 5 rows (header, 3 comments, footer);
            // with hasMore true they give 4 rows.
            int count = comments.size() + 1;
            if (count != 0 && !hasMore) {
                ++count;
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {//头部
                return new HeadLayoutHolder(LayoutInflater.from(TopicDetailsActivity.this).inflate(R.layout.topic_datails_head_layout, parent, false));
            } else if (viewType == 1) {//评论view
                return new CommentViewHolder(LayoutInflater.from(TopicDetailsActivity.this).inflate(R.layout.item_topic_details, parent, false));
            }
            //底部没有更多数据
            DividerViewHolder viewHolder = new DividerViewHolder(LayoutInflater.from(TopicDetailsActivity.this).inflate(R.layout.item_no_more_data, parent, false));
            viewHolder.setDividerVisible(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadLayoutHolder) {//头部
                HeadLayoutHolder head = (HeadLayoutHolder) holder;
                head.bindTopic(topicBean);   //话题内容
                head.setCommentTotal(totalCount);  //列表的评论数

                if (noComments) {
                    head.showEmptyView();  //没有评论的时候显示
                } else {
                    head.bindRecommend(topComments);  //显示置顶评论
                }
            }


            if (holder instanceof CommentViewHolder) { //评论viewholder
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                commentHolder.setListener(TopicDetailsActivity.this);
                // A row gets a divider unless it is the last comment above the footer. Example:
                // with 5 rows and no more pages, positions 1 and 2 get one and position 3 does
                // not.
                boolean divider = (hasMore || position < getItemCount() - 2);
                // position - 1 skips the header row.
                commentHolder.bindData(comments.get(position - 1), true, divider);
            }
        }


        /**
         * Must agree with getItemCount: type 0 is the header, type 2 is the footer and is used
         * only when hasMore is false, and type 1 is every comment row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {   //头部信息
                return 0;
            }
            if (!hasMore && (position == getItemCount() - 1)) {//最后的位置的viewtype
                return 2;
            }
            return 1;//评论viewholder
        }
    }


    /**
     * Header row holding the topic introduction, the HTML details in a WebView, the comment total,
     * and a container with either the pinned comments or the no-comment view.
     */
    class HeadLayoutHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_topic_des)
        TextView mTvTopicDes;    //简介
        @BindView(R.id.tv_topic_details)
        WebView mTvTopicDetails;    //详情
        @BindView(R.id.ll_container_recommend)
        LinearLayout mLlContainerRecommend;   //评论
        @BindView(R.id.tv_total)
        TextView tv_total;
        View itemView;
        View emptyView;

        HeadLayoutHolder(View v) {
            super(v);
            itemView = v;
            // The empty view is inflated once per holder and reused each time showEmptyView runs.
            emptyView = View.inflate(itemView.getContext(), R.layout.layout_no_comment, null);
            ButterKnife.bind(this, itemView);
            // Stays hidden until bindRecommend or showEmptyView fills it.
            mLlContainerRecommend.setVisibility(View.GONE);
        }

        public void setCommentTotal(int total) {
            // Example: a total of 12 gives "评论列表(12)", while a total of 0 gives just "评论列表".
            tv_total.setText("评论列表" + (total == 0 ? "" : "(" + total + ")"));
        }

        public void bindTopic(TopicAbstractBean topicAbstractBean) {
            mTvTopicDes.setText(topicAbstractBean.getTopic_introduction());
            // The content first passes through HtmlImageFitter.scaleImages and is then loaded into
            // the WebView as UTF-8 HTML.
            mTvTopicDetails.loadDataWithBaseURL(null, HtmlImageFitter.scaleImages(topicAbstractBean.getTopic_content()), "text/html", "UTF-8", null);
        }

        public void bindRecommend(List<PointDetailsBean> topComments) {
            // Views from the previous bind are removed and the container hidden, so an empty list
            // leaves nothing on screen.
            mLlContainerRecommend.removeAllViews();
            mLlContainerRecommend.setVisibility(View.GONE);
            if (topComments == null || topComments.size() == 0) {
                return;
            }
            for (int i = 0; i < topComments.size(); i++) {
                PointDetailsBean point = topComments.get(i);
                CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(TopicDetailsActivity.this).inflate(R.layout.item_topic_details, mLlContainerRecommend, false));
                holder.setListener(TopicDetailsActivity.this);
                holder.setRecommendVisible(true);
                // Each pinned comment gets its own CommentViewHolder, created here rather than
                // recycled, with this activity as listener so its clicks reach the same reply and
                // like handlers. The third argument is true only for the last one.
                holder.bindData(point, true, i == topComments.size() - 1);
                mLlContainerRecommend.addView(holder.getItemView());
            }
            if (topComments.size() > 0) {
                mLlContainerRecommend.setVisibility(View.VISIBLE);
            }
        }

        //没有评论的时候
        public void showEmptyView() {
            mLlContainerRecommend.removeAllViews();
            mLlContainerRecommend.addView(emptyView);
            // Tapping the empty view opens the new-point screen with request code 35, like the
            // reply button but without the village check.
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginChecker.getInstance().checkHouseBeforeSuccess(TopicDetailsActivity.this, new LoginChecker.SuccessCallback() {
                        @Override
                        public void success() {
                            Intent topicIntent = new Intent(TopicDetailsActivity.this, CreateCommunityTopicActivity.class);
                            topicIntent.putExtra("topic_id", topicId);
                            startActivityForResult(topicIntent, 35);
                        }
                    });
                }
            });
            mLlContainerRecommend.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Restores full window alpha after showShareDialog dimmed it to 0.5.
     */
    private class ShareDismissListener implements PopupWindow.OnDismissListener {

        public ShareDismissListener() {
        }

        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(TopicDetailsActivity.this, 1f);
        }
    }

}
