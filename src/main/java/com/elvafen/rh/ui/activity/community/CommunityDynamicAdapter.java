/*
 * Binds community history rows for a list that mixes topics and dynamic posts, using three row
 * delegates chosen by picture count and by the type, topic_id and id fields. Every delegate first
 * runs bindTime, which shows a date heading only when a row's day differs from the row above it.
 * Picture rows then run bindImages, which feeds picture URLs into a CombineImageView keyed by
 * topic_id or id. Topic picture rows add a colored category tag and counters, while dynamic
 * picture rows go through bindActions, whose sfl_type switch restyles the shared action button and
 * range views. The helpers hold no fields: each bind reads only the item and the row above it.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicAndDynamicBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.rewardpunish.PersonLimitGridView;
import com.elvafen.rh.ui.view.CombineImageView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区话题动态Adapter
 */

public class CommunityDynamicAdapter extends MultiItemTypeAdapter<CommunityTopicAndDynamicBean> {

    /**
     * Registers the three row delegates; each picks its rows through isForViewType and inflates
     * its own layout.
     */
    public CommunityDynamicAdapter(Context context, List<CommunityTopicAndDynamicBean> datas) {
        super(context, datas);

        addItemViewDelegate(new CommunityDynamicTextDelegate());
        addItemViewDelegate(new CommunityDynamicTopicImageDelegate());
        addItemViewDelegate(new CommunityDynamicImageDelegate());
    }

