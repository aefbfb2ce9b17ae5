/*
 * Registers ten delegates, one for each image count from 0 to 9, so each topic is drawn by the
 * delegate whose count equals its image number capped at nine.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;

import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;

import java.util.List;

/**
 * 帖子item容器解析类型适配器
 */
public class CommunityTopicAdapter extends MultiItemTypeAdapter<CommunityTopicBean> {

    public CommunityTopicAdapter(Context context, List<CommunityTopicBean> datas, boolean essenceMode) {
        super(context, datas);

        for (int i = 0; i <= 9; ++i) {
            addItemViewDelegate(new CommunityTopicItemDelegate(i, context, essenceMode));
        }
    }
}
