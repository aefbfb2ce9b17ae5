/*
 * Fills the activity's list, empty-state and bottom-bar view fields from the content view and
 * routes taps on the empty-list container to clickEmptyView. unbind() reverses this: it nulls
 * every bound field and removes the container's click listener. It then clears mTarget, so a
 * second call throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.elvafen.rh.R;

public class UserDynamicInfoActivity_ViewBinding<T extends UserDynamicInfoActivity> implements Unbinder {
  protected T mTarget;

  /**
   * Kept only so that unbind() can detach the click listener, because the field
   * mCommunityListEmpty is nulled before that happens.
   */
  private View viewCommunityListEmpty;

  public UserDynamicInfoActivity_ViewBinding(final T target, View source) {
    this.mTarget = target;

    View view;
    target.mTopicHistoryList = Utils.findRequiredViewAsType(source, R.id.prr_community_topic_history_list, "field 'mTopicHistoryList'", PullToRefreshRecyclerView.class);
    // One lookup serves both the field and the click method, which is why the description names
    // both; castView then checks that the view is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_community_list_empty, "field 'mCommunityListEmpty' and method 'clickEmptyView'");
    target.mCommunityListEmpty = Utils.castView(view, R.id.ll_community_list_empty, "field 'mCommunityListEmpty'", LinearLayout.class);
    viewCommunityListEmpty = view;
    // Debouncing listener: a tap that arrives right after another is dropped, so one double tap
    // cannot call clickEmptyView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEmptyView();
      }
    });
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", TextView.class);
    target.mTopicHistoryDeleteFriend = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_delete_friend, "field 'mTopicHistoryDeleteFriend'", Button.class);
    target.mTopicHistoryAddAsNeighbor = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_add_as_neighbor, "field 'mTopicHistoryAddAsNeighbor'", Button.class);
    target.mMiddleEmptyView = Utils.findRequiredViewAsType(source, R.id.btn_topic_history_middle_empty, "field 'mMiddleEmptyView'", TextView.class);
    target.mTopicHistoryBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_topic_history_bottom_bar, "field 'mTopicHistoryBottomBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicHistoryList = null;
    target.mCommunityListEmpty = null;
    target.mEmptyText = null;
    target.mTopicHistoryDeleteFriend = null;
    target.mTopicHistoryAddAsNeighbor = null;
    target.mMiddleEmptyView = null;
    target.mTopicHistoryBottomBar = null;

    viewCommunityListEmpty.setOnClickListener(null);
    viewCommunityListEmpty = null;

    this.mTarget = null;
  }
}
