/*
 * Wires the activity's two bottom-bar views, collection_layout and buy_immediately_layout, to its
 * onClick through ButterKnife. The constructor looks each view up in source and installs a
 * DebouncingOnClickListener that forwards the clicked view. unbind removes both listeners and
 * drops every reference. A second unbind throws IllegalStateException because target is already
 * null.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommodityDetailWebActivity_ViewBinding<T extends CommodityDetailWebActivity> implements Unbinder {
  protected T target;

  private View collectionLayoutView;

  private View buyImmediatelyLayoutView;

  public CommodityDetailWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming onClick, when the view is absent, so the layout must hold
    // both ids.
    view = Utils.findRequiredView(source, R.id.collection_layout, "method 'onClick'");
    collectionLayoutView = view;
    // ButterKnife's debouncing listener ignores a click that comes before it re-enables after the
    // previous one; onClick's own fast-click check comes on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_immediately_layout, "method 'onClick'");
    buyImmediatelyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are cleared before the fields are nulled, so the views no longer call into the
    // activity.
    collectionLayoutView.setOnClickListener(null);
    collectionLayoutView = null;
    buyImmediatelyLayoutView.setOnClickListener(null);
    buyImmediatelyLayoutView = null;

    this.target = null;
  }
}
