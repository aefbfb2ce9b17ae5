/*
 * Connects CourtyardFragment to its layout for ButterKnife: it looks up the radio buttons, radio
 * group, pager, my-coupon text and title bar by id, and routes clicks on the my-coupon text to
 * onClick. unbind nulls those fields and removes the listener, and a second unbind throws.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.NoScrollViewPager;

public class CourtyardFragment_ViewBinding<T extends CourtyardFragment> implements Unbinder {
  protected T target;

  private View myCouponView;

  public CourtyardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another class, and names the
    // field in the message.
    target.mRbCommodity = Utils.findRequiredViewAsType(source, R.id.rb_commodity, "field 'mRbCommodity'", RadioButton.class);
    target.mRbCoupon = Utils.findRequiredViewAsType(source, R.id.rb_coupon, "field 'mRbCoupon'", RadioButton.class);
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", NoScrollViewPager.class);
    // One lookup serves both the field and the click binding; the raw view is kept in myCouponView
    // so that unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.my_coupon, "field 'myCoupon' and method 'onClick'");
    target.myCoupon = Utils.castView(view, R.id.my_coupon, "field 'myCoupon'", TextView.class);
    myCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRbCommodity = null;
    target.mRbCoupon = null;
    target.mRgTab = null;
    target.mViewpager = null;
    target.myCoupon = null;
    target.title = null;

    myCouponView.setOnClickListener(null);
    myCouponView = null;

    this.target = null;
  }
}
