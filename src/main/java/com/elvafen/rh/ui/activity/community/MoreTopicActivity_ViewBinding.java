/*
 * Looks up the topic list's pull-to-refresh view and empty-state layout in the given root and
 * assigns them to the MoreTopicActivity target; unbind nulls both fields and drops the target
 * reference.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;

public class MoreTopicActivity_ViewBinding<T extends MoreTopicActivity> implements Unbinder {
  protected T target;

  public MoreTopicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPullToRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mPullToRefreshRecyclerView'", PullToRefreshRecyclerView.class);
    target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one clears the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefreshRecyclerView = null;
    target.llEmptyView = null;

    this.target = null;
  }
}
