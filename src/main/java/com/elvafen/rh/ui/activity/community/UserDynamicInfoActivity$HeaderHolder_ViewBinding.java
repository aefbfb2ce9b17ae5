/*
 * Looks up the six header views inside the inflated header layout and stores each in the matching
 * field of a HeaderHolder. unbind() nulls those fields again so the holder no longer refers to the
 * views. It then clears mTarget, so unbind() may run only once and a second call throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class UserDynamicInfoActivity$HeaderHolder_ViewBinding<T extends UserDynamicInfoActivity.HeaderHolder> implements Unbinder {
  protected T mTarget;

  /**
   * Each lookup fails with an error naming the quoted field if the id is absent from the header
   * layout or the view has a different type.
   */
  public UserDynamicInfoActivity$HeaderHolder_ViewBinding(T target, View source) {
    this.mTarget = target;

    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_user_info_head_image, "field 'mHeadImage'", RoundImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_info_user_name, "field 'mUserName'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_info_address, "field 'mAddress'", TextView.class);
    target.mUserInfoSign = Utils.findRequiredViewAsType(source, R.id.tv_user_info_sign, "field 'mUserInfoSign'", TextView.class);
    target.mUserInfoTags = Utils.findRequiredViewAsType(source, R.id.tv_user_info_tags, "field 'mUserInfoTags'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadImage = null;
    target.mUserName = null;
    target.mAddress = null;
    target.mUserInfoSign = null;
    target.mUserInfoTags = null;
    target.mEmptyView = null;

    this.mTarget = null;
  }
}
