/*
 * Finds the RecyclerView and the pull-to-refresh scroll view by id under the fragment's root view
 * and stores them in its fields. Unbind sets both to null, which the fragment's response callbacks
 * test to tell whether its view still exists. A second unbind throws.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;

public class TenementTeamFragment_ViewBinding<T extends TenementTeamFragment> implements Unbinder {
    protected T target;

    public TenementTeamFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rvTenement = Utils.findRequiredViewAsType(source, R.id.rv_tenement, "field 'rvTenement'", RecyclerView.class);
        target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.refresh_ScrollView, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvTenement = null;
        target.refreshScrollView = null;

        this.target = null;
    }
}
