/*
 * Binds LoginActivity's two text fields to their views by id, throwing if either is absent or not
 * a TextView. unbind clears both fields and the target, and throws IllegalStateException if called
 * a second time.
 */
package com.elvafen.rh.ui.activity.register;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvLoginPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_phone, "field 'mTvLoginPhone'", TextView.class);
    target.mTvLoginWeixin = Utils.findRequiredViewAsType(source, R.id.tv_login_weixin, "field 'mTvLoginWeixin'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLoginPhone = null;
    target.mTvLoginWeixin = null;

    this.target = null;
  }
}
