/*
 * Makes the multi-type adapter work with one layout by registering, at construction, a single
 * delegate that accepts every item and sends binding to the abstract convert. Because one delegate
 * is always present, the parent always uses its delegate manager.
 */
package com.elvafen.rh.module.recyclerview.model;

import android.content.Context;

import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;

import java.util.List;

/**
 * Adapter with one row layout for every item; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int layoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
        // Accepting every item means no other delegate added later can be chosen for any item.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public int getLayoutId() {
                // Returns the constructor argument, not the field, so changing the layoutId field
                // later does not change the inflated layout.
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, List<T> items, int position) {
                CommonAdapter.this.convert(holder, items, position);
            }
        });
    }

    /**
     * Fills the row at position from items.
     */
    public abstract void convert(ViewHolder holder, List<T> items, int position);
}
