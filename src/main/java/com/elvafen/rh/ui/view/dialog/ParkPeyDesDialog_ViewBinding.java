/*
 * Assigns ParkPeyDesDialog's five ButterKnife-annotated views from the inflated root and nulls
 * them again on unbind. mTvWarning is not handled here.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ParkPeyDesDialog_ViewBinding<T extends ParkPeyDesDialog> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong class throws at once.
   */
  public ParkPeyDesDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
    target.mTvDes1 = Utils.findRequiredViewAsType(source, R.id.tv_des_1, "field 'mTvDes1'", TextView.class);
    target.mTvDes2 = Utils.findRequiredViewAsType(source, R.id.tv_des_2, "field 'mTvDes2'", TextView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlContainer = null;
    target.mTvDes1 = null;
    target.mTvDes2 = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    this.target = null;
  }
}
