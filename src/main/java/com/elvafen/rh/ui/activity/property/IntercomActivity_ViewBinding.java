/*
 * Binds IntercomActivity's title container and expandable list from the given root view, failing
 * if either id is missing or has the wrong type, and clears both fields again on unbind.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class IntercomActivity_ViewBinding<T extends IntercomActivity> implements Unbinder {
  protected T target;

  public IntercomActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", FrameLayout.class);
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.building_talking_view, "field 'mExpandableListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mExpandableListView = null;

    this.target = null;
  }
}
