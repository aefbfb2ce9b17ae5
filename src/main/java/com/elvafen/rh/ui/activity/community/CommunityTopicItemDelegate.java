/*
 * Binds one community topic into a row layout chosen by image count. getLayoutId finds a layout by
 * a name built from the count, and isForViewType claims topics whose image number, capped at nine,
 * equals that count. convert fills the sender, the top or essence label, the text, the images, the
 * time, comment and like row, and the comment list. It also wires clicks that open a profile, an
 * image viewer or the topic detail, which is a native screen or a web page. A like click updates
 * the bean and the view at once, calls the like API, and makes the button clickable again when the
 * request ends.
 */
package com.elvafen.rh.ui.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommentBean;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 处理每一条帖子的委派类
 */
class CommunityTopicItemDelegate implements ItemViewDelegate<CommunityTopicBean> {

    /**
     * Also picks the layout name and, through it, how many image views named image0, image1 and so
     * on the row has.
     */
    private int imageCount;//帖子所含的图片数量
    private Context context;
    private boolean essenceMode;

    CommunityTopicItemDelegate(int imageCount, Context context, boolean essenceMode) {
        this.imageCount = imageCount;
        this.context = context;
        this.essenceMode = essenceMode;
    }

    @Override
    public int getLayoutId() {
        // imageCount 3 resolves listitem_community_image3; getIdentifier returns 0 when no layout
        // of that name exists.
        return context.getResources().getIdentifier("listitem_community_image" + imageCount, "layout", context.getPackageName());
    }

    @Override
    public boolean isForViewType(CommunityTopicBean item, int position) {
        // A topic with img_num 12 is counted as 9, so the nine-image delegate takes it; a negative
        // number matches no count from 0 to 9.
        int count = item.getImg_num() > 9 ? 9 : item.getImg_num();//最多支持九张图
        return count == imageCount;
    }

    @Override
    public void convert(ViewHolder holder, final List<CommunityTopicBean> list, int position) {
        final CommunityTopicBean bean = list.get(position);
        // A null entry gets no binding at all.
        if (bean == null) {
            return;
        }
        //设置发送人信息
        setSenderInfo(holder, bean);
        //设置置顶标签
        setTopLabel(holder, bean);
        //设置帖子正文
        setContent(holder, bean);
        //设置图片
        setImages(holder, bean);
        //设置发送时间 评论数 点赞
        bindStatsRow(holder, bean);
        //设置评论
        setComments(holder, bean);
        //条目点击事件
        bindItemClick(holder, bean);
    }

