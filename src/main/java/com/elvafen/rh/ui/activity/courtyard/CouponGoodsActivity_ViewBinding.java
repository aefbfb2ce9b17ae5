/*
 * Attaches the grid, loading layout, swipe-refresh layout and tips text to the fields of a
 * CouponGoodsActivity, and detaches them in unbind.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class CouponGoodsActivity_ViewBinding<T extends CouponGoodsActivity> implements Unbinder {
  protected T target;

  public CouponGoodsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent under source or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCouponTipsTv = Utils.findRequiredViewAsType(source, R.id.coupon_tips, "field 'mCouponTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mCouponTipsTv = null;

    this.target = null;
  }
}
