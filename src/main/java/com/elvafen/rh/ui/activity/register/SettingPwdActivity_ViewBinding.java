/*
 * Binds the view fields of SettingPwdActivity to the views under a layout root through
 * ButterKnife's Unbinder contract. The constructor finds each view by resource id and casts it to
 * the field's widget type, and fails if a view is missing or has the wrong type. unbind nulls the
 * same fields and the stored target, so each binding can be released once.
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

public class SettingPwdActivity_ViewBinding<T extends SettingPwdActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as already
   * cleared.
   */
  protected T target;

  public SettingPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used in the error message when the id is absent or the view
    // is of another type.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
    target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
    target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
    target.mEtPasswordInput = Utils.findRequiredViewAsType(source, R.id.et_password_input, "field 'mEtPasswordInput'", EditText.class);
    target.mIvSeePwd = Utils.findRequiredViewAsType(source, R.id.iv_see_pwd, "field 'mIvSeePwd'", ImageView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mTvServiceProtocol = Utils.findRequiredViewAsType(source, R.id.tv_service_protocol, "field 'mTvServiceProtocol'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mTvPhone1 = null;
    target.mTvPhone2 = null;
    target.mTvPhone3 = null;
    target.mEtPasswordInput = null;
    target.mIvSeePwd = null;
    target.mBtnLogin = null;
    target.mTvServiceProtocol = null;
    target.mScrollView = null;

    // Dropping the reference lets the activity be collected even if this binder object is still
    // held.
    this.target = null;
  }
}
