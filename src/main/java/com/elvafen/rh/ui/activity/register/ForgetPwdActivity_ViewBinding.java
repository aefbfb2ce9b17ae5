/*
 * Connects ForgetPwdActivity's ten view fields to the views in an inflated layout and later clears
 * them. The constructor looks up each view in source by id and casts it to the field's type;
 * Utils.findRequiredViewAsType throws when a view is absent or of the wrong type and names the
 * field in the message. unbind sets every field and its own target to null, so a second call fails
 * the null check and throws IllegalStateException.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class ForgetPwdActivity_ViewBinding<T extends ForgetPwdActivity> implements Unbinder {
  protected T target;

  public ForgetPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all ten ids for binding to succeed.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mEtPhoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone_input, "field 'mEtPhoneInput'", EditText.class);
    target.mIvDeleteNum = Utils.findRequiredViewAsType(source, R.id.iv_delete_num, "field 'mIvDeleteNum'", ImageView.class);
    target.mEtVerificationInput = Utils.findRequiredViewAsType(source, R.id.et_verification_input, "field 'mEtVerificationInput'", EditText.class);
    target.mTvGetVerification = Utils.findRequiredViewAsType(source, R.id.tv_get_verification, "field 'mTvGetVerification'", TextView.class);
    target.mTvLeaveTime = Utils.findRequiredViewAsType(source, R.id.tv_leave_time, "field 'mTvLeaveTime'", TextView.class);
    target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
    target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
    target.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'mBtnNextStep'", Button.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local first, so the null check and the clearing act on the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mEtPhoneInput = null;
    target.mIvDeleteNum = null;
    target.mEtVerificationInput = null;
    target.mTvGetVerification = null;
    target.mTvLeaveTime = null;
    target.mEtPasswordInput = null;
    target.mIvSeePwd = null;
    target.mBtnNextStep = null;
    target.mScrollView = null;

    this.target = null;
  }
}