    private class CommunityDynamicTextDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean itemData, int position) {
            // Rows with zero pictures, or a negative count, use the text-only layout whatever
            // their type.
            return itemData.getImg_num() <= 0;
        }

        @Override
        public void convert(ViewHolder holder, List<CommunityTopicAndDynamicBean> datas, int position) {
            CommunityTopicAndDynamicBean itemData = datas.get(position);

            if (itemData == null) {
                return;
            }

            bindTime(holder, datas, position, itemData);

            holder.setText(R.id.tv_community_history_content, itemData.getContent());
        }

        @Override
        public int getLayoutId() {
            return R.layout.listitem_community_history_image0;
        }
    }

    private class CommunityDynamicTopicImageDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean itemData, int position) {
            // Chosen for rows that have pictures and are type 1 or carry a positive topic_id.
            return (itemData.getType() == 1 || itemData.getTopic_id() > 0) && itemData.getImg_num() > 0;
        }

        @Override
        public void convert(ViewHolder holder, List<CommunityTopicAndDynamicBean> datas, int position) {
            CommunityTopicAndDynamicBean itemData = datas.get(position);

            if (itemData == null) {
                return;
            }

            bindTime(holder, datas, position, itemData);

            bindImages(holder, itemData);

            holder.setText(R.id.tv_community_history_content, itemData.getContent());

            // type_id is 1-based. Value 1 reads items[0]; a type_id below 1 or past the array
            // length leaves the text unset.
            TextView tvType = (TextView) holder.getView(R.id.tv_community_history_type);
            String[] items = mContext.getResources().getStringArray(R.array.community_tab_items);
            if (itemData.getType_id() >= 1 && itemData.getType_id() <= items.length) {
                tvType.setText(items[itemData.getType_id() - 1]);
            }

            // The tag background follows type_id: 1 green, 2 yellow, 3 pink, 4 sky blue. Any other
            // value, including 0, falls back to green, so every bind sets a background and a
            // reused view never keeps an earlier row's color.
            int bgResId;
            switch (itemData.getType_id()) {
                case 1: {
                    bgResId = R.drawable.shape_round_rect_tender_green_corner_3dp;
                    break;
                }
                case 2: {
                    bgResId = R.drawable.shape_round_rect_yellow_corner_3dp;
                    break;
                }
                case 3: {
                    bgResId = R.drawable.shape_round_rect_pink_corner_3dp;
                    break;
                }
                case 4: {
                    bgResId = R.drawable.shape_round_rect_sky_blue_corner_3dp;
                    break;
                }
                default: {
                    bgResId = R.drawable.shape_round_rect_tender_green_corner_3dp;
                }
            }
            tvType.setBackgroundResource(bgResId);

            holder.setText(R.id.tv_community_history_comment, DensityUtils.formatNumber(itemData.getComment_num()));
            holder.setText(R.id.tv_community_history_praise_number, DensityUtils.formatNumber(itemData.getLike_num()));
        }

        @Override
        public int getLayoutId() {
            return R.layout.listitem_community_history_image1;
        }
    }

    private class CommunityDynamicImageDelegate implements ItemViewDelegate<CommunityTopicAndDynamicBean> {

        @Override
        public boolean isForViewType(CommunityTopicAndDynamicBean itemData, int position) {
            // Chosen for rows that have pictures and are type 2 or carry a positive id.
            return (itemData.getType() == 2 || itemData.getId() > 0) && itemData.getImg_num() > 0;
        }

        @Override
        public void convert(ViewHolder holder, List<CommunityTopicAndDynamicBean> datas, int position) {
            CommunityTopicAndDynamicBean itemData = datas.get(position);

            if (itemData == null) {
                return;
            }

            bindTime(holder, datas, position, itemData);

            bindImages(holder, itemData);

            // This layout uses person_dynamic_history_* view ids, unlike the
            // tv_community_history_* ids of the two topic layouts.
            holder.setText(R.id.person_dynamic_history_content, itemData.getContent());

            // bindActions runs last so the range, button and counter views reflect this item's
            // sfl_type.
            bindActions(holder, itemData);
        }

        @Override
        public int getLayoutId() {
            return R.layout.activity_person_dynamic_history_image1;
        }
    }

    /**
     * Picks the time view by layout family: type 1 or picture-free rows use
     * tv_community_history_time, and all other rows use person_dynamic_history_time. create_time
     * is scaled from seconds by 1000L, which makes the product a long in milliseconds for
     * DateUtils2.
     */
    private void bindTime(ViewHolder holder, List<CommunityTopicAndDynamicBean> datas, int position, CommunityTopicAndDynamicBean itemData) {
        TextView tvTime;
        if (itemData.getType() == 1 || itemData.getImg_num() == 0) {
            tvTime = holder.getView(R.id.tv_community_history_time);
        } else {
            tvTime = holder.getView(R.id.person_dynamic_history_time);
        }

        // The first row always gets a date heading. A later row compares its day with the row
        // above: two rows a minute apart on the same day leave this one blank, while a row on
        // another day gets its own date. A null row above counts as time 0.
        if (position == 0) {
            setTimeText(tvTime, DateUtils2.formatMonthDayTime(itemData.getCreate_time() * 1000L));
        } else {
            CommunityTopicAndDynamicBean lastItemData = datas.get(position - 1);
            long lastTime = lastItemData == null ? 0 : lastItemData.getCreate_time() * 1000L;
            long currentTime = itemData.getCreate_time() * 1000L;
            if (!DateUtils2.isSameDay(lastTime, currentTime)) {
                setTimeText(tvTime, DateUtils2.formatMonthDayTime(currentTime));
            } else {
                // Clearing is needed because a reused view would otherwise keep an earlier row's
                // date heading.
                tvTime.setText("");
            }
        }
    }

    /**
     * Splits on spaces and lays out two lines: the part before the first space in bold 16dp, a
     * line break, then the second part in 14dp. Parts after a second space are dropped, and empty
     * text returns with the view unchanged.
     */
    private void setTimeText(TextView textView, String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return;
        }

        try {
            // Text without a space yields a one-element array, so reading times[1] throws and the
            // catch leaves the view's previous text in place.
            String[] times = timeText.split(" ");
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String topicTimeDay = times[0];
            String topicTimeTime = times[1];
            SpannableString time1 = new SpannableString(topicTimeDay);
            // The true flag makes 16 a dip size rather than a pixel size.
            time1.setSpan(new AbsoluteSizeSpan(16, true), 0, topicTimeDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            time1.setSpan(new StyleSpan(Typeface.BOLD), 0, topicTimeDay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(time1).append("\n");
            SpannableString time2 = new SpannableString(topicTimeTime);
            time2.setSpan(new AbsoluteSizeSpan(14, true), 0, topicTimeTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(time2);
            textView.setText(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 rows use the topic image view keyed by topic_id; every other type uses the dynamic
     * image view keyed by id. A null picture list still passes an empty URL list, so the view gets
     * a call for every row.
     */
    private void bindImages(ViewHolder holder, CommunityTopicAndDynamicBean itemData) {
        CombineImageView imageView;
        long topicId;
        if (itemData.getType() == 1) {
            imageView = holder.getView(R.id.tv_community_history_images);
            topicId = itemData.getTopic_id();

        } else {
            imageView = holder.getView(R.id.person_dynamic_history_images);
            topicId = itemData.getId();
        }
        List<String> urls = new ArrayList<>();
        List<PhotoBean> photos = itemData.getPictures();
        if (photos != null) {
            for (PhotoBean photo : photos) {
                urls.add(photo.getUrl());
            }
        }
        imageView.setImageUrls(topicId, urls);
    }

    /**
     * Each sfl_type case sets the range views, restyles the shared button and binds either the
     * flower or the knife counter. Values outside 0 to 3 match no case, so only the comment and
     * praise counts at the end are set.
     */
    private void bindActions(ViewHolder holder, CommunityTopicAndDynamicBean itemData) {
        TextView btnRewardPunish = holder.getView(R.id.tv_reward_punish);
        PersonLimitGridView personGridView = holder.getView(R.id.person_dynamic_history_praise_persons);
        TextView tvRangeAll = holder.getView(R.id.tv_range_all);
        TextView tvPraiseNumber = holder.getView(R.id.person_dynamic_history__praise_number);
        TextView tvFlower = holder.getView(R.id.person_dynamic_history_flower);
        switch (itemData.getSfl_type()) {
            case 0: { //话题-鲜花
                // Only topic kinds show the recipient range. Dynamic kinds hide the range views.
                bindRange(itemData, personGridView, tvRangeAll);
                styleTopicButton(btnRewardPunish, R.drawable.shape_round_pink_bg, R.string.award);
                bindFlowerStat(itemData, tvPraiseNumber, tvFlower);
                break;
            }
            case 1: { //话题-刀子
                bindRange(itemData, personGridView, tvRangeAll);
                styleTopicButton(btnRewardPunish, R.drawable.shape_round_yellow_bg, R.string.punish);
                bindKnifeStat(itemData, tvPraiseNumber, tvFlower);
                break;
            }
            case 2: { //动态-表扬
                personGridView.setVisibility(View.GONE);
                tvRangeAll.setVisibility(View.GONE);
                styleDynamicButton(btnRewardPunish, R.drawable.shape_round_rect_pink_corner_3dp, R.string.perform_praise);
                bindFlowerStat(itemData, tvPraiseNumber, tvFlower);
                break;
            }
            case 3: { //动态-踩
                personGridView.setVisibility(View.GONE);
                tvRangeAll.setVisibility(View.GONE);
                styleDynamicButton(btnRewardPunish, R.drawable.shape_round_rect_yellow_corner_3dp, R.string.perform_trample);
                bindKnifeStat(itemData, tvPraiseNumber, tvFlower);
                break;
            }
        }

        holder.setText(R.id.person_dynamic_history_comment, DensityUtils.formatNumber(itemData.getComment_num()));
        // This sets the text of the same praise view whose icon bindFlowerStat or bindKnifeStat
        // set above, so that view shows both the icon and the like count.
        holder.setText(R.id.person_dynamic_history__praise_number, DensityUtils.formatNumber(itemData.getLike_num()));
    }

    /**
     * Topic buttons get a fixed 36dp square through dp2px, while the 12 and 2 padding values are
     * raw pixels. Size and padding are set on each bind because the same button also takes the
     * dynamic style.
     */
    private void styleTopicButton(TextView btnRewardPunish, int bgResId, int textResId) {
        ViewGroup.LayoutParams layoutParams = btnRewardPunish.getLayoutParams();
        layoutParams.width = ScreenUtils2.dp2px(ZJHApplication.getInstance(), 36);
        layoutParams.height = ScreenUtils2.dp2px(ZJHApplication.getInstance(), 36);
        btnRewardPunish.setLayoutParams(layoutParams);
        btnRewardPunish.setPadding(12, 2, 12, 2);
        btnRewardPunish.setBackgroundResource(bgResId);
        btnRewardPunish.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnRewardPunish.setText(textResId);
    }

    /**
     * Dynamic buttons go back to wrap-content, so a button sized earlier as a 36dp topic square
     * resizes to fit its text.
     */
    private void styleDynamicButton(TextView btnRewardPunish, int bgResId, int textResId) {
        ViewGroup.LayoutParams layoutParams = btnRewardPunish.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        btnRewardPunish.setLayoutParams(layoutParams);
        btnRewardPunish.setPadding(12, 2, 12, 2);
        btnRewardPunish.setBackgroundResource(bgResId);
        btnRewardPunish.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnRewardPunish.setText(textResId);
    }

    /**
     * to_range 0 shows the recipient grid filled from the item's to list and hides the all-range
     * label. Any other value shows the label and makes the grid INVISIBLE, which keeps its layout
     * space, unlike the GONE used on dynamic rows.
     */
    private void bindRange(CommunityTopicAndDynamicBean itemData, PersonLimitGridView personGridView, TextView tvRangeAll) {
        if (itemData.getTo_range() == 0) {
            personGridView.setVisibility(View.VISIBLE);
            personGridView.setPersonData(itemData.getTo(), 2, false);
            tvRangeAll.setVisibility(View.GONE);
        } else {
            personGridView.setVisibility(View.INVISIBLE);
            tvRangeAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Knife rows show knife_num with icon_chuizi_gray on the flower view, and set icon_tucao_gray
     * on the praise view.
     */
    private void bindKnifeStat(CommunityTopicAndDynamicBean itemData, TextView tvPraiseNumber, TextView tvFlower) {
        tvFlower.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chuizi_gray, 0, 0, 0);
        tvFlower.setText(DensityUtils.formatNumber(itemData.getKnife_num()));
        if (itemData.getIs_like() == 1) {
            tvPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        } else {
            tvPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tucao_gray, 0, 0, 0);
        }
    }

    /**
     * Flower rows show flower_num with icon_flower_gray on the flower view, and set icon_zan_gray
     * on the praise view.
     */
    private void bindFlowerStat(CommunityTopicAndDynamicBean itemData, TextView tvPraiseNumber, TextView tvFlower) {
        tvFlower.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_flower_gray, 0, 0, 0);
        tvFlower.setText(DensityUtils.formatNumber(itemData.getFlower_num()));
        if (itemData.getIs_like() == 1) {
            tvPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        } else {
            tvPraiseNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_gray, 0, 0, 0);
        }
    }
}
