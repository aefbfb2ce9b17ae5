/*
 * Binds one topic row: bindData reads the entry at position and sets image, title, introduction
 * and follower count. It wires a click that opens TopicDetailsActivity with topic_id and then
 * tracks an event. The showPersons flag, fixed at construction, picks the layout behavior. When
 * false, the row shows a colored tag and skips the person views; when true, the picture is resized
 * from the screen width and a grid of commenter images may appear. An optional tv_state view, when
 * the layout has one, shows the join status.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.bridge.TopicColumnBean;
import com.elvafen.rh.ui.activity.community.CommunityPersonGridView;
import com.elvafen.rh.ui.activity.community.TopicDetailsActivity;
import com.elvafen.rh.ui.view.CasualRoundCornerImageView;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.List;
import java.util.Properties;

public class TopicViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private CasualRoundCornerImageView topicPicture;
    private CommunityPersonGridView personGrid;
    private TextView topicName;
    private TextView topicDesc;
    private TextView readCount;
    private TextView remark;
    private TextView state;
    private ImageView remarkIcon;
    private RelativeLayout container;
    /**
     * Also decides which views are looked up: remarkIcon and personGrid are found only when this
     * is true, so every path that touches them checks it first.
     */
    private boolean showPersons;

    public TopicViewHolder(View itemView) {
        this(itemView, false);
    }

    public TopicViewHolder(View itemView, boolean showpersons) {
        super(itemView);
        this.rootView = itemView;
        topicPicture = (CasualRoundCornerImageView) itemView
                .findViewById(R.id.iv_topic_picture);
        topicName = (TextView) itemView.findViewById(R.id.tv_topic_name);
        container = (RelativeLayout) itemView.findViewById(R.id.rl_contaniner);
        topicDesc = (TextView) itemView.findViewById(R.id.tv_topic_des);
        readCount = (TextView) itemView.findViewById(R.id.tv_read_count);
        remark = (TextView) itemView.findViewById(R.id.tv_remark);
        state = (TextView) itemView.findViewById(R.id.tv_state);
        this.showPersons = showpersons;
        // Returning here leaves remarkIcon and personGrid null; bindData returns before reaching
        // them whenever showPersons is false.
        if (!showPersons) {
            return;
        }
        remarkIcon = (ImageView) itemView.findViewById(R.id.iv_remark);
        personGrid = (CommunityPersonGridView) itemView
                .findViewById(R.id.topic_person_image);

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 绑定数据
     */
    public void bindData(List<TopicColumnBean> topicColumnBeans
            , final int position, final Activity activity) {

        // A null or empty list leaves the row untouched; otherwise position must be a valid index
        // into the list.
        if (topicColumnBeans == null || topicColumnBeans.size() == 0) {
            return;
        }

        final TopicColumnBean topic = topicColumnBeans.get(position);
        topicPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.displayImageWithPlaceholder(topic.getImg_url(), topicPicture
                , R.drawable.bg_load_failed_1);

        topicName.setText(topic.getTopic_title());
        topicDesc.setText(topic.getTopic_introduction());
        readCount.setText("关注 " + topic.getRead_nums());

        if (showPersons) {
            ViewGroup.LayoutParams topicPictureParams = topicPicture.getLayoutParams();
            // Width is half of the screen width minus 15dp, and height is half of that width. For
            // example, a 1080px screen where 15dp is 45px gives (1080 - 45) / 2 = 517 and then 517
            // / 2 = 258 in integer division.
            topicPictureParams.width = (ScreenUtils2.getScreenWidth(activity) - AndroidUtils.dpToPx(activity, 15f)) / 2;
            topicPictureParams.height = topicPictureParams.width / 2;
            topicPicture.setLayoutParams(topicPictureParams);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, TopicDetailsActivity.class);
                intent.putExtra("topic_id", (int) topic.getTopic_id());
                activity.startActivity(intent);

                Properties properties = new Properties();
                // order is one-based here, so the first topic is reported as 1; the event name
                // depends only on showPersons.
                properties.put("order", position + 1);
                if (showPersons) {
                    StatTracker.trackEvent(activity, "home_huati", properties);
                } else {
                    StatTracker.trackEvent(activity, "onepoint_conversation", properties);
                }
            }
        });

        // findViewById gives null when the inflated layout has no tv_state, so the status block
        // runs only for layouts that include it.
        if (state != null) {
            Drawable imgDrawable;
            // Statuses 3 and 4 show the server-supplied description in gray with the gray clock
            // icon. Every other value shows the fixed "正在报名" text in yellow and ignores the
            // description.
            switch (topic.getJoin_status()) {
                case 3:
                case 4:
                    imgDrawable = activity.getResources()
                            .getDrawable(R.drawable.icon_topic_time_gray);
                    state.setText(topic.getJoin_status_desc());
                    state.setTextColor(ContextCompat.getColor(activity, R.color.norm_gary));
                    break;
                default:
                    imgDrawable = activity.getResources()
                            .getDrawable(R.drawable.icon_topic_time);
                    state.setText("正在报名");
                    state.setTextColor(ContextCompat.getColor(activity, R.color.norm_yellow));
                    break;
            }
            state.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, null, null, null);
            state.setCompoundDrawablePadding(5);
        }

        // The tag badge follows the same all-three-non-empty rule as the article rows, and the
        // else branch resets visibility for recycled holders. This mode then returns early,
        // skipping the person grid.
        if (!showPersons) {
            if (!TextUtils.isEmpty(topic.getBackground_color()) && !TextUtils.isEmpty(topic.getTags()) && !TextUtils.isEmpty(topic.getColor())) {
                remark.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(5f);
                gradientDrawable.setColor(Color.parseColor(topic.getBackground_color()));
                remark.setText(topic.getTags());
                remark.setTextColor(Color.parseColor(topic.getColor()));
                remark.setBackgroundDrawable(gradientDrawable);
            } else {
                remark.setVisibility(View.GONE);
            }
            return;
        }


        // The remark icon is always hidden in this mode. The grid appears only when the topic has
        // at least three comment images; with a null list or 0 to 2 images it is hidden.
        remarkIcon.setVisibility(View.GONE);
        if (topicColumnBeans.get(position)
                .getComment_imgs() != null
                && topicColumnBeans.get(position)
                .getComment_imgs()
                .size() >= 3) {

            personGrid.setVisibility(View.VISIBLE);
            personGrid.setPersonData(topicColumnBeans.get(position).getComment_imgs());

        } else {
            personGrid.setVisibility(View.GONE);
        }
    }
}
