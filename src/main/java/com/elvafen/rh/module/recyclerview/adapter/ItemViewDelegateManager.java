package com.elvafen.rh.module.recyclerview.adapter;

import android.support.v4.util.SparseArrayCompat;

import com.elvafen.rh.module.recyclerview.model.ViewHolder;

import java.util.List;

/**
 * Keeps the row delegates of a multi-type list keyed by view type, and uses them to pick a view
 * type and to bind a row. addDelegate assigns keys in the order delegates are added.
 * getItemViewType and convert both ask each delegate's isForViewType, and both throw
 * IllegalArgumentException when no delegate matches.
 */
public class ItemViewDelegateManager<T> {

    /**
     * Keys are the view types; values are the delegates that own them.
     */
    SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    /**
     * 增加数据源类型
     */
    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the count before inserting, so the first delegate gets 0 and the second gets
        // 1. A null delegate is skipped and uses up no key.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    /**
     * 获取对应属性的 item view type
     * @param item data in dataset
     * @param position data position
     * @return >=0
     */
    public int getItemViewType(T item, int position) {
        // Searches from the last-added delegate backwards, so if two delegates match, the one
        // added later supplies the view type.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    /**
     * 会话列表中找到相匹配的一条
     * @param holder   from viewType
     * @param list     data in dataset
     * @param position data position
     */
    public void convert(ViewHolder holder, List<T> list, int position) {
        // Searches from the first-added delegate forwards and binds with the first one whose
        // isForViewType accepts the item.
        int len = delegates.size();
        ItemViewDelegate<T> delegate;
        for (int i = 0; i < len; i++) {
            delegate = delegates.valueAt(i);
            if (delegate.isForViewType(list.get(position), position)) {
                delegate.convert(holder, list, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    /**
     * SparseArrayCompat.get returns null for a view type that has no delegate.
     */
    public ItemViewDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }
}
