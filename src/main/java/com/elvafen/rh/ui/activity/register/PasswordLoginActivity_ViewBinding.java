/*
 * Wires the views of the password login screen into a PasswordLoginActivity and later releases
 * them. The constructor finds each required id inside the source view, checks its class and stores
 * the view in the matching field of the target. unbind sets all those fields back to null and then
 * drops the target, so each binder is used once and a second unbind call throws.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PasswordLoginActivity_ViewBinding<T extends PasswordLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails at once, with the quoted field name in its message, if the id is absent from
   * source or the view has another class. The layout must therefore contain all eleven ids.
   */
  public PasswordLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
    target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
    target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
    target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
    target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
    target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'", TextView.class);
    target.mTvVerificationLogin = Utils.findRequiredViewAsType(source, R.id.tv_verification_login, "field 'mTvVerificationLogin'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated release is reported as an error
    // instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mTvPhone1 = null;
    target.mTvPhone2 = null;
    target.mTvPhone3 = null;
    target.mEtPasswordInput = null;
    target.mIvSeePwd = null;
    target.mTvForgetPwd = null;
    target.mTvVerificationLogin = null;
    target.mBtnLogin = null;
    target.mRootView = null;
    target.mScrollView = null;

    // Cleared last, so the binder keeps no reference to the activity and the check above catches
    // any later call.
    this.target = null;
  }
}
