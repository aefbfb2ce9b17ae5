/*
 * Connects CommoditySearchActivity's view fields to the views in its layout and releases them. The
 * constructor looks up each view by ID under the source view with a type check and stores it in
 * the target's field. unbind nulls those six fields and the target, so a second call fails.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.FlowLayout;

public class CommoditySearchActivity_ViewBinding<T extends CommoditySearchActivity> implements Unbinder {
	protected T target;

	public CommoditySearchActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the ID is missing or the view is not of the given type. The quoted
		// field name is used in that error message.
		target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", EditText.class);
		target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
		target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
		target.mRcvHistory = Utils.findRequiredViewAsType(source, R.id.rcv_history, "field 'mRcvHistory'", FlowLayout.class);
		target.mLlSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search_container, "field 'mLlSearchContainer'", LinearLayout.class);
		target.mRlKong = Utils.findRequiredViewAsType(source, R.id.rl_kong, "field 'mRlKong'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// The target is null after the first unbind, so a repeat call ends here with
		// IllegalStateException.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mEditSearch = null;
		target.mTvCancel = null;
		target.mIvDelete = null;
		target.mRcvHistory = null;
		target.mLlSearchContainer = null;
		target.mRlKong = null;

		this.target = null;
	}
}
