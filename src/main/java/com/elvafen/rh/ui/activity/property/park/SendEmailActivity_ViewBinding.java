/*
 * Binds the email input and commit button from a source view onto the activity's fields, and nulls
 * them on unbind. Every lookup is required, so a missing view id fails at construction.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class SendEmailActivity_ViewBinding<T extends SendEmailActivity> implements Unbinder {
  protected T target;

  public SendEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'mEtEmailAddress'", EditText.class);
    target.mTvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtEmailAddress = null;
    target.mTvCommit = null;

    this.target = null;
  }
}
