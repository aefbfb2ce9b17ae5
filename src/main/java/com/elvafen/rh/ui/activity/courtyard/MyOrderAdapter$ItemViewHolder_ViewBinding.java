/*
 * Binds the order list item's nine views to an ItemViewHolder and releases them again. The
 * constructor looks up each view by ID in the item's root view and stores it in the holder field
 * of the same name, so every one of those IDs must exist in the item layout with a matching widget
 * type. unbind() clears those fields and can only run once per binding.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class MyOrderAdapter$ItemViewHolder_ViewBinding<T extends MyOrderAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception naming the field if the ID is absent or the view's class
   * differs, so a layout change that drops or retypes one of these views breaks item creation.
   */
  public MyOrderAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.comodityLayout = Utils.findRequiredViewAsType(source, R.id.commodity_summary_layout, "field 'comodityLayout'", RelativeLayout.class);
    target.commodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'commodityImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStandard = Utils.findRequiredViewAsType(source, R.id.tv_standard, "field 'tvStandard'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    target.payStatusTv = Utils.findRequiredViewAsType(source, R.id.pay_status_tv, "field 'payStatusTv'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.comodityLayout = null;
    target.commodityImg = null;
    target.tvName = null;
    target.tvStandard = null;
    target.countTv = null;
    target.payStatusTv = null;
    target.tvPrice = null;
    target.rightBtn = null;
    target.leftBtn = null;

    // Dropping the target reference is what makes a repeated unbind() detectable above.
    this.target = null;
  }
}
