/*
 * Assigns InvoiceDetailActivity's image and save-label fields from a source view and sets them
 * back to null on unbind.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class InvoiceDetailActivity_ViewBinding<T extends InvoiceDetailActivity> implements Unbinder {
  protected T target;

  public InvoiceDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has the wrong view type, naming the field in the
    // message.
    target.mIvInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_invoice_detail, "field 'mIvInvoiceDetail'", ImageView.class);
    target.mTvSavePicture = Utils.findRequiredViewAsType(source, R.id.tv_save_picture, "field 'mTvSavePicture'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target was already cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvInvoiceDetail = null;
    target.mTvSavePicture = null;

    this.target = null;
  }
}
