/*
 * Renders one community post as a RecyclerView row, with the author, village, time, collapsible
 * text, a picture grid chosen by image count, the like count and optional nested replies. The
 * constructor binds views with ButterKnife, hides the optional containers and caches the login
 * state. bindData is then called for each post and hands off to bindPictures, bindLikeState and,
 * if asked, bindSubComments. Clicks go to a CommentListener set by the owner; comment and reply
 * actions pass through LoginChecker when no village is set. Row and "more" taps open
 * CommentDetailsActivity with request code 22.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easemob.chatui.utils.SmileUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PointDetailsBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.community.CommentDetailsActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.ui.view.CollapsibleTextView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.List;

/**
 * 类描述：    模板item
 */
public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Cached in the constructor; once true it is never reset, so later checks skip the village
     * lookup.
     */
    private boolean loggedIn = false;
    private final int layoutType = 1;
    @BindView(R.id.iv_protrait)
    RoundImageView mIvProtrait;//图片
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;//用户名字
    @BindView(R.id.iv_flag_recommend)
    ImageView mIvFlagRecommend;//是否是推荐标志

    @BindView(R.id.tv_publish_time)
    TextView mTvPublishTime;//发布时间
    @BindView(R.id.comment_container)
    RelativeLayout mCommentContainer;//发布的内容
    @BindView(R.id.ll_container_picture)
    LinearLayout mPictureContainer;//图片父容器

    @BindView(R.id.tv_number_replies)
    TextView mTvNumberReplies;//回复
    @BindView(R.id.tv_number_endorse)
    TextView mTvNumberEndorse;//点赞
    @BindView(R.id.ll_container_sub_comment_layout)
    LinearLayout mLlContainer;//子评论容器
    @BindView(R.id.ll_container_sub_comment)
    LinearLayout mLlContainerSubComment;
    @BindView(R.id.tv_more_reply)
    TextView mTvMoreReply;
    @BindView(R.id.iv_vip)
    ImageView mIvVip;
    @BindView(R.id.tv_community)
    TextView mTvCommunity;

    //数据
    private CommentListener listener;
    private View itemView;
    private PointDetailsBean pointDetails;

    private BaseActivity activity;
    /**
     * Total reply count of the current post, stored by bindData. It decides whether the last
     * reply's divider is hidden and whether the "more" link shows (threshold 3).
     */
    private int commentNum;


    /**
     * Counts the user as logged in when a positive village id is stored in the application. A
     * cached true short-circuits the lookup.
     */
    private boolean isLoggedIn() {
        if(!loggedIn) {
            return ZJHApplication.getInstance().getVillageId() > 0;
        }
        return loggedIn;
    }
    public CommentViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        // The item view must be created from a BaseActivity context, because the cast fails
        // otherwise and every later step uses this activity.
        activity = (BaseActivity) this.itemView.getContext();
        // Views must be bound before the visibility calls below, which touch the bound fields.
        ButterKnife.bind(this, this.itemView);
        mIvFlagRecommend.setVisibility(View.GONE);

        //隐藏图片容器
        mPictureContainer.setVisibility(View.GONE);
        // The optional sections start hidden so that a fresh row shows none of them until bindData
        // or bindSubComments turns them on.
        mLlContainer.setVisibility(View.GONE);
        mTvMoreReply.setVisibility(View.GONE);
        mIvVip.setVisibility(View.GONE);

        //注册点击事件
        mTvNumberReplies.setOnClickListener(this);
        // Both go to this class's onClick, which tells the like button apart from everything else
        // by view id.
        mTvNumberEndorse.setOnClickListener(this);

        loggedIn = isLoggedIn();
    }

    /**
     * A null bean leaves the row unchanged. The bean is kept in pointDetails, which the click
     * handlers read when tapped, not when bound, so they always act on the latest bound post. When
     * isNeedDisplaySubLayout is false the method returns before touching the reply list.
     * supportBeNumTop is not read here.
     */
    public void bindData(PointDetailsBean bean, boolean isNeedDisplaySubLayout, boolean supportBeNumTop) {
        if (bean == null) {
            return;
        }

        // An is_auth value of 1 both shows the verified icon and colours the name; any other value
        // hides and greys them.
        boolean showIdentity = bean.getIs_auth() == 1;// 是否显示认证小图标
        //true表示显示  false表示隐藏
        mIvVip.setVisibility(showIdentity ? View.VISIBLE : View.GONE);

        this.pointDetails = bean;

        //具体的发布  用户名称  时间，闲置老物件  发布的内容
        final PointDetailsBean.SenderBean senderBean = pointDetails.getSender();

        ImageLoaderUtils.displayRoundedImage(senderBean.getUserPhoto(), mIvProtrait, R.drawable.icon_morentouxiang_40pt);//头像

        mTvUserName.setText(senderBean.getNickname());//用户名字
        if (bean.getIs_auth() == 1) {
            mTvUserName.setTextColor(activity.getResources().getColor(R.color.color_3BD7D7));
        } else {
            mTvUserName.setTextColor(activity.getResources().getColor(R.color.text_second));
        }

        String desc = this.pointDetails.getVillage_name();
        mTvCommunity.setText(desc == null ? "" : desc);

        //发布时间
        if (this.pointDetails.getSender().getUser_id() == ZJHApplication.getInstance().getLoginInfo().getUserID()) {
            // create_time is in seconds and is scaled to milliseconds for the formatter. For a
            // time "10:30", tips is "10:30  删除" of length 9. The colour span below covers 7..9,
            // the two delete characters, and the clickable span covers 6..9, which also takes in
            // the space before them.
            String tips = DateUtils2.formatChatTime(this.pointDetails.getCreate_time() * 1000L) + "  删除";
            SpannableString text = new SpannableString(tips);
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.norm_blue)), tips.length() - 2, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Passes the adapter position at click time, not at bind time, so the listener
                    // gets the current row index.
                    listener.onDeleteClick(getLayoutPosition(), pointDetails);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, tips.length() - 3, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            mTvPublishTime.setMovementMethod(LinkMovementMethod.getInstance());
            mTvPublishTime.setText(text);
        } else {
            mTvPublishTime.setText(DateUtils2.formatChatTime(this.pointDetails.getCreate_time() * 1000L));
        }

        //发布的内容
        mCommentContainer.removeAllViews();
        final CollapsibleTextView ctv = new CollapsibleTextView(activity);
        // Taps on the text fall into this holder's onClick else-branch and report a comment click,
        // after the login check if needed.
        ctv.setOnClickListener(this);
        ctv.setDesc(this.pointDetails.getContent(), TextView.BufferType.NORMAL);
        mCommentContainer.addView(ctv);

        // Starts empty, so a post with no picture list goes through bindPictures' early return.
        String[] images = new String[]{};
        List<PointDetailsBean.PicturesBean> pictures = this.pointDetails.getPictures();
        if (pictures != null) {
            images = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                images[i] = pictures.get(i).getUrl();
            }
        }

        //将图片放在横向线性布局上面
        bindPictures(images);

        //更新评论的点击
        updateCommentCount(bean.getComment_num());

        bindLikeState(pointDetails, false);

        //如果显示子父id这个布局，那么就会去绑定这个id父布局在去绑定子数据
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early inside the details screen so the row does not reopen the screen it
                // is already on.
                if (pointDetails == null || activity instanceof CommentDetailsActivity) {
                    return;
                }
                int point_id = pointDetails.getPoint_id();
                Intent intent = new Intent(activity, CommentDetailsActivity.class);
                intent.putExtra("point_id", point_id);
                activity.startActivityForResult(intent, 22);
            }
        });
        if (!isNeedDisplaySubLayout) return;
        // Must be set before bindSubComments, which reads it for the divider and "more" link.
        commentNum = this.pointDetails.getComment_num();
        bindSubComments(this.pointDetails.getComments());
    }

    //点赞
    public void bindLikeState(PointDetailsBean bean, boolean isDisplayLikeNum) {
        //是否是点赞
        int isEndorse = bean.getIs_like();
        // Concatenating with "" turns the int count into text.
        mTvNumberEndorse.setText("" + bean.getLike_num());

        // is_like 0 shows the empty icon; any other value shows the selected icon.
        int resId = isEndorse == 0 ? R.drawable.icon_like_nor : R.drawable.icon_like_sel;
        Drawable drawable = activity.getResources().getDrawable(resId);

        //这一步非常关键，没有这一步，是不会有显示效果的
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvNumberEndorse.setCompoundDrawables(drawable, null, null, null);
    }

    //批量的children的绑定
    public void bindSubComments(List<PointDetailsBean.CommentsBean> comments) {
        // Everything is reset first so a recycled row keeps no replies, "more" link or click
        // handler from a previous post.
        mLlContainer.setVisibility(View.GONE);
        mTvMoreReply.setVisibility(View.GONE);
        mLlContainerSubComment.removeAllViews();
        mTvMoreReply.setOnClickListener(null);
        if(comments==null || comments.size()==0){
            return;
        }
        mLlContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < comments.size(); i++) {
            PointDetailsBean.CommentsBean comment = comments.get(i);
            // A new sub-row is inflated for every reply on each call; old ones were removed above.
            SubViewHolder mvh = this.createSubViewHolder(activity);
            mvh.bind(comment);
            if (i == comments.size() - 1) {
                //2段不显示容器边沿
                if (commentNum <= 3) {
                    mvh.setDividerVisible(false);
                }
            }
            mLlContainerSubComment.addView(mvh.getItemView());
        }

        //查看更多的操作
        if (commentNum <= 3) {
            mTvMoreReply.setVisibility(View.GONE);
            mTvMoreReply.setOnClickListener(null);
        } else {
            mTvMoreReply.setText("查看更多" + commentNum + "条评论");
            mTvMoreReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情页
                    if (pointDetails == null) return;
                    int point_id = pointDetails.getPoint_id();
                    Intent intent = new Intent(activity, CommentDetailsActivity.class);
                    intent.putExtra("point_id", point_id);
                    activity.startActivityForResult(intent, 22);
                }
            });
            mTvMoreReply.setVisibility(View.VISIBLE);
        }
    }

    //是否是推荐
    public void setRecommendVisible(boolean isVisible) {
        mIvFlagRecommend.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    //动态创建图片
    public void bindPictures(final String[] urls) {
        //隐藏父布局
        mPictureContainer.setVisibility(View.GONE);
        mPictureContainer.removeAllViews();
        if (urls.length == 0) return;
        // Picks a layout by image count: 3 URLs load "view_image3". That layout must exist and
        // hold views with ids "image0" through "image2", since both are looked up by name.
        int layoutId = activity.getResources().getIdentifier("view_image"+urls.length, "layout", activity.getPackageName());
        View container = activity.getLayoutInflater().inflate(layoutId, null);
        int screenWidth = ScreenUtils2.getScreenWidth(activity);
        // Available width is the screen minus 80dp. On a 1080px screen with 80dp as 240px, that
        // leaves 840px for the sizes below.
        screenWidth -= DensityUtils.dipToPx(activity, 80f);
        for (int i = 0; i < urls.length; i++) {
            final int position = i;
            //动态拿到iv
            final ImageView iv = (ImageView) container.findViewById(activity.getResources().getIdentifier("image" + i, "id", activity.getPackageName()));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示大图
                    Intent intent = new Intent();
                    intent.setClass(activity, ImagePagerActivity.class);
                    // The viewer gets the full URL array plus the tapped index, so it can page
                    // through all images from the tapped one.
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_urls", urls);
                    activity.startActivity(intent);
                }
            });
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            if (urls.length == 1) {
                // A single image is loaded scaled to the full available width instead of being
                // forced into a square.
                ImageLoaderUtils.loadScaledImage(activity, urls[i], iv, R.drawable.bg_load_failed_1,screenWidth);
            } else if (urls.length == 2 || urls.length == 4) {
                //一共九宫格，2分，3分
                lp.height = lp.width = (screenWidth - DensityUtils.dipToPx(activity, 5f)) / 2;
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.displayRoundedImage(urls[i], iv, R.drawable.bg_load_failed_1);
            } else if (urls.length == 3) {
                if (i == 0) {
                    // The first of three images is a large square about two thirds wide:
                    // ((840+9)/3)*2 = 566px with 3dp as 9px. The other two use (840-15)/3 = 275px.
                    lp.height = lp.width = ((screenWidth + DensityUtils.dipToPx(activity, 3f)) / 3) * 2;
                } else {
                    lp.height = lp.width = (screenWidth - DensityUtils.dipToPx(activity, 5f)) / 3;
                }
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.displayRoundedImage(urls[i], iv, R.drawable.bg_load_failed_1);
            } else if (urls.length == 5) {
                // With five images, the first two are half-width squares (412px in the example)
                // and the other three are third-width squares of (840-30)/3 = 270px.
                if (i == 0 || i == 1) {
                    lp.height = lp.width = (screenWidth - DensityUtils.dipToPx(activity, 5f)) / 2;
                } else {
                    lp.height = lp.width = (screenWidth - DensityUtils.dipToPx(activity, 10f)) / 3;
                }
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.displayRoundedImage(urls[i], iv, R.drawable.bg_load_failed_1);
            } else {
                // Six or more images all become third-width squares; with 840px and 10dp as 30px
                // each is 270px.
                lp.height = lp.width = (screenWidth - DensityUtils.dipToPx(activity, 10f)) / 3;
                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtils.displayRoundedImage(urls[i], iv, R.drawable.bg_load_failed_1);
            }
        }

        // The grid is shown only after every image view is set up; a missing "imageN" id fails
        // before this point.
        mPictureContainer.addView(container);
        //显示容器
        mPictureContainer.setVisibility(View.VISIBLE);
    }

    public View getItemView() {
        return itemView;
    }

    public void updateCommentCount(int count) {
    }

    /**
     * Exposes the reply view so callers can position or anchor UI against it.
     */
    public View getReplyButton() {
        return mTvNumberReplies;
    }

    public SubViewHolder createSubViewHolder(Activity context) {
        return new SubViewHolder(context, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The like action skips the login check. iv_topic_zan is accepted but is not registered as
        // a click source in this class.
        if (viewId == R.id.iv_topic_zan || viewId == R.id.tv_number_endorse) {//小花点赞
            if (listener != null) listener.onEndorseClick(this, pointDetails);
        } else if (!isLoggedIn()) {
            // The comment action runs only if LoginChecker reports success, so a cancelled check
            // reports nothing.
            LoginChecker.getInstance().checkHouseBeforeSuccess(activity, new LoginChecker.SuccessCallback() {
                @Override
                public void success() {
                    if (listener != null) listener.onCommentClick(CommentViewHolder.this, pointDetails);
                }
            });
        } else {
            if (listener != null) listener.onCommentClick(this, pointDetails);
        }
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public interface CommentListener {
        /**
         * pos is the adapter layout position taken when the delete span is tapped.
         */
        void onDeleteClick(int pos, PointDetailsBean pointId);

        void onCommentClick(CommentViewHolder vh, PointDetailsBean pointId);

        void onEndorseClick(CommentViewHolder vh, PointDetailsBean pointId);

        void onSubCommentClick(SubViewHolder vh, PointDetailsBean bean, PointDetailsBean.CommentsBean comment);

    }

    /**
     * An inner class so that each sub-row can use the outer holder's activity, listener, login
     * check and current post.
     */
    public class SubViewHolder {

        @BindView(R.id.iv_sub_comment_protrait)
        RoundImageView mIvSubProtrait;
        @BindView(R.id.tv_user_name)
        TextView mTvUserName;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.tv_reply_to_name)
        TextView mTvReplyToName;

        @BindView(R.id.view_bottom_line)
        View mViewBottomLine;
        @BindView(R.id.iv_vip1)
        ImageView mIvVip1;
        @BindView(R.id.iv_vip2)
        ImageView mIvVip2;
        private View itemView;
        private CommentViewHolder owner;

        private SubViewHolder(Activity context, CommentViewHolder owner) {
            // Inflated with no parent; bindSubComments attaches it to the reply container.
            this.itemView = View.inflate(context, R.layout.item_sub_comment, null);
            ButterKnife.bind(this, this.itemView);
            this.owner = owner;
        }

        public View getItemView() {
            return itemView;
        }

        public CommentViewHolder getOwner() {
            return owner;
        }

        public void bind(final PointDetailsBean.CommentsBean comment) {
            final PointDetailsBean.SenderBean sender = comment.getSender();

            int vipState = sender.getIs_auth();
            // Only the first verified icon is driven by the sender's is_auth; mIvVip2 is bound but
            // left as the layout sets it.
            mIvVip1.setVisibility(vipState == 1 ? View.VISIBLE : View.GONE);

            ImageLoaderUtils.displayRoundedImage(sender.getUserPhoto(), mIvSubProtrait, R.drawable.icon_morentouxiang_40pt);//头像
            mTvUserName.setText(sender.getNickname());
            // SmileUtils turns emoji codes in the reply text into image spans before display.
            Spannable span = SmileUtils.buildSmiledText(activity, comment.getContent());
            mTvContent.setText(span);
            mTvTime.setText(DateUtils2.formatChatTime(comment.getCreate_time() * 1000L));
            String name = "回复 " + comment.getReplier_name();
            SpannableString ss = new SpannableString(name);
            // The grey span covers indices 0 to 2, the two characters of "回复", leaving the space
            // and the name in the default colour.
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.norm_gary)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvReplyToName.setText(ss);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//子评论点击
                    // Uses the same login check as the main row, and on success reports the reply
                    // together with the outer holder's current post.
                    if (!isLoggedIn()) {
                        LoginChecker.getInstance().checkHouseBeforeSuccess(activity, new LoginChecker.SuccessCallback() {
                            @Override
                            public void success() {
                                if (listener != null)
                                    listener.onSubCommentClick(SubViewHolder.this, pointDetails, comment);
                            }
                        });
                    } else {
                        if (listener != null)
                            listener.onSubCommentClick(SubViewHolder.this, pointDetails, comment);
                    }
                }
            });
        }

        public void setDividerVisible(boolean visible) {
            // Only the colour changes, so the divider keeps its space and the row height stays the
            // same whether it is shown or not.
            int color = visible ? Color.parseColor("#eeeeee") : Color.TRANSPARENT;
            mViewBottomLine.setBackgroundColor(color);
        }
    }


}
