/*
 * Binds the twelve view fields of VerificationCodeLoginActivity to views found under a layout
 * root, among them the code input, the countdown and resend labels and the protocol row. Each
 * lookup is by resource id and casts to the field's widget type, failing on a missing view or a
 * type mismatch. unbind clears the same fields and then the target, so it can run only once per
 * binding.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.ItemPasswordLayout;

public class VerificationCodeLoginActivity_ViewBinding<T extends VerificationCodeLoginActivity> implements Unbinder {
  /**
   * Non-null only until unbind; a null value marks the binding as cleared.
   */
  protected T target;

  public VerificationCodeLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
    target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
    target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
    target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
    target.mTvReacquire = Utils.findRequiredViewAsType(source, R.id.tv_reacquire, "field 'mTvReacquire'", TextView.class);
    // The code entry is the project's own ItemPasswordLayout, so the cast checks for that class
    // rather than a platform widget.
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", ItemPasswordLayout.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mTvServiceProtocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'mTvServiceProtocol'", TextView.class);
    target.mLlServiceProtocol = Utils.findRequiredViewAsType(source, R.id.ll_service_protocol, "field 'mLlServiceProtocol'", LinearLayout.class);
    // The view with id tv_verification_des is bound to mLLVerification as a TextView; the field's
    // name does not affect the lookup.
    target.mLLVerification = Utils.findRequiredViewAsType(source, R.id.tv_verification_des, "field 'mLLVerification'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here rather than clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mTvPhone1 = null;
    target.mTvPhone2 = null;
    target.mTvPhone3 = null;
    target.mTvLeaveTime = null;
    target.mTvReacquire = null;
    target.verification = null;
    target.mBtnLogin = null;
    target.mTvServiceProtocol = null;
    target.mLlServiceProtocol = null;
    target.mLLVerification = null;
    target.mScrollView = null;

    // Releasing the target last means any earlier exception leaves the binding marked as still
    // active.
    this.target = null;
  }
}
