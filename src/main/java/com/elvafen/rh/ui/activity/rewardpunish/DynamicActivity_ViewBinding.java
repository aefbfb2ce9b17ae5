/*
 * Binds four views from a source view into fields of a DynamicActivity target and wires two of
 * them to click handlers on that target. The constructor looks up each id, fails if a view is
 * absent, and casts it to the field's type. It also keeps the two clickable views so that unbind
 * can detach their listeners. unbind clears every field and listener and may run only once per
 * binding.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.module.floatbutton.FloatingActionButton;

public class DynamicActivity_ViewBinding<T extends DynamicActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the target's own field is cleared
   * separately.
   */
  private View viewDynamicToBoundCommunity;

  private View viewFab;

  public DynamicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dynamic_to_bound_community, "field 'mDynamicToBoundCommunity' and method 'bindProperty'");
    target.mDynamicToBoundCommunity = Utils.castView(view, R.id.dynamic_to_bound_community, "field 'mDynamicToBoundCommunity'", ImageView.class);
    viewDynamicToBoundCommunity = view;
    // The debouncing listener drops clicks that arrive too close together, so bindProperty is not
    // started twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindProperty();
      }
    });
    target.mDynamicCommunityIsNull = Utils.findRequiredViewAsType(source, R.id.dynamic_community_is_null, "field 'mDynamicCommunityIsNull'", RelativeLayout.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fa1b_main_fragment, "field 'mFab' and method 'clickFab'");
    target.mFab = Utils.castView(view, R.id.fa1b_main_fragment, "field 'mFab'", FloatingActionButton.class);
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFab();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, since the view fields below would be
    // null too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDynamicToBoundCommunity = null;
    target.mDynamicCommunityIsNull = null;
    target.mFragmentContainer = null;
    target.mFab = null;

    viewDynamicToBoundCommunity.setOnClickListener(null);
    viewDynamicToBoundCommunity = null;
    viewFab.setOnClickListener(null);
    viewFab = null;

    this.target = null;
  }
}
