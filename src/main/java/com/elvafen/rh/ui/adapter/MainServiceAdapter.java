/*
 * Multi-type adapter for main service cards. It registers nine card delegates, numbered 1 to 9 in
 * layout order, each given this adapter, and lets callers drop an item by position.
 */
package com.elvafen.rh.ui.adapter;

import android.app.Activity;

import com.elvafen.rh.db.bean.MainServiceCardBean;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;

import java.util.List;

public class MainServiceAdapter extends MultiItemTypeAdapter<MainServiceCardBean> {

    private Activity activity;



    public MainServiceAdapter(Activity context, List<MainServiceCardBean> datas) {
        super(context, datas);
        activity=context;
        //此处按照item的布局进行顺序的添加
        for (int i = 1; i <= 9; i++) {
            addItemViewDelegate(new MainServiceCardItem(i,context,this));
        }
    }

    /**
     * Removes from the base class's items and redraws the whole list; pos must be in range.
     */
    public void removeItem(int pos) {
        this.items.remove(pos);
        this.notifyDataSetChanged();
    }
}
