/*
 * Looks up the two confirmation-page text views by resource id and stores them in the
 * ApplyInvoiceSuccessActivity fields. unbind nulls them and clears the kept target.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ApplyInvoiceSuccessActivity_ViewBinding<T extends ApplyInvoiceSuccessActivity> implements Unbinder {
  protected T target;

  public ApplyInvoiceSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required. A missing id or a non-TextView throws while binding.
    target.mTvGoBackWuye = Utils.findRequiredViewAsType(source, R.id.tv_go_back_wuye, "field 'mTvGoBackWuye'", TextView.class);
    target.mTvCheckInvoice = Utils.findRequiredViewAsType(source, R.id.tv_check_invoice, "field 'mTvCheckInvoice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGoBackWuye = null;
    target.mTvCheckInvoice = null;
  }
}
