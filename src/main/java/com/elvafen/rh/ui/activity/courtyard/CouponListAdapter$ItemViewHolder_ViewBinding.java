/*
 * Wires the views of one coupon row into an ItemViewHolder through ButterKnife's Unbinder
 * contract: the constructor looks up each view by id in the row and stores it in the holder's
 * fields, and unbind clears them again.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.SmoothCheckBox;

public class CouponListAdapter$ItemViewHolder_ViewBinding<T extends CouponListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from the row layout or the view has another type, so
   * the layout must carry all eight ids.
   */
  public CouponListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", RoundImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.exchangeExplain = Utils.findRequiredViewAsType(source, R.id.exchange_explain, "field 'exchangeExplain'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.coupon_unuser_img, "field 'imageView'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", SmoothCheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.price = null;
    target.name = null;
    target.type = null;
    target.exchangeExplain = null;
    target.time = null;
    target.imageView = null;
    target.checkBox = null;

    this.target = null;
  }
}
