/*
 * Binds the pay confirmation screen's two payment checkboxes, its confirm button and its two
 * payment rows from a source view onto the activity's fields, and clears them on unbind. The
 * constructor does every lookup at once, and it fails if a required view id is missing from the
 * layout. unbind nulls each field and then its own target.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.SmoothCheckBox;

public class PayConfirmActivity_ViewBinding<T extends PayConfirmActivity> implements Unbinder {
  protected T target;

  public PayConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.wxPayScb = Utils.findRequiredViewAsType(source, R.id.wx_pay_scb, "field 'wxPayScb'", SmoothCheckBox.class);
    target.ailPayScb = Utils.findRequiredViewAsType(source, R.id.ail_pay_scb, "field 'ailPayScb'", SmoothCheckBox.class);
    target.btnPayConfirm = Utils.findRequiredViewAsType(source, R.id.btn_pay_confirm, "field 'btnPayConfirm'", Button.class);
    target.rv_buy_ailpay = Utils.findRequiredViewAsType(source, R.id.rv_buy_ailpay, "field 'rv_buy_ailpay'", RelativeLayout.class);
    // The field rv_buy_wx is filled from the view with id rv_buy_balance, so it holds whatever row
    // the layout gives that id.
    target.rv_buy_wx = Utils.findRequiredViewAsType(source, R.id.rv_buy_balance, "field 'rv_buy_wx'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wxPayScb = null;
    target.ailPayScb = null;
    target.btnPayConfirm = null;
    target.rv_buy_ailpay = null;
    target.rv_buy_wx = null;

    this.target = null;
  }
}