    /**
     * 条目点击事件
     */
    private void bindItemClick(ViewHolder holder, final CommunityTopicBean bean) {
        LinearLayout ll_community_item = holder.getView(R.id.ll_community_item);
        // A tap on the whole row opens the detail as a type 1 comment on the topic, with no
        // comment attached.
        ll_community_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopicDetail(null, bean, 1);
            }
        });
    }

    /**
     * 设置帖子正文
     */
    private void setContent(ViewHolder holder, CommunityTopicBean bean) {
        holder.setText(R.id.tv_content, bean.getContent());
    }

    /**
     * 设置发送人信息
     */
    private void setSenderInfo(ViewHolder holder, CommunityTopicBean topic) {
        final SenderInfoBean sender = topic.getSender();
        if (sender != null) {
            ImageView iv_sender_header_image = holder.getView(R.id.iv_sender_header_image);
            holder.setText(R.id.tv_sender_name, sender.getNickname());
            ImageLoaderUtils.displayImageWithPlaceholder(sender.getUserPhoto(), iv_sender_header_image, R.drawable.img_shangfaling_moren_nor);
            //点击发送人头像打开发送人个人资料界面
            iv_sender_header_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSenderProfile(sender);
                }
            });
        }
        TextView tv_sender_action = holder.getView(R.id.tv_sender_action);
        // type_id is used as a 1-based index into the tab names; ids outside the array leave the
        // text unset, and the label is hidden below anyway.
        String[] tabItems = context.getResources().getStringArray(R.array.community_tab_items);
        if (topic.getType_id() >= 1 && topic.getType_id() <= tabItems.length) {
            tv_sender_action.setText(tabItems[topic.getType_id() - 1]);
        }
        int sender_action_bg;
        // The label is always hidden, but its background is still set below.
        tv_sender_action.setVisibility(View.GONE);//设置主题标签不显示
        switch (topic.getType_id()) {
            case 1:
            // default shares case 1, so unknown type ids also get the green background.
            default:
                sender_action_bg = R.drawable.shape_round_rect_tender_green_corner_3dp;
                break;
            case 2:
                sender_action_bg = R.drawable.shape_round_rect_yellow_corner_3dp;
                break;
            case 3:
                sender_action_bg = R.drawable.shape_round_rect_pink_corner_3dp;
                break;
            case 4:
                sender_action_bg = R.drawable.shape_round_rect_sky_blue_corner_3dp;
                break;
        }
        tv_sender_action.setBackgroundResource(sender_action_bg);
    }

    /**
     * 设置置顶或精华标签
     */
    private void setTopLabel(ViewHolder holder, CommunityTopicBean topic) {
        // Any non-zero is_top shows the label; essenceMode only decides whether it reads as
        // essence in blue or as pinned in red and pink.
        if (topic.getIs_top() == 0) {
            holder.setVisible(R.id.tv_set_top, false);
        } else {
            if (essenceMode) {
                holder.setVisible(R.id.tv_set_top, true);
                holder.setBackgroundRes(R.id.tv_set_top, R.drawable.shape_round_rect_main_blue_corner_3dp);
                holder.setTextColorRes(R.id.tv_set_top, R.color.white);
                holder.setText(R.id.tv_set_top, context.getString(R.string.essence));
            } else {
                holder.setVisible(R.id.tv_set_top, true);
                holder.setBackgroundRes(R.id.tv_set_top, R.drawable.shape_round_rect_red_corner_3dp);
                holder.setTextColorRes(R.id.tv_set_top, R.color.dynamic_pink);
                holder.setText(R.id.tv_set_top, context.getString(R.string.set_top));
            }
        }
    }

    /**
     * 打开发送人个人资料界面
     */
    private void openSenderProfile(SenderInfoBean sender) {
        Intent intent = new Intent(context, UserDynamicInfoActivity.class);
        // The profile screen receives the sender's user id and nickname as extras.
        intent.putExtra("user_info_id", sender.getUserID());
        intent.putExtra("user_info_name", sender.getNickname());
        context.startActivity(intent);
    }

    /**
     * 设置图片
     */
    private void setImages(ViewHolder holder, final CommunityTopicBean bean) {
        final List<PhotoBean> pictures = bean.getPictures();
        // Without a picture list the whole image section is skipped, with no placeholders and no
        // click handlers.
        if (pictures == null) {
            return;
        }
        // One list per bind, shared by every image listener of this row, holding full-size URLs in
        // load order.
        final List<String> urls = new ArrayList<>();//用于进入看图界面的图片url的集合

        int count = bean.getImg_num() > 9 ? 9 : bean.getImg_num();//最多支持九张图
        // Loads no more images than the list has: img_num 12 with 5 pictures gives count 9 and
        // loadCount 5.
        int loadCount = count <= pictures.size() ? count : pictures.size();
        // Several images keep the sizes fixed in the layout; only a single image is resized from
        // its own dimensions.
        if (count > 1) {
            PhotoBean pictureBean;
            ImageView imageView;
            for (int index = 0; index < loadCount; ++index) {
                pictureBean = pictures.get(index);
                if (pictureBean != null) {
                    // Views are looked up by the name "image" plus the index, so the layout must
                    // declare image0 up to image(count-1).
                    imageView = (ImageView) holder.getView(context.getResources().getIdentifier("image" + index, "id", context.getPackageName()));
                    // A missing view ends the whole loop, so later pictures are not loaded.
                    if (imageView == null) {
                        return;
                    }
                    ImageLoaderUtils.displayImageWithPlaceholder(pictureBean.getUrl(), imageView, R.drawable.bg_grey);
                    bindImage(index, pictureBean, urls, imageView);
                }
            }
        } else if (count == 1) {
            // img_num can report 1 while the list is empty; that case binds nothing.
            if (pictures.size() < 1) {
                return;
            }
            PhotoBean pictureBean = pictures.get(0);//这里只取一张图片(数组下标0)并设置它给第0个image控件即，image0
            ImageView imageView = (ImageView) holder.getView(R.id.image0);
            if (imageView == null) {
                return;
            }
            //只有一张图时，设置图片控件宽高
            LinearLayout.LayoutParams imageLayoutParam = buildImageLayoutParams(pictureBean);
            imageView.setLayoutParams(imageLayoutParam);
            ImageLoaderUtils.displayImageWithPlaceholder(pictureBean.getUrl(), imageView, R.drawable.bg_grey);
            bindImage(0, pictureBean, urls, imageView);
        }
    }

    /**
     * 记录原图url并绑定打开看图界面的点击事件
     */
    private void bindImage(final int index, PhotoBean pictureBean, final List<String> urls, ImageView imageView) {
        // The URL is added before the listener exists, but the listener reads the list only when
        // tapped, so it sees every URL added during this bind.
        addImageUrl(urls, pictureBean.getUrl());
        //打开静态看图界面，查看帖子里图片原图
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the list into an array at tap time, so the viewer gets all URLs of the row
                // and opens at this image's index.
                String[] strings = new String[urls.size()];
                urls.toArray(strings);
                openImagePager(index, strings, v);
            }
        });
    }

    //根据后台返回图片寬高设置图片控件宽高
    private LinearLayout.LayoutParams buildImageLayoutParams(PhotoBean pictureBean) {
        // A 400x200 picture becomes 210 by 105 dp and a 300x600 picture 105 by 210 dp; zero or
        // negative sizes keep a 210 dp square.
        int width = pictureBean.getWidth(), height = pictureBean.getHeight();

        float imageLayoutParamSize = 210;//单位dp
        float imageHeightParamSize = imageLayoutParamSize, imageWidthParamSize = imageLayoutParamSize;
        if (width > 0 && height > 0) {
            if (width > height) {
                // The float base keeps the ratio from being cut by integer division.
                imageHeightParamSize = imageLayoutParamSize * height / width;//使最长边为固定尺寸，其余边等比适配
            } else {
                imageWidthParamSize = imageLayoutParamSize * width / height;
            }
        }
        Logger.logDebug("image_0", imageWidthParamSize + " * " + imageHeightParamSize);
        LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(ScreenUtils2.dpToPx(context, imageWidthParamSize), ScreenUtils2.dpToPx(context, imageHeightParamSize));

        return imageLayoutParam;
    }

    /**
     * 去掉缩略图url中的_thumb，得到原图url
     */
    private void addImageUrl(List<String> urlList, String url) {
        // "a_thumb.jpg" becomes "a.jpg"; replace removes every "_thumb" in the URL, and a null or
        // empty URL is added unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("_thumb")) {
            url = url.replace("_thumb", "");
        }
        urlList.add(url);
    }

    /**
     * 打开看图静态展示界面
     */
    private void openImagePager(int position, String[] urls, View imageView) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        // The view's window position and size are sent as [x, y, width, height], so the viewer
        // knows where the tapped image was.
        int[] location = new int[2];
        imageView.getLocationInWindow(location);
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        intent.putExtra("location", new int[]{location[0], location[1], width, height});
        ((Activity) context).overridePendingTransition(0, 0);
        context.startActivity(intent);
    }

    /**
     * 设置发送时间 评论数 点赞
     */
    private void bindStatsRow(ViewHolder holder, final CommunityTopicBean bean) {
        //发送时间
        holder.setText(R.id.tv_create_time, DateUtils2.formatRelativeTime(bean.getCreate_time() * 1000L));
        //准备评论
        final TextView tv_send_comment = (TextView) holder.getView(R.id.tv_send_comment);
        tv_send_comment.setText(DensityUtils.formatCount(Long.valueOf(bean.getComment_num())));
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开朋友圈帖子详情界面
                openTopicDetail(null, bean, 1);
            }
        });
        //点赞
        final TextView tv_like = (TextView) holder.getView(R.id.tv_praise_or_punish);
        // Only 1 counts as liked; any other value shows the unliked icon and color.
        if (bean.getIs_like() == 1) {//已经点过赞
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
            tv_like.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
        } else {//未点过赞
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
            tv_like.setTextColor(ContextCompat.getColor(context, R.color.praise_normal_color));
        }
        tv_like.setText(DensityUtils.formatCount(bean.getLike_num()));
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first to block repeat taps during the request. When offline it stays
                // disabled until the row is bound again, because setOnClickListener makes a view
                // clickable.
                tv_like.setClickable(false);
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                toggleLike(tv_like, bean);
            }
        });
    }

    /**
     * 点击赞
     */
    private void toggleLike(final TextView tv_like, final CommunityTopicBean bean) {
        // Flips the state before the server answers: a liked topic with 10 likes becomes unliked
        // with 9, both in the view and in the bean.
        if (bean.getIs_like() == 1) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
            tv_like.setTextColor(ContextCompat.getColor(context, R.color.praise_normal_color));
            bean.setLike_num(bean.getLike_num() - 1);
            bean.setIs_like(0);
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
            tv_like.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
            bean.setLike_num(bean.getLike_num() + 1);
            bean.setIs_like(1);
        }
        tv_like.setText(DensityUtils.formatCount(bean.getLike_num()));

        // Neither onSuccess nor onError changes the toggled state; only onAfter acts, by making
        // the button clickable again.
        PortBusinessApi.getInstance().likeTopic(bean.getTopic_id(), new BusinessCallback<String>() {

            @Override
            public void onAfter() {
                // With no context the button is left disabled.
                if (context == null) {
                    return;
                }
                tv_like.setClickable(true);
            }

            public void handleSuccess(String successData) {

            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }
        });
    }


    /**
     * 评论容器
     */
    private void setComments(ViewHolder holder, final CommunityTopicBean bean) {
        // The comment_container view must be a CommentList, or this cast throws.
        CommentList commentList = (CommentList) holder.getView(R.id.comment_container);
        commentList.setComments(bean);
        commentList.setCommentContentClickListener(new CommentList.OnCommentContentClickListener() {
            @Override
            public void onCommentContentClick(View v, CommentBean comment) {
                // A tap on a comment opens the detail as a type 2 reply, with that comment
                // attached.
                openTopicDetail(comment, bean, 2);
            }
        });
    }

    //打开动态帖子详情界面
    private void openTopicDetail(CommentBean comment, CommunityTopicBean topic, int commentType) {
        Intent intent;
        // An empty web_url opens the native detail screen; otherwise the web view opens that URL,
        // which it receives as extra_url.
        if (TextUtils.isEmpty(topic.getWeb_url())) {
            intent = new Intent(context, CommunityTopicDetailActivity.class);
        } else {
            intent = new Intent(context, CommunityDetailWebviewActivity.class);
            intent.putExtra("extra_url", topic.getWeb_url());
        }
        // Both screens receive the topic and the comment type; the comment is added only for
        // replies.
        intent.putExtra("topic_bean", topic);
        //评论类型 1:对动态评论 2:对评论回复
        intent.putExtra("comment_type", commentType);
        if (comment != null) {
            intent.putExtra("comment_bean", comment);
        }
        context.startActivity(intent);
    }

}
