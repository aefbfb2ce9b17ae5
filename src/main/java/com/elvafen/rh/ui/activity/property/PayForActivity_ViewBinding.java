/*
 * Connects the activity's annotated fields to views found in the given root view, and routes
 * clicks on the arrow, the coupon label and the pay button to its onClick. Each required view is
 * looked up by id and cast to the field's type; a missing view or a wrong type throws an error
 * that names the quoted field. unbind clears every field and the three click listeners, and can
 * run only once.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.AggregatePayView;
import com.elvafen.rh.ui.view.SlideSwitchButton;

/**
 * Typing the target as T lets subclasses of the activity reuse these bindings; unbind clears
 * target and checks it to detect a second call.
 */
public class PayForActivity_ViewBinding<T extends PayForActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View arrowView;
  private View couponCountView;
  private View payButtonView;

  public PayForActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click source is found first and then cast, so the listener
    // goes on the same view object.
    view = Utils.findRequiredView(source, R.id.arrow, "field 'arrow' and method 'onClick'");
    target.arrow = Utils.castView(view, R.id.arrow, "field 'arrow'", ImageView.class);
    arrowView = view;
    // Forwards the clicked view to the activity's onClick, dropping repeated clicks that arrive
    // before the listener re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_count, "field 'couponCount' and method 'onClick'");
    target.couponCount = Utils.castView(view, R.id.coupon_count, "field 'couponCount'", TextView.class);
    couponCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without a click handler need no listener, so lookup and cast happen in one call.
    target.pay_InfoTv = Utils.findRequiredViewAsType(source, R.id.pay_info, "field 'pay_InfoTv'", TextView.class);
    target.couponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponLayout'", RelativeLayout.class);
    target.buyFlowerWxIv = Utils.findRequiredViewAsType(source, R.id.buy_flower_wx_iv, "field 'buyFlowerWxIv'", ImageView.class);
    target.buyFlowerAilpayIv = Utils.findRequiredViewAsType(source, R.id.buy_flower_ailpay_iv, "field 'buyFlowerAilpayIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.pay_for_btn, "field 'payForBtn' and method 'onClick'");
    target.payForBtn = Utils.castView(view, R.id.pay_for_btn, "field 'payForBtn'", Button.class);
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNeedPayMoney = Utils.findRequiredViewAsType(source, R.id.need_to_pay_for, "field 'mNeedPayMoney'", TextView.class);
    target.mTotalFlower = Utils.findRequiredViewAsType(source, R.id.tv_total_flower, "field 'mTotalFlower'", TextView.class);
    target.mCanReduceMoney = Utils.findRequiredViewAsType(source, R.id.can_reduce_money, "field 'mCanReduceMoney'", TextView.class);
    target.mEndPayFor = Utils.findRequiredViewAsType(source, R.id.pay_for_end_money, "field 'mEndPayFor'", TextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.pay_for_slideSwitchButton, "field 'mSwitchButton'", SlideSwitchButton.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.pay_for_flower_enough, "field 'mBottomLayout'", LinearLayout.class);
    target.mAggregatePayView = Utils.findRequiredViewAsType(source, R.id.pay_aggregate_pay, "field 'mAggregatePayView'", AggregatePayView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.arrow = null;
    target.couponCount = null;
    target.pay_InfoTv = null;
    target.couponLayout = null;
    target.buyFlowerWxIv = null;
    target.buyFlowerAilpayIv = null;
    target.payForBtn = null;
    target.mNeedPayMoney = null;
    target.mTotalFlower = null;
    target.mCanReduceMoney = null;
    target.mEndPayFor = null;
    target.mSwitchButton = null;
    target.mBottomLayout = null;
    target.mAggregatePayView = null;

    // Removing the listeners drops their references to the activity.
    arrowView.setOnClickListener(null);
    arrowView = null;
    couponCountView.setOnClickListener(null);
    couponCountView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;

    // Cleared last, so the check at the top of unbind catches repeated calls.
    this.target = null;
  }
}
