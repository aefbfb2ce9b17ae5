/*
 * Butter Knife binder for DeliverGoodsActivity. The constructor finds five views in the given
 * root, casts them and stores them in the activity's fields, and hooks three of them to the
 * activity's onClick through debouncing listeners. unbind undoes both steps, clearing the fields
 * and listeners, and may be called only once.
 */
package com.elvafen.rh.ui.activity.expressage;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.ClearEditText;

public class DeliverGoodsActivity_ViewBinding<T extends DeliverGoodsActivity> implements Unbinder {
  /**
   * Nulled by unbind and used as the marker that the bindings are cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View ownerAddressView;

  private View deliverTimeView;

  private View checkForOrderView;

  public DeliverGoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from the layout, naming
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.owner_address_tv, "field 'mOwnerAddress' and method 'onClick'");
    target.mOwnerAddress = Utils.castView(view, R.id.owner_address_tv, "field 'mOwnerAddress'", TextView.class);
    ownerAddressView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before forwarding to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.owner_phone_number, "field 'mPhoneNumberView'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.deliver_goods_time, "field 'mDeliverTime' and method 'onClick'");
    target.mDeliverTime = Utils.castView(view, R.id.deliver_goods_time, "field 'mDeliverTime'", TextView.class);
    deliverTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mExplainTv = Utils.findRequiredViewAsType(source, R.id.explain_tv, "field 'mExplainTv'", EditText.class);
    target.mPayMoney = Utils.findRequiredViewAsType(source, R.id.pay_money, "field 'mPayMoney'", TextView.class);
    // The submit button has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.check_for_order_btn, "method 'onClick'");
    checkForOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here instead of failing later on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOwnerAddress = null;
    target.mPhoneNumberView = null;
    target.mDeliverTime = null;
    target.mExplainTv = null;
    target.mPayMoney = null;

    ownerAddressView.setOnClickListener(null);
    ownerAddressView = null;
    deliverTimeView.setOnClickListener(null);
    deliverTimeView = null;
    checkForOrderView.setOnClickListener(null);
    checkForOrderView = null;

    this.target = null;
  }
}
