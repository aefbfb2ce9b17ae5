/*
 * Looks up the express list's refresh layout, list and empty text view by id into the activity's
 * fields, and unbind sets them back to null.
 */
package com.elvafen.rh.ui.activity.expressage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

/**
 * Binds the refresh layout, the list and the empty view by id and clears them again on unbind.
 */
public class ExpressListActivity_ViewBinding<T extends ExpressListActivity> implements Unbinder {
    protected T target;

    public ExpressListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of a different class, so a
        // mismatched layout fails when binding.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.express_list_SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.express_list_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.express_list_textView, "field 'mEmptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;

        this.target = null;
    }
}
