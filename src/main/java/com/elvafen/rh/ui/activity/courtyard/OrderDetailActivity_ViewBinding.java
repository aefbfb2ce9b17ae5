/*
 * Connects OrderDetailActivity's view fields to the views of its layout and routes taps on four of
 * them to the activity's onClick. The constructor looks up each view by id in the given source
 * view and stores it in the matching field of the target. For the commodity-info layout and the
 * customer-service, logistics and confirm-goods buttons, it also keeps the view and installs a
 * click listener. unbind reverses this: it nulls every target field, detaches the four listeners
 * and drops the target. It may therefore run only once, after the constructor.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

/**
 * Binds any OrderDetailActivity subtype through T, so every field assigned here must be declared
 * on that type and must not be private.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it first and treats null as a second
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener installed on this view; the target's field holds
   * the same object typed as RelativeLayout.
   */
  private View viewCommodityInfoLayout;

  /**
   * Like the field above, each of these three keeps a clickable button so unbind can clear its
   * listener after the target's own references have been nulled.
   */
  private View viewCustomerService;

  private View viewSearchLogistics;

  private View viewConfirmGoods;

  /**
   * If any view is missing from source, or has the wrong class, Butter Knife throws at once with
   * the quoted description, so the layout must contain all 43 bound ids.
   */
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each of the four clickable views; each is first fetched as a plain View so the
    // same object can receive both the typed field and a listener.
    View view;
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.commodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'commodityImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.standard = Utils.findRequiredViewAsType(source, R.id.standard, "field 'standard'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // The description names both the field and the method, so a missing-view error points at both
    // bindings.
    view = Utils.findRequiredView(source, R.id.commodity_info_layout, "field 'commodityInfoLayout' and method 'onClick'");
    // castView checks that the view found above really is a RelativeLayout before assigning it;
    // any other class in the layout throws here.
    target.commodityInfoLayout = Utils.castView(view, R.id.commodity_info_layout, "field 'commodityInfoLayout'", RelativeLayout.class);
    viewCommodityInfoLayout = view;
    // Butter Knife's debouncing listener drops taps that arrive before the previous tap's posted
    // re-enable runs, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same target.onClick, so the activity must tell the sources
        // apart by the id of v.
        target.onClick(v);
      }
    });
    target.distributionInfoTv = Utils.findRequiredViewAsType(source, R.id.distribution_info_tv, "field 'distributionInfoTv'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", RelativeLayout.class);
    target.companyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'companyTv'", TextView.class);
    target.orderNumberTv = Utils.findRequiredViewAsType(source, R.id.order_number_tv, "field 'orderNumberTv'", TextView.class);
    target.companyNameTv = Utils.findRequiredViewAsType(source, R.id.company_name_tv, "field 'companyNameTv'", TextView.class);
    target.orderNumberValueTv = Utils.findRequiredViewAsType(source, R.id.order_number_value_tv, "field 'orderNumberValueTv'", TextView.class);
    target.orderNumberLayout = Utils.findRequiredViewAsType(source, R.id.order_number_layout, "field 'orderNumberLayout'", RelativeLayout.class);
    target.payInfoTv = Utils.findRequiredViewAsType(source, R.id.pay_info_tv, "field 'payInfoTv'", TextView.class);
    target.commodityTotalTv = Utils.findRequiredViewAsType(source, R.id.commodity_total_tv, "field 'commodityTotalTv'", TextView.class);
    target.flowerWithdraw = Utils.findRequiredViewAsType(source, R.id.flower_withdraw, "field 'flowerWithdraw'", TextView.class);
    target.actualPayment = Utils.findRequiredViewAsType(source, R.id.actual_payment, "field 'actualPayment'", TextView.class);
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.payment_method, "field 'paymentMethod'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    target.commodityTotalValueTv = Utils.findRequiredViewAsType(source, R.id.commodity_total_value_tv, "field 'commodityTotalValueTv'", TextView.class);
    target.flowerWithdrawValueTv = Utils.findRequiredViewAsType(source, R.id.flower_withdraw_value_tv, "field 'flowerWithdrawValueTv'", TextView.class);
    target.actualPaymentValueTv = Utils.findRequiredViewAsType(source, R.id.actual_payment_value_tv, "field 'actualPaymentValueTv'", TextView.class);
    target.paymentMethodValueTv = Utils.findRequiredViewAsType(source, R.id.payment_method_value_tv, "field 'paymentMethodValueTv'", TextView.class);
    target.orderTimeValueTv = Utils.findRequiredViewAsType(source, R.id.order_time_value_tv, "field 'orderTimeValueTv'", TextView.class);
    target.payInfoLayout = Utils.findRequiredViewAsType(source, R.id.pay_info_layout, "field 'payInfoLayout'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // The three buttons follow the same steps as the commodity layout: fetch, cast to Button, keep
    // for unbind, and attach a debounced listener that calls onClick.
    view = Utils.findRequiredView(source, R.id.customer_service, "field 'customerService' and method 'onClick'");
    target.customerService = Utils.castView(view, R.id.customer_service, "field 'customerService'", Button.class);
    viewCustomerService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_logistics, "field 'searchLogistics' and method 'onClick'");
    target.searchLogistics = Utils.castView(view, R.id.search_logistics, "field 'searchLogistics'", Button.class);
    viewSearchLogistics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_goods, "field 'confirmGoods' and method 'onClick'");
    target.confirmGoods = Utils.castView(view, R.id.confirm_goods, "field 'confirmGoods'", Button.class);
    viewConfirmGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The bindings from here on are plain typed lookups with no listener.
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
    target.refundedInfoTv = Utils.findRequiredViewAsType(source, R.id.refunded_info_tv, "field 'refundedInfoTv'", TextView.class);
    target.refundedReasonTv = Utils.findRequiredViewAsType(source, R.id.refunded_reason_tv, "field 'refundedReasonTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.refundedReasonValueTv = Utils.findRequiredViewAsType(source, R.id.refunded_reason_value_tv, "field 'refundedReasonValueTv'", TextView.class);
    target.remarkvalueTv = Utils.findRequiredViewAsType(source, R.id.remarkvalue_tv, "field 'remarkvalueTv'", TextView.class);
    target.refundedInfoLayout = Utils.findRequiredViewAsType(source, R.id.refunded_info_layout, "field 'refundedInfoLayout'", RelativeLayout.class);
    target.couponDiscountValueTv = Utils.findRequiredViewAsType(source, R.id.coupon_discount_value_tv, "field 'couponDiscountValueTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind the kept views are null too, so this check turns a repeat call into a
    // clear IllegalStateException instead of a null dereference below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field drops the activity's references to the bound views.
    target.orderNumber = null;
    target.commodityImg = null;
    target.tvName = null;
    target.standard = null;
    target.tvPrice = null;
    target.commodityInfoLayout = null;
    target.distributionInfoTv = null;
    target.name = null;
    target.phoneNumber = null;
    target.address = null;
    target.addressLayout = null;
    target.companyTv = null;
    target.orderNumberTv = null;
    target.companyNameTv = null;
    target.orderNumberValueTv = null;
    target.orderNumberLayout = null;
    target.payInfoTv = null;
    target.commodityTotalTv = null;
    target.flowerWithdraw = null;
    target.actualPayment = null;
    target.paymentMethod = null;
    target.orderTime = null;
    target.commodityTotalValueTv = null;
    target.flowerWithdrawValueTv = null;
    target.actualPaymentValueTv = null;
    target.paymentMethodValueTv = null;
    target.orderTimeValueTv = null;
    target.payInfoLayout = null;
    target.scrollView = null;
    target.customerService = null;
    target.searchLogistics = null;
    target.confirmGoods = null;
    target.bottomBarLayout = null;
    target.orderStatus = null;
    target.count = null;
    target.freight = null;
    target.refundedInfoTv = null;
    target.refundedReasonTv = null;
    target.remarkTv = null;
    target.refundedReasonValueTv = null;
    target.remarkvalueTv = null;
    target.refundedInfoLayout = null;
    target.couponDiscountValueTv = null;

    // Listeners are removed through the kept views because the target's fields were just nulled;
    // this also stops the anonymous listeners, which capture target, from keeping the activity
    // reachable from the views.
    viewCommodityInfoLayout.setOnClickListener(null);
    viewCommodityInfoLayout = null;
    viewCustomerService.setOnClickListener(null);
    viewCustomerService = null;
    viewSearchLogistics.setOnClickListener(null);
    viewSearchLogistics = null;
    viewConfirmGoods.setOnClickListener(null);
    viewConfirmGoods = null;

    // Cleared last, so the check at the top rejects any later call.
    this.target = null;
  }
}
