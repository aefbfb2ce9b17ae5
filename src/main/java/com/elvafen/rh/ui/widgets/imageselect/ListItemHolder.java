/*
 * Ties one inflated row to its holder through the row's tag. get either reuses the holder of a
 * recycled row and refreshes its position, or inflates a new row. getView then finds child views
 * through a ChildViewCache, and the setters chain on the holder.
 */
package com.elvafen.rh.ui.widgets.imageselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.module.recyclerview.model.ChildViewCache;

/**
 * Holder for a ListView or GridView row: inflates the row once, keeps it in the view's tag and
 * remembers the child views found by id.
 */
public class ListItemHolder {

    private final ChildViewCache views;
    private final View convertView;
    private int position;

    private ListItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        // Inflating with the parent but without attaching keeps the layout's own parameters; the
        // adapter hands getConvertView to the list.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        views = new ChildViewCache(convertView);
        // The tag is how get later finds this holder on a recycled row.
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new one with a freshly inflated row.
     */
    public static ListItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row whose tag holds something other than a ListItemHolder is not reused, and a new row
        // is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ListItemHolder)) {
            return new ListItemHolder(context, parent, layoutId, position);
        }
        ListItemHolder holder = (ListItemHolder) convertView.getTag();
        // A recycled row now shows another item, so its position must follow.
        holder.position = position;
        return holder;
    }

    /**
     * The cast to T is unchecked; asking for the wrong view type fails with a ClassCastException
     * at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        return views.get(viewId);
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the holder so that several setters can be chained.
     */
    public ListItemHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ListItemHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
