/*
 * Attaches the bottom bar to a CouponGoodsDetailWebActivity and sends clicks on the buy button to
 * its onClick. unbind clears the field and removes the listener.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CouponGoodsDetailWebActivity_ViewBinding<T extends CouponGoodsDetailWebActivity> implements Unbinder {
  protected T target;

  private View buyImmediatelyView;

  public CouponGoodsDetailWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.buy_immediately_layout, "method 'onClick'");
    // Kept so that unbind can remove the listener, which holds a reference to the target.
    buyImmediatelyView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous click
    // has been handled, then forwards the click to onClick.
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

    target.bottomBarLayout = null;

    buyImmediatelyView.setOnClickListener(null);
    buyImmediatelyView = null;

    this.target = null;
  }
}
