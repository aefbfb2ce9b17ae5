/*
 * Binds the five view fields of HomeDynamicManageActivity from a source view and later clears
 * them. The constructor fills each field with ButterKnife required-view lookups, which throw when
 * an id is missing or the view has the wrong type. unbind nulls the fields and then the stored
 * target.
 */
package com.elvafen.rh.ui.activity.setting;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class HomeDynamicManageActivity_ViewBinding<T extends HomeDynamicManageActivity> implements Unbinder {
  protected T target;

  public HomeDynamicManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvHomeDynamicDescripe = Utils.findRequiredViewAsType(source, R.id.tv_home_dynamic_descripe, "field 'mTvHomeDynamicDescripe'", TextView.class);
    target.mRcvHomeDynamicManage = Utils.findRequiredViewAsType(source, R.id.rcv_home_dynamic_manage, "field 'mRcvHomeDynamicManage'", RecyclerView.class);
    target.mSwipeHomeDynamic = Utils.findRequiredViewAsType(source, R.id.swipe_home_dynamic, "field 'mSwipeHomeDynamic'", SwipeRefreshLayout.class);
    target.mLLNoData = Utils.findRequiredViewAsType(source, R.id.ll_home_dynamic_des, "field 'mLLNoData'", LinearLayout.class);
    // mSpace is bound as a plain View, so no type check is made for it.
    target.mSpace = Utils.findRequiredView(source, R.id.view_space, "field 'mSpace'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvHomeDynamicDescripe = null;
    target.mRcvHomeDynamicManage = null;
    target.mSwipeHomeDynamic = null;
    target.mLLNoData = null;
    target.mSpace = null;

    this.target = null;
  }
}
