/*
 * Renders the comments of one dynamic item as a vertical list, rebuilt from scratch on each
 * setComments call. Up to maxCount comment rows go into an inner container, separated by thin
 * dividers. If there are more comments, a link below the container opens DynamicDetailActivity
 * with the whole item. Each row shows the sender or an anonymous avatar, a flower or knife count
 * with its recipients, the comment text with smileys, and a relative time. Tapping a recipient
 * line opens a person dialog through the fragment manager passed to setComments, and tapping a row
 * reports it to the registered CommentClickListener.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DensityUtil;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.DateUtils2;

import java.util.List;

public class CommentListView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private List<CommentBean> comments;
    private FragmentManager fragmentManager;
    private LinearLayout.LayoutParams dividerParams;
    private CommentClickListener commentClickListener;
    /**
     * Upper bound on the rows shown. It defaults to 5, and each setComments call overwrites it.
     */
    private int maxCount = 5;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(this.context);

        // One params object shared by every divider: full width, 0.5 dp high and inset 15 dp from
        // the left.
        dividerParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                        this.context, 0.5f));
        dividerParams.leftMargin = DensityUtil.dip2px(this.context, 15);
    }

    public void setComments(DynamicItemBean dynamicBean, FragmentManager manager) {
        setComments(dynamicBean, manager, 5);
    }

    public void setComments(final DynamicItemBean dynamicBean, FragmentManager manager, int max) {
        // A null item leaves the views already shown untouched.
        if (dynamicBean == null) {
            return;
        }
        this.comments = dynamicBean.comments;
        this.fragmentManager = manager;
        this.maxCount = max;
        // Existing rows are removed first, so a repeat call replaces the list instead of appending
        // to it.
        removeAllViews();

        // A null or empty comment list hides the whole view and builds nothing.
        if (comments != null && comments.size() > 0) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            return;
        }

        LinearLayout container = createContainer();
        fillCommentViews(comments, container);
        addMoreButton(comments, dynamicBean);
    }

    private void fillCommentViews(List<CommentBean> comments, LinearLayout container) {
        // For example, 8 comments with maxCount 5 give 5 rows and 4 dividers, because dividers go
        // only between rows. The more link then reports all 8.
        int size = (comments.size() > maxCount) ? maxCount : comments.size();
        for (int i = 0; i < size; i++) {
            container.addView(createCommentView(i));
            if (i != size - 1) {
                container.addView(createDivider());
            }
        }
    }

    private void addMoreButton(List<CommentBean> comments, final DynamicItemBean dynamicBean) {
        // The more link is added to this view below the container, not inside it, so no divider
        // precedes it.
        if (comments.size() > maxCount) {
            View moreView =
                    inflater.inflate(R.layout.layout_dynamic_comment_list_item_more, this, false);
            TextView moreTxt = (TextView) moreView.findViewById(R.id.tv_more);
            moreTxt.setText(String.format(getResources().getString(R.string.click_for_all_comments),
                    comments.size()));
            moreTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    // The whole item is passed under the key dynamic_bean, so DynamicItemBean must
                    // be usable as an Intent extra.
                    intent.putExtra("dynamic_bean", dynamicBean);
                    context.startActivity(intent);
                }
            });
            this.addView(moreView);
        }
    }

    private LinearLayout createContainer() {
        LinearLayout container = new LinearLayout(context);
        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        this.addView(container, lp);
        return container;
    }

    private View createCommentView(int index) {
        final CommentBean comment = this.comments.get(index);
        final DynamicPersonInfoBean sender = comment.getSender();
        final View item = inflater.inflate(R.layout.layout_dynamic_comment_list_item, this, false);
        RoundImageView riv = (RoundImageView) item.findViewById(R.id.riv_comment_user_photo);
        TextView lb = (TextView) item.findViewById(R.id.tv_comment_sender_name_or_action);
        TextView tv1 = (TextView) item.findViewById(R.id.tv_comment_flower_or_hammer_number);
        TextView tv2 = (TextView) item.findViewById(R.id.tv_comment_content);
        TextView tv3 = (TextView) item.findViewById(R.id.tv_comment_answer);
        TextView tvTime = (TextView) item.findViewById(R.id.tv_comment_time);

        StringBuilder lbBuilder = new StringBuilder();

        // For anonymous comments, the name stays as maskFirstChar returns it. The non-anonymous
        // branch below replaces it with the raw nickname. A missing sender gives an empty name.
        String senderName = StringUtils.maskFirstChar((sender == null) ? "" : sender.getNickname());

        // Only the value 1 counts as anonymous. Any other value loads the sender's photo with a
        // placeholder.
        if (comment.anonymous != 1) {
            ImageLoaderUtils.displayImageWithPlaceholder((sender == null) ? "" : sender.getUserPhoto(), riv,
                    R.drawable.img_pinglun_default_icon);
            senderName = (sender == null) ? "" : sender.getNickname();
        } else {
            riv.setImageResource(R.drawable.img_niming_yuan_nor);
        }

        lbBuilder.append(senderName);

        // Type 0 uses the flower icon and flower_num, and type 1 uses the green icon and
        // knife_num. Any other type leaves the count view unset and appends nothing after the
        // sender name.
        switch (comment.sfl_ctype) {
            case 0:
                tv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_red, 0, 0, 0);
                // A null count is shown as 0 in the badge.
                tv1.setText(String.valueOf((comment.getFlower_num() == null ? 0
                        : comment.getFlower_num())));
                appendCountText(lbBuilder, getResources()
                        .getString(R.string.send_flowers_number), comment.flower_num);
                appendRecipients(comment, lbBuilder);
                break;
            case 1:
                tv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_green, 0, 0, 0);
                tv1.setText(String.valueOf((comment.getKnife_num() == null ? 0 : comment
                        .getKnife_num())));
                appendCountText(lbBuilder, getResources().getString(R.string.give_hammer_number),
                        comment.knife_num);
                appendRecipients(comment, lbBuilder);
                break;
        }

        // The recipient line becomes clickable only when the comment names specific recipients.
        // Comments addressed to everyone (a nonzero to_range) get no listener.
        if (comment.getTo_range() == 0 && comment.getTo() != null && comment.getTo().size() > 0) {
            bindPersonDialogClick(lb, comment);
        }
        lb.setText(lbBuilder.toString());

        String content = comment.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Content with a colon is split at the colons. The first piece plus a colon goes to
            // the answer label, and only the second piece goes to the content view. For example,
            // "x:ok" shows "x:" and "ok", while "a:b:c" shows "a:" and "b". The -1 limit keeps a
            // trailing empty piece, so "x:" still yields an empty arr[1].
            if (content.contains(":")) {
                String[] arr = content.split(":", -1);
                tv3.setText(arr[0] + ":");
                tv3.setVisibility(View.VISIBLE);
                Spannable span = SmileUtils.buildSmiledText(context, arr[1]);
                tv2.setText(span);
            } else {
                tv3.setVisibility(View.GONE);
                Spannable span = SmileUtils.buildSmiledText(context, content);
                tv2.setText(span);
            }
        } else {
            // Empty content hides only the content view; the answer label's visibility is left
            // unchanged.
            tv2.setVisibility(View.GONE);
        }

        long time = comment.getCreate_time();
        if (time != 0) {
            tvTime.setVisibility(View.VISIBLE);
            // The stored value is multiplied by 1000, so it is taken as seconds and formatted as
            // milliseconds. A value of 0 counts as having no time.
            tvTime.setText(DateUtils2.formatRelativeTime(time * 1000));
        } else {
            tvTime.setVisibility(View.GONE);
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the rows were built
                // still receives clicks.
                if (CommentListView.this.commentClickListener != null) {
                    CommentListView.this.commentClickListener.onCommentClick(item, comment);
                }
            }
        });
        return item;
    }

    private void bindPersonDialogClick(TextView lb, final CommentBean comment) {
        lb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardOrPunishPersonDialogFragment newInstance =
                        RewardOrPunishPersonDialogFragment.newInstance(comment);
                // Uses the fragment manager from the most recent setComments call and hands the
                // whole comment to the dialog.
                newInstance.show(fragmentManager, "TAG");
            }
        });
    }

    private void appendCountText(StringBuilder lbBuilder, String format, Long count) {
        // The count is inserted into the localized format string, and the result is appended
        // directly after the sender name.
        lbBuilder.append(String.format(format, count));
    }

    private void appendRecipients(final CommentBean comment, StringBuilder lbBuilder) {
        if (comment.getTo_range() != 0) {
            // A nonzero to_range means the comment is addressed to everyone, so a fixed phrase
            // replaces the list of names.
            lbBuilder.append("给全员");
        } else {
            List<DynamicPersonInfoBean> recipientList = comment.getTo();
            if (recipientList != null && recipientList.size() > 0) {
                lbBuilder.append("给");
                for (DynamicPersonInfoBean recipient : recipientList) {
                    lbBuilder.append(recipient.getTruename());
                    lbBuilder.append(",");
                }
                // Every name is followed by a comma, and the last comma is then removed, so
                // recipients A and B give "A,B". This runs only for a non-empty list, so a comma
                // is always found.
                lbBuilder.deleteCharAt(lbBuilder.lastIndexOf(","));
            }
        }
    }

    private View createDivider() {
        View line = new View(context);
        // Each divider is a new view, but all of them share the same dividerParams instance.
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        line.setLayoutParams(dividerParams);
        return line;
    }

    public void setCommentContentClickListener(CommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public interface CommentClickListener {
        void onCommentClick(View v, CommentBean comment);
    }
}
