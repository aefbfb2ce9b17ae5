/*
 * Shows a horizontal row of small round avatars built from a list of image URLs. setPersonData
 * clears the row and adds up to a capped number of circles, each 22dp wide, overlapping the
 * previous one by 8dp through a negative left margin. On Lollipop and later each circle gets a
 * lower elevation than the one before, so earlier avatars are drawn on top. Tapping a circle
 * reports its URL to the listener, if one is set.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.TopicColumnBean;
import com.elvafen.rh.ui.view.CircleImageView;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.List;

/**
 * description：社区话题内容图片布局
 */

public class CommunityPersonGridView extends LinearLayout {

    private Context mContext;
    private OnPersonClickListener mListener;

    /**
     * Cap used when setPersonData gets a positive maxCount; the one-argument overload passes 10.
     */
    private int mMaxCount = 10;   //最多显示的列数
    /**
     * Set to true by a maxCount of 0 or less and never reset, so on this view any later call shows
     * every image, whatever maxCount it passes.
     */
    private boolean mShowAll =false;

    public CommunityPersonGridView(Context context) {
        this(context,null);
    }

    public CommunityPersonGridView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CommunityPersonGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void setPersonData(List<TopicColumnBean.ImageUrl> images) {
        setPersonData(images,  10);
    }

    public void setPersonData(List<TopicColumnBean.ImageUrl> images, int maxCount) {
        // With fewer than 3 images the method returns before removeAllViews, so any row from an
        // earlier call stays on screen.
        if (images == null || images.size() < 3) return ;

        if(maxCount > 0){
            mMaxCount = maxCount;
        }else{
            mShowAll = true;
        }
        removeAllViews();
        // Worked example with a cap of 10: 15 images give showCount 10, 4 images give 4.
        int showCount = 0;
        if(mShowAll){
            showCount = images.size();
        }else{
            showCount = mMaxCount;
            if(images.size() <= showCount){
                showCount = images.size();
            }
        }

        for (int i = 0; i <showCount ; i++) {
            addPersonView(images.get(i),i,showCount);
        }
    }
    /**
     * 添加新的数据
     * @param image 图片
     * @param i  当前索引
     * @param showCount  显示总数
     */
    private void addPersonView(final TopicColumnBean.ImageUrl image, int i, int showCount) {
        // A null entry adds nothing but still uses up its index, so the next circle gets the
        // overlap margin and the elevation for its own index.
        if(image == null) return;

        /**
         * 设置大小
         */
        final int w = ScreenUtils2.dip2px(mContext, 22f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);

        /**
         * 设置间距
         */
        if (i != 0) {
            // A 22dp circle shifted 8dp left leaves a 14dp step between circle starts, e.g. three
            // circles span 22 + 14 + 14 = 50dp.
            lp.leftMargin = ScreenUtils2.dip2px(mContext, -8f);
        }
        /**
         * 添加视图
         */
        CircleImageView view = new CircleImageView(mContext, AndroidUtils.dpToPx(mContext, 1.0f), 0xfff0f0f0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation 0, -1, -2 for i = 0, 1, 2 puts the first avatar highest; below Lollipop
            // views simply draw in the order added, so later ones overlap earlier ones.
            view.setElevation(-i);
        }
        ImageLoaderUtils.displayImageWithPlaceholder(image.getUrl(),view,R.drawable.icon_morentouxiang_40pt);

        CommunityPersonGridView.this.addView(view, lp);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after the data.
                if(mListener != null){
                    mListener.onPersonClick(image.getUrl());
                }
            }
        });
    }

    public void setOnItemClickListener(OnPersonClickListener listener) {
        mListener = listener;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setOnItemClickListener.
     */
    interface OnPersonClickListener {
        void onPersonClick(String url);

    }
}
