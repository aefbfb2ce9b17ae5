/*
 * Shows one community post (a "point") and its comments, loaded by the id in the starting intent,
 * and lets the user like it, reply to it or to a comment, and delete their own post or comments.
 * onCreate checks the id, wires the input listeners, builds the emoticon pager and starts
 * loadPointDetails. The loaded post is stored in pointDetails and drawn by renderDetails into the
 * top and bottom containers. A click on the post or a comment sets replyComment and opens the
 * input bar, and sendComment then postComment use replyComment to pick the reply target, appending
 * the new comment locally on success. Deletions go through a bottom popup and either finish the
 * activity or re-render the screen.
 */
package com.elvafen.rh.ui.activity.community;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.easemob.chatui.widget.PasteEditText;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PointDetailsBean;
import com.elvafen.rh.bridge.SimpleDataBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.community.holder.CommentViewHolder;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 点评详情
 */
public class CommentDetailsActivity extends BaseActivity implements CommentViewHolder.CommentListener {
    /**
     * Holder for the post view at the top. It is replaced on each renderDetails and by
     * onCommentClick, and is used to create comment rows and to update the like and comment
     * counts.
     */
    private CommentViewHolder commentViewHolder;
    /**
     * Id from the "point_id" extra; -1 means it is missing, and onCreate then closes the activity.
     */
    private int pointId;
    /**
     * Names ee_1 to ee_35, split across the two emoticon pages.
     */
    private List<String> emotionNames;
    /**
     * Last loaded post. It is null until loadPointDetails succeeds, and is then changed in place
     * by likes, new comments and deletions.
     */
    private PointDetailsBean pointDetails;
    /**
     * Comment being replied to, or null when the reply targets the post itself. It is reset after
     * every post attempt.
     */
    private PointDetailsBean.CommentsBean replyComment;
    /**
     * Keyboard height in pixels as measured in listenKeyboardHeight; it stays 0 until an open
     * keyboard is seen.
     */
    private int keyboardHeight;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.ll_container_top)
    LinearLayout mLlContainerTop;
    @BindView(R.id.ll_container_bottom)
    LinearLayout mLlContainerBottom;
    @BindView(R.id.tv_comment_count)
    TextView mTvCommentCount;
    @BindView(R.id.layout_dynamic_comment_input_bar)
    View mInputBar;
    @BindView(R.id.et_dynamic_send_message)
    PasteEditText mInputText;
    @BindView(R.id.iv_emoticons_normal)
    ImageView mEmotionIcon;
    @BindView(R.id.btn_send)
    Button mSendBtn;
    @BindView(R.id.vPager)
    ViewPager mEmotionPager;


    /**
     * Restores full window opacity when the delete popup closes, undoing the 0.6 dimming applied
     * in showDeleteMenu.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(CommentDetailsActivity.this, 1.0f);
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.comment_detail);
    }

    /**
     * Shows a bottom popup with delete and cancel buttons. at is -1 to delete the whole post;
     * otherwise it is the index of a comment in pointDetails' comment list. Both buttons dismiss
     * the popup, which lets PopupDismissListener restore the window opacity.
     */
    private void showDeleteMenu(View anchor, int at) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_topic_delete, null);
        final TextView deleteView = (TextView) contentView.findViewById(R.id.tv_delete_topic);
        final TextView cancelView = (TextView) contentView.findViewById(R.id.tv_cancel_topic);

        final PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setAnimationStyle(R.style.PopupWindowFilter);
        pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        // Dimming happens after the popup is shown, and the listener set next undoes it on any
        // dismissal.
        AndroidUtils.setWindowAlpha(this, 0.6f);
        pw.setOnDismissListener(new PopupDismissListener());

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (at == -1) {//删除动态
                    deletePoint();
                } else {//删除评论
                    deleteComment(at);
                }
                pw.dismiss();

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // -1 is the default when the extra is absent, so a missing id shows an error toast and
        // finishes before any view setup or network call.
        pointId = getIntent().getIntExtra("point_id", -1);
        if (pointId == -1) {
            ToastUtils.show(this, "获取数据有误...");
            finish();
            return;
        }
        // Content stays hidden until renderDetails has data to show.
        mScrollView.setVisibility(View.GONE);
        setListeners();
        initEmotionPager();
        loadPointDetails();
    }

    private void setListeners() {
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        mEmotionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionPanel();
            }
        });

        // Tapping the text field closes the emoticon pager so the pager and the keyboard are not
        // both open.
        mInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmotionPager.setVisibility(View.GONE);
            }
        });
        // The keyboard's send key posts the comment. true is returned for every action, so the
        // editor's default handling never runs.
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Logger.logDebug("setOnEditorActionListener", "IME_ACTION_SEND");
                    sendComment();
                }
                return true;
            }
        });

        // Any touch on the content hides the input bar, the pager and the keyboard; returning
        // false lets the scroll view still scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputPanel();
                return false;
            }
        });
    }

    /**
     * Deletes the whole post. On success it returns RESULT_OK to the starting activity and closes;
     * on failure it shows a retry toast and stays open.
     */
    private void deletePoint() {
        PortBusinessApi.getInstance().deletePoint(pointId, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onPointDeleted(result);
            }

            public void onPointDeleted(String result) {
                setResult(RESULT_OK);
                finish();
            }


            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(CommentDetailsActivity.this, "删除失败，请重试！");
            }
        });
    }

    /**
     * Deletes the comment at position in pointDetails' list. On success it removes the comment
     * locally and re-renders, so the long-click indexes bound in renderDetails match the shorter
     * list, then sets RESULT_OK without closing.
     */
    private void deleteComment(final int position) {
        PortBusinessApi.getInstance().deletePointComment(pointDetails.getComments().get(position).getComment_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onCommentDeleted(result);
            }

            public void onCommentDeleted(String result) {
                pointDetails.getComments().remove(position);
                renderDetails();
                setResult(RESULT_OK);
            }


            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(CommentDetailsActivity.this, "删除失败，请重试！");
            }
        });
    }

    private void sendComment() {
        // The panel is hidden first, even when the text is empty. Empty text sends nothing, and
        // any typed text stays in the field until postComment's callback clears it.
        hideInputPanel();
        String content = mInputText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        postComment(content);
    }


    /**
     * 显示输入栏
     */
    private void showInputBar(String hint) {
        // The hint names who is being replied to. hideEmotionPanel at the end closes the pager and
        // asks for the keyboard again.
        mInputBar.setVisibility(View.VISIBLE);
        mInputText.setHint(hint);
        mInputText.requestFocus();
        KeyboardUtils.showKeyboard(this, mInputText);
        hideEmotionPanel();
    }

    /**
     * 隐藏表情面板
     */
    private void hideEmotionPanel() {
        // Also shows the keyboard, so leaving the emoticon pager hands input back to the text
        // field.
        mEmotionPager.setVisibility(View.GONE);
        KeyboardUtils.showKeyboard(this, mInputText);
    }

    /**
     * 显示输入栏并监听键盘高度
     */
    private void listenKeyboardHeight(View anchor) {
        mInputBar.setVisibility(View.VISIBLE);
        final int[] loc = new int[2];
        mInputBar.getLocationOnScreen(loc);
        ViewTreeObserver vto = mInputBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取主窗口可显示大小
                Rect r = new Rect();
                mInputBar.getWindowVisibleDisplayFrame(r);
                int screenHeight = mInputBar.getRootView().getHeight();
                // Example: a root height of 1920 with a visible frame 1000 tall gives a difference
                // of 920. That is above 1920/3 = 640, so keyboardHeight becomes 920 minus the
                // status bar height. A difference under a third, such as the status bar alone, is
                // ignored.
                int heightDiff = screenHeight - (r.bottom - r.top);
                //大于屏幕高度的三分之一说明键盘弹出，记录键盘高度
                if (heightDiff > screenHeight / 3) {
                    keyboardHeight = heightDiff - DensityUtils.getStatusBarHeight(CommentDetailsActivity.this);
                }
            }
        });
    }

    /**
     * 初始化表情面板内容
     */
    private void initEmotionPager() {
        // The input bar starts hidden and appears only when a post or comment is clicked.
        mInputBar.setVisibility(View.GONE);
        // createEmotionGrid splits this list at index 20, so it needs more than 20 names.
        emotionNames = generateEmotionNames(35);
        List<View> pageViews = new ArrayList<View>();
        // Page 1 holds ee_1 to ee_20 and page 2 holds ee_21 to ee_35. Each is followed by a delete
        // key, giving 21 and 16 cells.
        View view1 = createEmotionGrid(1);
        View view2 = createEmotionGrid(2);
        pageViews.add(view1);
        pageViews.add(view2);
        mEmotionPager.setAdapter(new ExpressionPagerAdapter(pageViews));
    }

    /**
     * 生成表情名称列表 ee_1 ... ee_count
     */
    public List<String> generateEmotionNames(int count) {
        // Returns names numbered from 1 to count inclusive; a count of 0 or less gives an empty
        // list.
        List<String> data = new ArrayList<>();
        for (int x = 1; x <= count; x++) {
            String name = "ee_" + x;
            data.add(name);
        }
        return data;
    }

    /**
     * 给表情面板GridView添加数据
     */
    private View createEmotionGrid(int i) {
        // Builds one emoticon page. i of 1 takes the first 20 names, 2 takes the rest, and any
        // other value gives only the delete key, which always comes last.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);

        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(emotionNames.subList(0, 20));
        } else if (i == 2) {
            list.addAll(emotionNames.subList(20, emotionNames.size()));
        }
        list.add("delete_expression");

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {

                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        // The cell name is looked up as a public static field of SmileUtils. Its
                        // String value is turned into styled text and appended at the end of the
                        // input. A name with no such field throws, and the catch below only prints
                        // it.
                        Field field = clz.getField(filename);
                        mInputText.append(SmileUtils.getSmiledText(CommentDetailsActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mInputText.getText())) {

                            int selectionStart = mInputText.getSelectionStart();// 获取光标的位置
                            // Deletion works backward from the cursor; with the cursor at 0
                            // nothing is removed.
                            if (selectionStart > 0) {
                                String body = mInputText.getText().toString().substring(0, selectionStart);
                                int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndexOf != -1) {
                                    // If the span from the last '[' up to the cursor is a known
                                    // emoticon key, the whole span is removed; otherwise only the
                                    // one character before the cursor goes. With '[' at index 3
                                    // and the cursor at 8, indexes 3 to 7 are removed if that span
                                    // is a key, else only index 7.
                                    CharSequence cs = body.substring(lastIndexOf, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        mInputText.getEditableText().delete(lastIndexOf, selectionStart);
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


    private void loadPointDetails() {
        // The loading dialog is dismissed on success, on a null result and on error.
        showLoadingDialog();
        PortBusinessApi.getInstance().getPointDetail(pointId, new BusinessCallback<PointDetailsBean>() {
            @Override
            public void onSuccess(PointDetailsBean result) {
                onPointLoaded(result);
            }

            public void onPointLoaded(PointDetailsBean result) {
                dismissLoadingDialog();
                // A null result leaves the content hidden and pointDetails unchanged.
                if (result == null) {
                    return;
                }
                pointDetails = result;
                renderDetails();
            }

            @Override
            public void onError(Request call, ResponseException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Rebuilds the whole screen from pointDetails, which must be non-null: it clears both
     * containers, binds a new post holder on top, adds one row per comment below and then reveals
     * the scroll view. It runs after loading and after a comment is deleted.
     */
    private void renderDetails() {
        mLlContainerTop.removeAllViews();
        mLlContainerBottom.removeAllViews();

        commentViewHolder = new CommentViewHolder(View.inflate(this, R.layout.item_topic_details, null));
        commentViewHolder.setListener(this);
        commentViewHolder.setRecommendVisible(false);
        commentViewHolder.bindData(pointDetails, false, false);
        mLlContainerTop.addView(commentViewHolder.getItemView());

        // Only the post's author gets the title's more button, which opens the delete menu for the
        // whole post (-1).
        if (pointDetails.getSender().getUser_id() == ZJHApplication.getInstance().getUserID()) {
            mTitleBuilder.setRight1(R.drawable.icon_more, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteMenu(v, -1);

                }
            });
        }


        final List<PointDetailsBean.CommentsBean> comments = pointDetails.getComments();
        for (int i = 0; i < comments.size(); i++) {
            final CommentViewHolder.SubViewHolder subViewHolder = commentViewHolder.createSubViewHolder(this);
            // index and position copy i because the anonymous listeners need effectively final
            // values. Each row's click replies to its comment, and on the user's own comments a
            // long click offers deletion at that list index.
            final int index = i;
            subViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubCommentClick(subViewHolder, pointDetails, comments.get(index));
                }
            });
            if (comments.get(i).getSender().getUser_id() == ZJHApplication.getInstance().getUserID()) {
                final int position = i;
                subViewHolder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteMenu(v, position);
                        return true;
                    }
                });
            }
            subViewHolder.bind(comments.get(i));
            mLlContainerBottom.addView(subViewHolder.getItemView());
        }
        mTvCommentCount.setText("评论 " + comments.size());


        mScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommentClick(CommentViewHolder holder, PointDetailsBean point) {
        commentViewHolder = holder;
        pointDetails = point;
        replyComment = null;
        showInputBar("回复 " + point.getSender().getNickname());
        listenKeyboardHeight(commentViewHolder.getItemView());
    }

    @Override
    public void onSubCommentClick(final CommentViewHolder.SubViewHolder holder, PointDetailsBean point, PointDetailsBean.CommentsBean comment) {
        replyComment = comment;
        showInputBar("回复 " + comment.getSender().getNickname());
        listenKeyboardHeight(holder.getItemView());

    }

    @Override
    public void onDeleteClick(int position, PointDetailsBean point) {

    }

    @Override
    public void onEndorseClick(CommentViewHolder holder, PointDetailsBean point) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;
        }
        PortBusinessApi.getInstance().likePoint(pointDetails.getPoint_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onEndorseSuccess(result);
            }

            public void onEndorseSuccess(String result) {
                // Both new values are computed from the old is_like before it is overwritten.
                // like_num 7 with is_like 0 becomes 8 and 1; with is_like 1 it becomes 6 and 0.
                int isEndorsed = pointDetails.getIs_like() == 0 ? 1 : 0;
                pointDetails.setLike_num(pointDetails.getIs_like() == 0 ? pointDetails.getLike_num() + 1 : pointDetails.getLike_num() - 1);
                pointDetails.setIs_like(isEndorsed);
                //update like state
                commentViewHolder.bindLikeState(pointDetails, true);
            }


            @Override
            public void onError(Request call, ResponseException error) {
                ToastUtils.show(CommentDetailsActivity.this.getApplicationContext(), error.getMessage());
            }
        });
    }

    /**
     * Closes everything used for input: the pager, the input bar and the keyboard.
     */
    private void hideInputPanel() {
        mEmotionPager.setVisibility(View.GONE);
        mInputBar.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    /**
     * Swaps the keyboard for the emoticon pager and leaves the input bar as it is.
     */
    private void showEmotionPanel() {
        mEmotionPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard from staying up when the activity leaves the foreground.
        KeyboardUtils.hideKeyboard(this, mInputText);
    }

    /**
     * 发表点评（点评或回复点评）
     */
    private void postComment(final String content) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络不可用..");
            return;

        }
        if (commentViewHolder == null && pointDetails == null) {
            return;
        }
        // By default the reply goes to the post author with target 0. Replying to a comment
        // switches these to that comment's sender and comment id.
        long types_id = pointDetails.getSender().getUser_id();
        int target_id = 0;

        if (replyComment != null) {//回复
            types_id = replyComment.getSender().getUser_id();
            target_id = replyComment.getComment_id();
        }
        PortBusinessApi.getInstance().commentPoint(pointDetails.getPoint_id(), content, types_id, target_id, new BusinessCallback<SimpleDataBean>() {
            @Override
            public void onSuccess(SimpleDataBean result) {
                onCommentPosted(result);
            }

            public void onCommentPosted(SimpleDataBean result) {
                // On success the new comment is built locally from the returned id, the sent text,
                // the current time in seconds and the logged-in user's profile. It is appended to
                // the list and to the bottom container without a full re-render.
                PointDetailsBean.CommentsBean comment = new PointDetailsBean.CommentsBean();
                comment.setComment_id(result.getComment_id());
                comment.setContent(content);
                comment.setCreate_time(System.currentTimeMillis() / 1000);
                // replier_name is set to the nickname of whoever this comment answers: the post
                // author, or the sender of the replied comment.
                if (replyComment == null) {
                    comment.setReplier_name(pointDetails.getSender().getNickname());
                } else {
                    comment.setReplier_name(replyComment.getSender().getNickname());
                }
                LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
                PointDetailsBean.SenderBean sender = new PointDetailsBean.SenderBean();
                sender.setUser_id(bean.getUserID());
                sender.setNickname(bean.getNickname());
                sender.setTruename(bean.getTruename());
                sender.setUserPhoto(bean.getUserPhoto());
                sender.setSex(bean.getSex());
                comment.setSender(sender);
                pointDetails.getComments().add(comment);
                // The count is raised locally and pushed to both the post holder and the header
                // text.
                pointDetails.setComment_num(pointDetails.getComment_num() + 1);
                //update commemtCount
                commentViewHolder.updateCommentCount(pointDetails.getComment_num());
                mTvCommentCount.setText("全部回复(" + pointDetails.getComment_num() + ")");
                final CommentViewHolder.SubViewHolder holder = commentViewHolder.createSubViewHolder(CommentDetailsActivity.this);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onSubCommentClick(holder, pointDetails, comment);
                    }
                });
                // Long-click delete is attached without an owner check, since the sender set above
                // is always the logged-in user.
                holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // look up the comment's current position in the list
                        showDeleteMenu(v, pointDetails.getComments().indexOf(comment));
                        return true;
                    }
                });
                holder.bind(comment);
                mLlContainerBottom.addView(holder.getItemView());
                // Scrolls to the bottom so the new row is visible.
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                Logger.logDebug(CommentDetailsActivity.this.getClass().getSimpleName(), "回复成功..............");
                // replyComment and the input text are cleared after both success and failure, so
                // the next send defaults to replying to the post.
                replyComment = null;
                mInputText.setText("");

            }


            @Override
            public void onError(Request call, ResponseException error) {

                Logger.logDebug(CommentDetailsActivity.this.getClass().getSimpleName(), "回复失败..............");
                ToastUtils.show(CommentDetailsActivity.this.getApplicationContext(), error.getMessage());
                replyComment = null;
                mInputText.setText("");

            }
        });

    }
}
