/*
 * Gives the payment record screen its three view fields, found by id in the given root view, and
 * clears them again on unbind for ButterKnife. Each required lookup fails when the id is missing
 * from the layout or when the view found has a different type.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class PaymentRecordActivity_ViewBinding<T extends PaymentRecordActivity> implements Unbinder {
    protected T target;

    public PaymentRecordActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(view, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is set to null at the end of unbind, so a second call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mLoadingLayout = null;
        target.swipeRefreshLayout = null;

        this.target = null;
    }
}
