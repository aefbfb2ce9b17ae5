/*
 * Binds RKEDialog's QR image and close button, and routes close clicks through a debouncing
 * listener to onViewClicked. closeView is kept separately so unbind can remove that listener.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class RKEDialog_ViewBinding<T extends RKEDialog> implements Unbinder {
  protected T target;

  private View closeView;

  public RKEDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'qrCodeImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    // A rapid second tap is ignored, so dismiss runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qrCodeImg = null;
    target.close = null;

    // Detaches the listener through the saved view, since target.close has already been cleared.
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
