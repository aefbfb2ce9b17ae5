package com.elvafen.rh.module.recyclerview.adapter;

import com.elvafen.rh.module.recyclerview.model.ViewHolder;

import java.util.List;

/**
 * 支持多种布局
 */
public interface ItemViewDelegate<T> {

    /**
     * 是否是该种列表类型
     * @param item data list item
     * @param position position at which the data to use
     * @return true for using this item view type, false for others
     */
    boolean isForViewType(T item, int position);

    int getLayoutId();

    /**
     * 加载所有类型列表中的一个
     * @param holder  view holder
     * @param datas   data list
     * @param position position in data list
     */
    void convert(ViewHolder holder, List<T> datas, int position);
}
