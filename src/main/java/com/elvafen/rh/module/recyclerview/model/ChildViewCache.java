/*
 * Finds child views under one root and caches them by id in a SparseArray, so repeated binds of a
 * recycled row skip findViewById.
 */
package com.elvafen.rh.module.recyclerview.model;

import android.util.SparseArray;
import android.view.View;

/**
 * The child views of one row, each found by id once and then kept.
 */
public class ChildViewCache {

    private final SparseArray<View> views = new SparseArray<>();
    private final View root;

    public ChildViewCache(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, and null counts as not cached, so a lookup that fails is tried
        // again on each call.
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: a caller asking for the wrong view type gets a ClassCastException where
        // it uses the result.
        return (T) view;
    }
}
