/*
 * Renders a topic's comments as a vertical block. setComments clears every child, hides the view
 * when the topic has no comments, and otherwise adds one background container of inflated rows (at
 * most maxCount, with thin dividers between them). When comments exceed that limit, it adds a
 * centered link below the container that opens the topic's detail screen. Row taps go to the
 * optional OnCommentContentClickListener, whose field is read at click time, so it may be set
 * before or after the rows are built.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DensityUtil;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 评论列表视图, 默认最多展示5条, 超出时显示"查看全部"
 */
public class CommentList extends LinearLayout {


    /**
     * Kept for building child views and for starting activities from the more link.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * 最大显示的评论数
     */
    private int maxCount = 5;
    /**
     * One LayoutParams instance is shared by every divider; the 0.5dp height is converted to
     * pixels once in init.
     */
    private LinearLayout.LayoutParams dividerParams;

    /**
     * Assigned by setComments before any row is built, because createCommentItem looks comments up
     * here by index rather than through its callers' parameter.
     */
    private List<CommentBean> comments;

    public CommentList(Context context) {
        this(context, null);
    }

    public CommentList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels into this, so orientation, inflater and divider params are ready
     * before setComments is called.
     */
    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(this.context);
        dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.context, 0.5f));
    }

    public void setComments(CommunityTopicBean topicBean) {
        // Uses the default limit of five rows.
        setComments(topicBean, 5);
    }

    public void setComments(CommunityTopicBean topicBean, int maxCount) {

        // A null topic returns before anything is cleared, so the previously shown rows and
        // visibility stay as they were.
        if (topicBean == null) return;
            this.comments = topicBean.getComments();

        // Stored before building because addCommentViews and addMoreButton both read the field;
        // with maxCount 0 the container stays empty and only the more link appears.
        this.maxCount = maxCount;
        // Clearing first makes repeated calls replace the block instead of stacking a second
        // container under the first.
        this.removeAllViews();

        if (comments != null && comments.size() > 0) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            return;
        }
        // The container is added before the more link so the link always sits beneath the rows.
        LinearLayout container = createCommentsContainer();
        addCommentViews(comments, container);
        addMoreButton(comments, topicBean);
    }

    private void addCommentViews(List<CommentBean> comments, LinearLayout container) {
        // Example: 7 comments with maxCount 5 gives count 5, so rows 0–4 are added with 4
        // dividers.
        int count = comments.size() > maxCount ? maxCount : comments.size();
        for (int i = 0; i < count; i++) {

            View view = createCommentItem(i);
            container.addView(view);
            // A divider follows every row except the last, so dividers only separate rows.
            if (i != count - 1)
                container.addView(createDivider());
        }
    }

    private void addMoreButton(List<CommentBean> comments, final CommunityTopicBean topic) {
        // The label is formatted with the total size, so 7 comments and a limit of 5 puts 7 into
        // the string resource's placeholder.
        if (comments.size() > maxCount) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // The top margin, drawable padding and vertical padding are raw pixel values, unlike
            // the divider height, which is converted from dp.
            params.topMargin = 12;
            TextView view = new TextView(context);
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            String more = getResources().getString(R.string.click_for_all_comments);
            view.setText(String.format(more, comments.size()));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setTextColor(ContextCompat.getColor(context, R.color.dynamic_comment_content_text_color));
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_news_arrow_nor, 0);
            view.setCompoundDrawablePadding(12);
            view.setPadding(0, 4, 0, 4);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // A non-empty web URL routes to the web view screen with that URL; otherwise
                    // the native detail screen opens. Both receive the topic under "topic_bean".
                    if (!TextUtils.isEmpty(topic.getWeb_url())) {
                        intent = new Intent(context, CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", topic.getWeb_url());
                    } else {
                        intent = new Intent(context, CommunityTopicDetailActivity.class);
                    }
                    intent.putExtra("topic_bean", topic);
                    context.startActivity(intent);
                }
            });
            this.addView(view, params);
        }

    }

    /**
     * 创建评论容器
     */
    private LinearLayout createCommentsContainer() {
        // All rows share this one container, so its background drawable frames the whole list
        // while the more link stays outside it.
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(VERTICAL);
        container.setBackgroundResource(R.drawable.bg_reward_dynamic_comment);
        this.addView(container, params);
        return container;
    }

    private View createCommentItem(final int position) {
        final CommentBean comment = comments.get(position);
        final DynamicPersonInfoBean senderInfo = comment.getSender();
        // Inflating against this view with attachToRoot false gives the row LinearLayout params;
        // the caller then adds it to the inner container.
        View itemView = inflater.inflate(R.layout.layout_dynamic_comment_list_item, this, false);

        RoundImageView userPhotoView = (RoundImageView) itemView.findViewById(R.id.riv_comment_user_photo);
        TextView senderNameOrActionView = (TextView) itemView.findViewById(R.id.tv_comment_sender_name_or_action);
        TextView contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
        // The sender is dereferenced directly, so every comment shown needs a non-null sender.
        ImageLoaderUtils.displayImageWithPlaceholder(senderInfo.getUserPhoto(), userPhotoView, R.drawable.img_pinglun_default_icon);
        senderNameOrActionView.setText(senderInfo.getNickname());
        contentView.setText(SmileUtils.buildSmiledText(this.context, comment.getContent()));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the row is tapped, so a later
                // setCommentContentClickListener also affects rows already built; with none set,
                // taps do nothing.
                if (listener != null) {
                    listener.onCommentContentClick(v, comment);
                }
            }
        });

        return itemView;
    }

    /**
     * 创建分割线
     */
    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#dedede"));
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    private OnCommentContentClickListener listener;

    public void setCommentContentClickListener(OnCommentContentClickListener listener) {
        this.listener = listener;
    }

    public interface OnCommentContentClickListener {
        void onCommentContentClick(View view, CommentBean commentBean);
    }
}
