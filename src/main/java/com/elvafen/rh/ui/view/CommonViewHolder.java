/*
 * A holder for list rows in BaseAdapter.getView. The static get method either returns the holder
 * stored in a recycled row's tag or inflates a new row and stores a new holder in its tag. The
 * returned holder then gives child views by id, finding each one only once.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row holder for BaseAdapter.getView: it inflates the row once, keeps itself as the row's
 * tag and caches each child view looked up by id.
 */
public class CommonViewHolder {

    /**
     * Maps a view id to its child view, so findViewById on the row runs once per id.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get find it again when the row is recycled.
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row; a new row is inflated from layoutId.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row whose tag is something else is not reused; a fresh row is inflated
        // instead. The caller must then return getConvertView, not the old row.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, and get reads null back, so a missing id is searched for
            // again on each call.
            views.put(viewId, view);
        }
        return view;
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public View getConvertView() {
        return convertView;
    }
}
