/*
 * Assigns CheckInvoiceActivity's five view fields from a source view and sets them back to null on
 * unbind.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CheckInvoiceActivity_ViewBinding<T extends CheckInvoiceActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when an id is missing or has the wrong view type; the quoted
   * field name is used in that error message.
   */
  public CheckInvoiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvInvoiceOrder = Utils.findRequiredViewAsType(source, R.id.tv_invoice_order, "field 'mTvInvoiceOrder'", TextView.class);
    target.mTvInvoiceTop = Utils.findRequiredViewAsType(source, R.id.tv_invoice_top, "field 'mTvInvoiceTop'", TextView.class);
    target.mTvInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_invoice_number, "field 'mTvInvoiceNumber'", TextView.class);
    target.mTvSendEmail = Utils.findRequiredViewAsType(source, R.id.tv_send_email, "field 'mTvSendEmail'", TextView.class);
    target.mTvInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.tv_invoice_detail, "field 'mTvInvoiceDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvInvoiceOrder = null;
    target.mTvInvoiceTop = null;
    target.mTvInvoiceNumber = null;
    target.mTvSendEmail = null;
    target.mTvInvoiceDetail = null;

    // Clearing target marks the bindings as released.
    this.target = null;
  }
}
