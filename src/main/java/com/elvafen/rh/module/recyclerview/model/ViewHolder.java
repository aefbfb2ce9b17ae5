/*
 * Wraps one row view with a ChildViewCache so children are found by id once. It also gives
 * chainable setters for text, colour, visibility, images, backgrounds and clicks. The adapters
 * make holders through the two factories: one inflates a layout into the parent, the other wraps a
 * view that already exists, as headers and footers do.
 */
package com.elvafen.rh.module.recyclerview.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A RecyclerView row that finds its child views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final ChildViewCache views;
    private final View convertView;
    private final Context context;

    /**
     * The context is kept for resolving colour resources in setTextColorRes.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.views = new ChildViewCache(itemView);
    }

    /**
     * Wraps a view that already exists without inflating, as HeaderFooterAdapter does for its
     * header and footer views.
     */
    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated with the parent's layout params but not attached; RecyclerView adds the view
        // itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * The return type is inferred from the assignment, so callers need no cast.
     */
    public <T extends View> T getView(int viewId) {
        return views.get(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * Each setter returns this so several can be chained on one row.
     */
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they take no space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // ContextCompat resolves the colour resource through the stored context.
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
