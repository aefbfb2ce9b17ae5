/*
 * Wraps a divider row so an adapter can show or hide its view_divider child; setDividerVisible
 * looks the child up on every call and uses GONE, so a hidden divider takes no space.
 */
package com.elvafen.rh.ui.activity.community.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvafen.rh.R;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    View rootView;

    public DividerViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * 设置分割线是否可见
     */
    public void setDividerVisible(boolean visible) {
        rootView.findViewById(R.id.view_divider)
                .setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
