/*
 * Binds the new-message activity's list and loading-layout fields to views found by id in the
 * given root, throwing if either is missing, and nulls both fields on unbind so the activity no
 * longer holds the old views.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;

public class CommunityNewMessageActivity_ViewBinding<T extends CommunityNewMessageActivity> implements Unbinder {
  protected T target;

  public CommunityNewMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommunityNewMessageList = Utils.findRequiredViewAsType(source, R.id.rv_community_new_message_list, "field 'mCommunityNewMessageList'", RecyclerView.class);
    target.mCommunityLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_community_loading_layout, "field 'mCommunityLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommunityNewMessageList = null;
    target.mCommunityLoadingLayout = null;

    this.target = null;
  }
}
