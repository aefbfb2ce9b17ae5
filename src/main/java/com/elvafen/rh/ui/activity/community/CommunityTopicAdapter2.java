/*
 * Binds a list of topics with two row delegates split on picture count: exactly zero pictures gets
 * the text layout, and more than zero the picture layout. Both run bindTime, which shows a bold
 * date heading only when a topic's day differs from the topic above it. The picture delegate then
 * loads picture URLs keyed by topic_id, adds a colored category tag taken from the
 * community_tab_items array, and sets comment and like counters. The helpers hold no fields and
 * read only the item and the row above it.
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
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.view.CombineImageView;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区话题Adapter
 */

public class CommunityTopicAdapter2 extends MultiItemTypeAdapter<CommunityTopicBean> {

    public CommunityTopicAdapter2(Context context, List<CommunityTopicBean> datas) {
        super(context, datas);

        // Registers the two delegates; their picture-count tests, equal to zero and above zero,
        // never both hold for one item.
        addItemViewDelegate(new CommunityTopicTextDelegate());
        addItemViewDelegate(new CommunityTopicImageDelegate());
    }

    private class CommunityTopicTextDelegate implements ItemViewDelegate<CommunityTopicBean> {

        @Override
        public boolean isForViewType(CommunityTopicBean itemData, int position) {
            return itemData.getImg_num() == 0;
        }

        @Override
        public void convert(ViewHolder holder, List<CommunityTopicBean> datas, int position) {
            CommunityTopicBean itemData = datas.get(position);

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

    private class CommunityTopicImageDelegate implements ItemViewDelegate<CommunityTopicBean> {

        @Override
        public boolean isForViewType(CommunityTopicBean itemData, int position) {
            return itemData.getImg_num() > 0;
        }

        @Override
        public void convert(ViewHolder holder, List<CommunityTopicBean> datas, int position) {
            CommunityTopicBean itemData = datas.get(position);

            if (itemData == null) {
                return;
            }

            bindTime(holder, datas, position, itemData);

            bindImages(holder, itemData);

            holder.setText(R.id.tv_community_history_content, itemData.getContent());

            TextView tvType = (TextView) holder.getView(R.id.tv_community_history_type);
            String[] items = mContext.getResources().getStringArray(R.array.community_tab_items);
            // type_id is 1-based: 1 reads items[0]. A value below 1 or past the array length
            // leaves the text unset.
            if (itemData.getType_id() >= 1 && itemData.getType_id() <= items.length) {
                tvType.setText(items[itemData.getType_id() - 1]);
            }

            int bgResId;
            // The background follows type_id: 1 green, 2 yellow, 3 pink, 4 sky blue, and anything
            // else green, so each bind resets the tag color.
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

            // Both counters are rewritten on each bind through DensityUtils.formatNumber, so a
            // reused row shows this topic's numbers.
            holder.setText(R.id.tv_community_history_comment, DensityUtils.formatNumber(itemData.getComment_num()));
            holder.setText(R.id.tv_community_history_praise_number, DensityUtils.formatNumber(itemData.getLike_num()));
        }

        @Override
        public int getLayoutId() {
            return R.layout.listitem_community_history_image1;
        }
    }
    
    /**
     * Always reads tv_community_history_time, the id both delegates' layouts are bound through.
     * create_time is scaled by 1000L to long milliseconds. The first row always gets a date, and a
     * later row gets one only when DateUtils2.isSameDay says it falls on another day than the row
     * above. A null row above counts as time 0.
     */
    private void bindTime(ViewHolder holder, List<CommunityTopicBean> datas, int position, CommunityTopicBean itemData) {
        TextView tvTime = holder.getView(R.id.tv_community_history_time);

        if (position == 0) {
            setTimeText(tvTime, DateUtils2.formatMonthDayTime(itemData.getCreate_time() * 1000L));
        } else {
            CommunityTopicBean lastItemData = datas.get(position - 1);
            long lastTime = lastItemData == null ? 0 : lastItemData.getCreate_time() * 1000L;
            long currentTime = itemData.getCreate_time() * 1000L;
            if (!DateUtils2.isSameDay(lastTime, currentTime)) {
                setTimeText(tvTime, DateUtils2.formatMonthDayTime(currentTime));
            } else {
                // Same-day rows clear the text so a reused view does not keep another row's
                // heading.
                tvTime.setText("");
            }
        }
    }

    /**
     * Splits on spaces: the first part becomes bold 16dp text, a line break follows, then the
     * second part at 14dp, and any further parts are dropped. Empty text returns with the view
     * unchanged.
     */
    private void setTimeText(TextView textView, String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return;
        }

        try {
            String[] times = timeText.split(" ");
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String topicTimeDay = times[0];
            // Text without a space yields a one-element array, so this index throws and the catch
            // leaves the previous text.
            String topicTimeTime = times[1];

            SpannableString time1 = new SpannableString(topicTimeDay);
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
     * A null picture list still passes an empty URL list, keyed by this topic's topic_id.
     */
    private void bindImages(ViewHolder holder, CommunityTopicBean itemData) {
        CombineImageView imageView = holder.getView(R.id.tv_community_history_images);
        List<String> urls = new ArrayList<>();
        List<PhotoBean> photos = itemData.getPictures();
        if (photos != null) {
            for (PhotoBean photo : photos) {
                urls.add(photo.getUrl());
            }
        }
        imageView.setImageUrls(itemData.getTopic_id(), urls);
    }
}
