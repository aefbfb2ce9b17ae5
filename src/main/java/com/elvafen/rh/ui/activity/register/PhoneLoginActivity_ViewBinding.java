/*
 * Connects the phone-entry layout to the fields of a PhoneLoginActivity and clears them again on
 * release. The constructor finds each required view in source by id, checks its class and assigns
 * it to the target. unbind nulls each of those fields and then the target itself, after which any
 * further unbind throws.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class PhoneLoginActivity_ViewBinding<T extends PhoneLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Eight views are required; a missing id or a view of another class stops binding with an error
   * that names the field.
   */
  public PhoneLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mEtPhoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone_input, "field 'mEtPhoneInput'", EditText.class);
    target.mIvDeleteNum = Utils.findRequiredViewAsType(source, R.id.iv_delete_num, "field 'mIvDeleteNum'", ImageView.class);
    target.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'mBtnNextStep'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'mTvLoginTitle'", TextView.class);
    target.mTvLoginDes = Utils.findRequiredViewAsType(source, R.id.tv_login_des, "field 'mTvLoginDes'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only a previous unbind leaves target null, so this turns a repeated release into an explicit
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mEtPhoneInput = null;
    target.mIvDeleteNum = null;
    target.mBtnNextStep = null;
    target.mProgressBar = null;
    target.mTvLoginTitle = null;
    target.mTvLoginDes = null;
    target.mScrollView = null;

    // Cleared last, so the binder holds nothing after release and the check above catches later
    // calls.
    this.target = null;
  }
}
