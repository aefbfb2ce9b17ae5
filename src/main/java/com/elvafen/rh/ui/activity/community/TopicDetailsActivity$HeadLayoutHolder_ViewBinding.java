/*
 * Fills and clears the four view fields of TopicDetailsActivity.HeadLayoutHolder for ButterKnife.
 * The constructor looks up each field by id in the holder's view as a TextView, WebView or
 * LinearLayout, and unbind sets them back to null. Each description string names its field in any
 * error the lookup raises.
 */
package com.elvafen.rh.ui.activity.community;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class TopicDetailsActivity$HeadLayoutHolder_ViewBinding<T extends TopicDetailsActivity.HeadLayoutHolder> implements Unbinder {
  protected T target;

  public TopicDetailsActivity$HeadLayoutHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvTopicDes = Utils.findRequiredViewAsType(source, R.id.tv_topic_des, "field 'mTvTopicDes'", TextView.class);
    target.mTvTopicDetails = Utils.findRequiredViewAsType(source, R.id.tv_topic_details, "field 'mTvTopicDetails'", WebView.class);
    target.mLlContainerRecommend = Utils.findRequiredViewAsType(source, R.id.ll_container_recommend, "field 'mLlContainerRecommend'", LinearLayout.class);
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tv_total'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTopicDes = null;
    target.mTvTopicDetails = null;
    target.mLlContainerRecommend = null;
    target.tv_total = null;

    this.target = null;
  }
}
