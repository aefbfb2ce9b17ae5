/*
 * Binds PrivacyDialog's two buttons and its content TextView, sending both button clicks to the
 * single onClick method. The button views are also kept here so unbind can detach their listeners
 * after the dialog's fields are nulled.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PrivacyDialog_ViewBinding<T extends PrivacyDialog> implements Unbinder {
  protected T target;

  private View acceptView;
  private View rejectView;

  public PrivacyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.accept, "field 'btn_Accept' and method 'onClick'");
    target.btn_Accept = Utils.castView(view, R.id.accept, "field 'btn_Accept'", Button.class);
    acceptView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables itself,
    // so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A failed lookup or cast for either button throws, because the view is required.
    view = Utils.findRequiredView(source, R.id.reject, "field 'btn_Reject' and method 'onClick'");
    target.btn_Reject = Utils.castView(view, R.id.reject, "field 'btn_Reject'", Button.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txt_Content = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'txt_Content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_Accept = null;
    target.btn_Reject = null;
    target.txt_Content = null;

    // Listeners are removed through the saved views because the target's fields were already
    // nulled above.
    acceptView.setOnClickListener(null);
    acceptView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;

    this.target = null;
  }
}
