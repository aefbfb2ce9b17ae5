/*
 * ButterKnife binding for UserHouseActivity: the constructor finds the expandable list by id
 * inside the given view and stores it in the activity's field. unbind clears that field and the
 * target, and a second unbind throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class UserHouseActivity_ViewBinding<T extends UserHouseActivity> implements Unbinder {
  protected T target;

  public UserHouseActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mUserPropertyList = Utils.findRequiredViewAsType(view, R.id.user_property_group_list, "field 'mUserPropertyList'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserPropertyList = null;

    this.target = null;
  }
}
