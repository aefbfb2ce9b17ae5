/*
 * Binds the required tv_esc view of the inflated layout to the dialog's mTvEsc field, failing if
 * it is missing or not a TextView; unbind clears that field and the target, and a second unbind
 * throws.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class SubmitSuccessDialog_ViewBinding<T extends SubmitSuccessDialog> implements Unbinder {
  protected T target;

  public SubmitSuccessDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvEsc = Utils.findRequiredViewAsType(source, R.id.tv_esc, "field 'mTvEsc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvEsc = null;

    this.target = null;
  }
}
