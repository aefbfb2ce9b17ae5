/*
 * Binder for the visual-intercom activity that fills its switch and house-list fields from the
 * given root view and clears them again on unbind.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.SwitchButton;

public class VisualIntercomActivity_ViewBinding<T extends VisualIntercomActivity> implements Unbinder {
  protected T target;

  public VisualIntercomActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout; the quoted field name
    // is used in its error message.
    target.mSwitchVisualIntercom = Utils.findRequiredViewAsType(source, R.id.switch_visual_intercom, "field 'mSwitchVisualIntercom'", SwitchButton.class);
    target.mLvHouseList = Utils.findRequiredViewAsType(source, R.id.lv_house_list, "field 'mLvHouseList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchVisualIntercom = null;
    target.mLvHouseList = null;
  }
}
