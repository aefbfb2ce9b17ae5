/*
 * Copies four views out of the source view into BindPropertyActivity's fields when constructed,
 * and clears them again in unbind. findRequiredViewAsType fails when an id is missing or its view
 * has a different type.
 */
package com.elvafen.rh.ui.activity.property;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class BindPropertyActivity_ViewBinding<T extends BindPropertyActivity> implements Unbinder {
  protected T target;

  public BindPropertyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editDuty = Utils.findRequiredViewAsType(source, R.id.edit_duty, "field 'editDuty'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    target.imgBusiness = Utils.findRequiredViewAsType(source, R.id.img_business, "field 'imgBusiness'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once: target is nulled at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editName = null;
    target.editDuty = null;
    target.editEmail = null;
    target.imgBusiness = null;

    this.target = null;
  }
}
