/*
 * Connects each @BindView field of VerifyCaptchaActivity to its view. The constructor looks up
 * every id in the given root view with a required, type-checked lookup and writes the result into
 * the activity. unbind sets all nine fields back to null and drops the target.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class VerifyCaptchaActivity_ViewBinding<T extends VerifyCaptchaActivity> implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  protected T target;

  public VerifyCaptchaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mTvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'mTvPhone1'", TextView.class);
    target.mTvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'mTvPhone2'", TextView.class);
    target.mTvPhone3 = Utils.findRequiredViewAsType(source, R.id.tv_phone3, "field 'mTvPhone3'", TextView.class);
    target.mEtVerification = Utils.findRequiredViewAsType(source, R.id.et_verification, "field 'mEtVerification'", EditText.class);
    target.mIvVerification = Utils.findRequiredViewAsType(source, R.id.iv_verification, "field 'mIvVerification'", ImageView.class);
    target.mRLVerification = Utils.findRequiredViewAsType(source, R.id.rl_captcha, "field 'mRLVerification'", RelativeLayout.class);
    target.mTvVerification = Utils.findRequiredViewAsType(source, R.id.tv_reload_captcha, "field 'mTvVerification'", TextView.class);
    target.mLlVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'mLlVerify'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mTvPhone1 = null;
    target.mTvPhone2 = null;
    target.mTvPhone3 = null;
    target.mEtVerification = null;
    target.mIvVerification = null;
    target.mRLVerification = null;
    target.mTvVerification = null;
    target.mLlVerify = null;

    // Clearing the reference lets the activity be released and arms the check above.
    this.target = null;
  }
}
