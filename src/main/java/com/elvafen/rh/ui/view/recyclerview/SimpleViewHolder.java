/*
 * Wraps any item view in a RecyclerView.ViewHolder with no extra fields or binding.
 */
package com.elvafen.rh.ui.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
