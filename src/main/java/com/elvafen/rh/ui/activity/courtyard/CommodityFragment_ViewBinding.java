/*
 * Connects CommodityFragment's view fields to the views inside an inflated layout and releases
 * them later. The constructor looks up each view by ID in the source view, checks its type, and
 * assigns it to the matching package-visible field. unbind nulls the same six fields and then
 * drops the target, so it can run only once per instance.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class CommodityFragment_ViewBinding<T extends CommodityFragment> implements Unbinder {
	protected T target;

	public CommodityFragment_ViewBinding(T target, View source) {
		this.target = target;

		// ButterKnife's findRequiredViewAsType throws if the ID is absent or the view has another
		// type. The quoted field name appears in that error message.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
		target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
		target.mMyCollectionLayout = Utils.findRequiredViewAsType(source, R.id.my_collection_layout, "field 'mMyCollectionLayout'", LinearLayout.class);
		target.mMyOrderLayout = Utils.findRequiredViewAsType(source, R.id.my_order_layout, "field 'mMyOrderLayout'", LinearLayout.class);
		target.mMyCollectionTv = Utils.findRequiredViewAsType(source, R.id.my_collection_tv, "field 'mMyCollectionTv'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind call fails here, because target was nulled by the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;
		target.mLoadingLayout = null;
		target.mSwipeRefreshLayout = null;
		target.mMyCollectionLayout = null;
		target.mMyOrderLayout = null;
		target.mMyCollectionTv = null;

		// Clearing the target last is what lets the check above detect a repeated unbind.
		this.target = null;
	}
}
