/*
 * Binds eleven views from a layout into fields of a ModifyInfoActivity and clears them again,
 * following the Butter Knife Unbinder contract. The constructor looks up each view by id in the
 * given source view and writes it into the target's field. unbind() nulls those same fields and
 * drops the target reference, so it may be called only once per binding.
 */
package com.elvafen.rh.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.SmoothCheckBox;

public class ModifyInfoActivity_ViewBinding<T extends ModifyInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: Butter Knife's Utils.findRequiredViewAsType fails with an error that
   * names the field if the id is absent from source or the view is not of the stated class.
   */
  public ModifyInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", RelativeLayout.class);
    target.mEtForModify = Utils.findRequiredViewAsType(source, R.id.et_for_modify, "field 'mEtForModify'", EditText.class);
    target.mIvModify = Utils.findRequiredViewAsType(source, R.id.iv_modify, "field 'mIvModify'", ImageView.class);
    target.mRlCommon = Utils.findRequiredViewAsType(source, R.id.rl_common, "field 'mRlCommon'", RelativeLayout.class);
    target.mSexBaomi = Utils.findRequiredViewAsType(source, R.id.sex_baomi, "field 'mSexBaomi'", SmoothCheckBox.class);
    target.mRlBaomi = Utils.findRequiredViewAsType(source, R.id.rl_baomi, "field 'mRlBaomi'", RelativeLayout.class);
    target.mSexMan = Utils.findRequiredViewAsType(source, R.id.sex_man, "field 'mSexMan'", SmoothCheckBox.class);
    target.mRlMan = Utils.findRequiredViewAsType(source, R.id.rl_man, "field 'mRlMan'", RelativeLayout.class);
    target.mSexWoman = Utils.findRequiredViewAsType(source, R.id.sex_woman, "field 'mSexWoman'", SmoothCheckBox.class);
    target.mRlWoman = Utils.findRequiredViewAsType(source, R.id.rl_woman, "field 'mRlWoman'", RelativeLayout.class);
    target.mLlSexModify = Utils.findRequiredViewAsType(source, R.id.ll_sex_modify, "field 'mLlSexModify'", LinearLayout.class);
  }

  /**
   * Nulls every field set in the constructor so the activity no longer holds the views after it is
   * torn down.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleContainer = null;
    target.mEtForModify = null;
    target.mIvModify = null;
    target.mRlCommon = null;
    target.mSexBaomi = null;
    target.mRlBaomi = null;
    target.mSexMan = null;
    target.mRlMan = null;
    target.mSexWoman = null;
    target.mRlWoman = null;
    target.mLlSexModify = null;

    // Clearing target last is what makes the guard above reject a repeated call.
    this.target = null;
  }
}
