/*
 * Binds one article row of a RecyclerView list. bindData takes the whole list plus a position and
 * fills the title, introduction, image, release time, counts and an optional colored tag from that
 * entry. It also installs a click listener that opens CommunityDetailWebviewActivity with the
 * article's fields as Intent extras. The click then reports a StatTracker event whose name is
 * chosen by isHome and type. Both values are fixed by the constructor.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.bridge.ArticleListBean;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Properties;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    TextView headline;//标题
    TextView description;//描述
    TextView agreeCount;//点赞数
    TextView readCount;//阅读数
    ImageView pictureView;//图片
    View container;
    TextView releaseTime;
    TextView remark;
    /**
     * When true, every click is tracked as home_article whatever the type; when false, the type
     * switch picks the event name.
     */
    boolean isHome;

    Context context;

    /**
     * Selects the tracked event name: 1, 2, 3 and 4 map to the four onepoint_article events. Any
     * other value, including the 0 left by the three-argument constructor, sends no event.
     */
    int type;

    public ArticleViewHolder(View itemView, Context context, boolean isHome, int type) {
        super(itemView);
        this.rootView = itemView;
        container = (RelativeLayout) itemView.findViewById(R.id.ll_container);
        pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
        headline = (TextView) itemView.findViewById(R.id.tv_headline);
        description = (TextView) itemView.findViewById(R.id.tv_desc);
        releaseTime = (TextView) itemView.findViewById(R.id.tv_release_time);
        agreeCount = (TextView) itemView.findViewById(R.id.tv_agree_count);
        readCount = (TextView) itemView.findViewById(R.id.tv_read_count);
        remark = (TextView) itemView.findViewById(R.id.tv_remark);
        this.context = context;
        this.isHome = isHome;
        this.type = type;
    }

    /**
     * Does the same view lookups as the four-argument constructor but leaves type at 0, so on a
     * non-home list a click opens the article without tracking anything.
     */
    public ArticleViewHolder(View itemView, Context context, boolean isITHome) {
        super(itemView);
        this.rootView = itemView;
        container = (RelativeLayout) itemView.findViewById(R.id.ll_container);
        pictureView = (ImageView) itemView.findViewById(R.id.iv_picture);
        headline = (TextView) itemView.findViewById(R.id.tv_headline);
        description = (TextView) itemView.findViewById(R.id.tv_desc);
        releaseTime = (TextView) itemView.findViewById(R.id.tv_release_time);
        agreeCount = (TextView) itemView.findViewById(R.id.tv_agree_count);
        readCount = (TextView) itemView.findViewById(R.id.tv_read_count);
        remark = (TextView) itemView.findViewById(R.id.tv_remark);
        this.context = context;
        this.isHome = isITHome;
    }

    /**
     * 数据绑定
     */
    public void bindData(List<ArticleListBean.RowsBean> articleListBeans, final int position) {

        // A null or empty list leaves the row's views as a previous bind left them; otherwise
        // position must be a valid index into the list.
        if (articleListBeans == null || articleListBeans.size() == 0) {
            return;
        }
        final ArticleListBean.RowsBean article = articleListBeans.get(position);

        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.displayImageWithPlaceholder(article.getImg_url(), pictureView, R.drawable.bg_load_failed_1);

        headline.setText(article.getArticle_title());
        description.setText(article.getArticle_introduction());
        // Multiplying by 1000L turns the creation time into milliseconds in long arithmetic, e.g.
        // 1500000000 becomes 1500000000000, which would not fit in an int.
        releaseTime.setText(DateUtils2.formatShortDateTime(article.getCreate_time() * 1000L));
        agreeCount.setText(article.getGoods_nums() + "点赞");
        readCount.setText(article.getRead_nums() + "阅读");
        // The like count text is still set above, but the view is hidden on every bind.
        agreeCount.setVisibility(View.GONE);
        // The tag badge shows only when background color, tag text and text color are all
        // non-empty, and both color strings must be in a form Color.parseColor accepts. The else
        // branch matters because a recycled holder may still show the badge of a previous article.
        if (!TextUtils.isEmpty(article.getBackgroudcolor()) && !TextUtils.isEmpty(article.getTags()) && !TextUtils.isEmpty(article.getColor())) {
            remark.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(5f);
            gradientDrawable.setColor(Color.parseColor(article.getBackgroudcolor()));
            remark.setText(article.getTags());
            remark.setTextColor(Color.parseColor(article.getColor()));
            remark.setBackgroundDrawable(gradientDrawable);
        } else {
            remark.setVisibility(View.GONE);
        }
        // Only the first row gets top padding. Later rows get 0 on top, so the gap between rows is
        // the previous row's 15dp bottom padding rather than twice that.
        int padding = AndroidUtils.dpToPx(context, 15f);
        if (position == 0) {
            container.setPadding(padding, padding, padding, padding);
        } else {
            container.setPadding(padding, 0, padding, padding);
        }
        // The listener captures this bind's article and position, and each bind replaces it, so a
        // recycled row opens the article it currently shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityDetailWebviewActivity.class);
                intent.putExtra("article_title", article.getArticle_title());
                intent.putExtra("image_url", article.getImg_url());
                intent.putExtra("describe", article.getArticle_title());
                intent.putExtra("article_id", String.valueOf(article.getArticle_id()));
                intent.putExtra("extra_url", article.getWeb_url());
                context.startActivity(intent);

                Properties properties = new Properties();
                // order is the zero-based position, unlike the one-based value the topic rows
                // send.
                properties.put("order", position);
                if (!isHome) {
                    switch (type) {
                        case 4:
                            //作息
                            StatTracker.trackEvent(context, "onepoint_article_healthymap", properties);
                            break;
                        case 2:
                            //段子
                            StatTracker.trackEvent(context, "onepoint_article_duanzimap", properties);
                            break;
                        case 3:
                            //技巧
                            StatTracker.trackEvent(context, "onepoint_article_knackmap", properties);
                            break;
                        case 1:
                            //推荐
                            StatTracker.trackEvent(context, "onepoint_article_recommendationmap", properties);
                            break;

                    }
                } else {
                    StatTracker.trackEvent(context, "home_article", properties);
                }
            }
        });
    }

    public View getRootView() {
        return rootView;
    }
}
