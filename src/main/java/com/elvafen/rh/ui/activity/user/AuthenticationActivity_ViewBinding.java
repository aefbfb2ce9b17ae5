/*
 * Connects AuthenticationActivity's annotated fields and its onViewClicked handler to views inside
 * a given root view. The constructor looks up each required id and casts it to the field's type.
 * For the three clickable ids it also installs a debouncing listener that forwards to
 * onViewClicked. unbind reverses all of this by clearing the fields and listeners, and it may run
 * only once.
 */
package com.elvafen.rh.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  /**
   * Held until unbind. After that it is null, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here so that unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View viewTxtWorkUnit;

  private View viewImgBusiness;

  private View viewBtnFinish;

  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and the method in that error.
    view = Utils.findRequiredView(source, R.id.txt_work_unit, "field 'txtWorkUnit' and method 'onViewClicked'");
    target.txtWorkUnit = Utils.castView(view, R.id.txt_work_unit, "field 'txtWorkUnit'", TextView.class);
    viewTxtWorkUnit = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These three views have no click handler, so they are looked up and cast in a single call.
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
    target.editDuty = Utils.findRequiredViewAsType(source, R.id.edit_duty, "field 'editDuty'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_business, "field 'imgBusiness' and method 'onViewClicked'");
    target.imgBusiness = Utils.castView(view, R.id.img_business, "field 'imgBusiness'", ImageView.class);
    viewImgBusiness = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onViewClicked'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    viewBtnFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtWorkUnit = null;
    target.editName = null;
    target.editEmail = null;
    target.editDuty = null;
    target.imgBusiness = null;
    target.btnFinish = null;

    // Removing the listeners stops the views from holding the target through the anonymous
    // listener classes.
    viewTxtWorkUnit.setOnClickListener(null);
    viewTxtWorkUnit = null;
    viewImgBusiness.setOnClickListener(null);
    viewImgBusiness = null;
    viewBtnFinish.setOnClickListener(null);
    viewBtnFinish = null;

    this.target = null;
  }
}
