/*
 * Wires CommunityApplyActivity's annotated fields to views found by id in a source view, and
 * routes confirm-button clicks to onViewClicked through a debouncing listener. Every lookup is
 * required, so a layout missing any of these ids fails during construction with a message naming
 * the field. unbind clears each field, detaches the click listener and nulls the target, so a
 * second unbind throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommunityApplyActivity_ViewBinding<T extends CommunityApplyActivity> implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that bindings have already been cleared.
   */
  protected T target;

  /**
   * Held so unbind can remove the click listener from the same view it was attached to.
   */
  private View btnPayConfirmView;

  public CommunityApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.imgCommunity = Utils.findRequiredViewAsType(source, R.id.img_community, "field 'imgCommunity'", ImageView.class);
    target.txtCommunityTitle = Utils.findRequiredViewAsType(source, R.id.txt_community_title, "field 'txtCommunityTitle'", TextView.class);
    target.txtCommunityState = Utils.findRequiredViewAsType(source, R.id.txt_community_state, "field 'txtCommunityState'", TextView.class);
    target.txtCommunityNumber = Utils.findRequiredViewAsType(source, R.id.txt_community_number, "field 'txtCommunityNumber'", TextView.class);
    target.txtEnterpriseName = Utils.findRequiredViewAsType(source, R.id.txt_enterprise_name, "field 'txtEnterpriseName'", TextView.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'txtUserName'", TextView.class);
    target.txtUserPhone = Utils.findRequiredViewAsType(source, R.id.txt_user_phone, "field 'txtUserPhone'", TextView.class);
    target.txtPay = Utils.findRequiredViewAsType(source, R.id.txt_pay, "field 'txtPay'", TextView.class);
    target.rgPay = Utils.findRequiredViewAsType(source, R.id.rg_pay, "field 'rgPay'", RadioGroup.class);
    target.llSelectPay = Utils.findRequiredViewAsType(source, R.id.ll_select_pay, "field 'llSelectPay'", LinearLayout.class);
    // A single lookup serves both the field and the click handler; its description string names
    // both, for the error message.
    view = Utils.findRequiredView(source, R.id.btn_pay_confirm, "field 'btnPayConfirm' and method 'onViewClicked'");
    target.btnPayConfirm = Utils.castView(view, R.id.btn_pay_confirm, "field 'btnPayConfirm'", Button.class);
    btnPayConfirmView = view;
    // The debouncing listener collapses rapid repeated taps, limiting how often onViewClicked and
    // its submit request fire.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding, since every field below would otherwise be cleared on a
    // stale target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCommunity = null;
    target.txtCommunityTitle = null;
    target.txtCommunityState = null;
    target.txtCommunityNumber = null;
    target.txtEnterpriseName = null;
    target.txtUserName = null;
    target.txtUserPhone = null;
    target.txtPay = null;
    target.rgPay = null;
    target.llSelectPay = null;
    target.btnPayConfirm = null;

    // Detaching the listener drops the view's reference to the anonymous class, which holds the
    // target.
    btnPayConfirmView.setOnClickListener(null);
    btnPayConfirmView = null;

    this.target = null;
  }
}
