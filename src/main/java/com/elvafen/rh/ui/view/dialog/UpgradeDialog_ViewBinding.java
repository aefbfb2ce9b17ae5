/*
 * Looks up the upgrade dialog's tips, upgrade, close and ignore views, failing if any is missing
 * or of the wrong type, and sends clicks on the last three to the dialog's onClick through
 * debouncing listeners. unbind detaches those listeners and nulls every field and the target;
 * calling it twice throws.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class UpgradeDialog_ViewBinding<T extends UpgradeDialog> implements Unbinder {
  protected T target;

  private View viewUpgrade;

  private View viewClose;

  private View viewBtnIgnore;

  public UpgradeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    // Found once, cast into the field, and kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.upgrade, "field 'mUpgrade' and method 'onClick'");
    target.mUpgrade = Utils.castView(view, R.id.upgrade, "field 'mUpgrade'", Button.class);
    viewUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ignore, "field 'mBtnIgnore' and method 'onClick'");
    target.mBtnIgnore = Utils.castView(view, R.id.btn_ignore, "field 'mBtnIgnore'", TextView.class);
    viewBtnIgnore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTips = null;
    target.mUpgrade = null;
    target.mClose = null;
    target.mBtnIgnore = null;

    // Removing the listeners drops their hold on target.
    viewUpgrade.setOnClickListener(null);
    viewUpgrade = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBtnIgnore.setOnClickListener(null);
    viewBtnIgnore = null;

    this.target = null;
  }
}
