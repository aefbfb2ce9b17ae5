/*
 * Connects the activity's three view fields to views found under the given root and routes taps on
 * the empty panel to clickEmptyView. Binding happens once, in the constructor. unbind nulls the
 * fields, detaches the click listener and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;

public class CommunityTopicHistoryActivity_ViewBinding<T extends CommunityTopicHistoryActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View emptyView;

  public CommunityTopicHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTopicHistoryList = Utils.findRequiredViewAsType(source, R.id.prr_community_topic_history_list, "field 'mTopicHistoryList'", PullToRefreshRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_community_list_empty, "field 'mCommunityListEmpty' and method 'clickEmptyView'");
    target.mCommunityListEmpty = Utils.castView(view, R.id.ll_community_list_empty, "field 'mCommunityListEmpty'", LinearLayout.class);
    emptyView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyView();
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopicHistoryList = null;
    target.mCommunityListEmpty = null;
    target.mEmptyText = null;

    emptyView.setOnClickListener(null);
    emptyView = null;

    this.target = null;
  }
}
