/*
 * Binds the views of a MsgActivity layout to fields of the target activity and clears them again.
 * The constructor looks each view up by id in source and assigns it with a cast to the field's
 * type; ButterKnife's required lookup throws if an id is missing or has another view type. unbind
 * sets every bound field to null and drops the target, so it must be called at most once.
 */
package com.easemob.chatui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.CustomViewPager;

public class MsgActivity_ViewBinding<T extends MsgActivity> implements Unbinder {
  protected T target;

  public MsgActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBarLayout'", RelativeLayout.class);
    target.mRbutSystemMsg = Utils.findRequiredViewAsType(source, R.id.rbut_system_msg, "field 'mRbutSystemMsg'", RadioButton.class);
    target.mRbutCommunityMsg = Utils.findRequiredViewAsType(source, R.id.rbut_community_msg, "field 'mRbutCommunityMsg'", RadioButton.class);
    target.mRgController = Utils.findRequiredViewAsType(source, R.id.rg_controller, "field 'mRgController'", RadioGroup.class);
    target.mCustomViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mCustomViewPager'", CustomViewPager.class);
    target.red_circle_dot = Utils.findRequiredViewAsType(source, R.id.red_circle_dot, "field 'red_circle_dot'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTitleBarLayout = null;
    target.mRbutSystemMsg = null;
    target.mRbutCommunityMsg = null;
    target.mRgController = null;
    target.mCustomViewPager = null;
    target.red_circle_dot = null;

    this.target = null;
  }
}
