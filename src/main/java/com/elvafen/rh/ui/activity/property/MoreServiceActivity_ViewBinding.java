/*
 * Binds and releases MoreServiceActivity's four RecyclerView fields. The constructor looks each id
 * up in the source view and assigns it to the target. unbind nulls those fields and drops the
 * target.
 */
package com.elvafen.rh.ui.activity.property;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

/**
 * Sets the four service grids of MoreServiceActivity from the source view; a missing id fails at
 * bind time through findRequiredView.
 */
public class MoreServiceActivity_ViewBinding<T extends MoreServiceActivity> implements Unbinder {
  protected T target;

  public MoreServiceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRcvLeastUse = Utils.findRequiredViewAsType(source, R.id.rcv_least_use, "field 'mRcvLeastUse'", RecyclerView.class);
    target.mRcvRecommondService = Utils.findRequiredViewAsType(source, R.id.rcv_recomment_service, "field 'mRcvRecommondService'", RecyclerView.class);
    target.mRcvBaseService = Utils.findRequiredViewAsType(source, R.id.rcv_base_service, "field 'mRcvBaseService'", RecyclerView.class);
    target.mRcvCompanyService = Utils.findRequiredViewAsType(source, R.id.rcv_company_service, "field 'mRcvCompanyService'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRcvLeastUse = null;
    target.mRcvRecommondService = null;
    target.mRcvBaseService = null;
    target.mRcvCompanyService = null;

    // Clearing the target last is what makes the check above fail on a later call.
    this.target = null;
  }
}
