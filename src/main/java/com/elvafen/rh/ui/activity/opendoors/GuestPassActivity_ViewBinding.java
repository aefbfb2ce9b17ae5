/*
 * Connects GuestPassActivity's list view field to the lv_pwd view, and clears that field on
 * unbind.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class GuestPassActivity_ViewBinding<T extends GuestPassActivity> implements Unbinder {
  protected T target;

  public GuestPassActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if lv_pwd is missing or is not a ListView.
    target.mLvPwd = Utils.findRequiredViewAsType(source, R.id.lv_pwd, "field 'mLvPwd'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvPwd = null;

    this.target = null;
  }
}
