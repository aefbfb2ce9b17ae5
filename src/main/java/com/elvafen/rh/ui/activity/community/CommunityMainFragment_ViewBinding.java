/*
 * Binds the community main fragment's view fields to views found by id in a given root view, and
 * drops those references again in unbind. The constructor must receive the inflated layout that
 * holds every listed id, because each lookup uses ButterKnife's required-view helpers, which throw
 * an exception naming the field when a view is missing. unbind may run only once per binding,
 * since it clears the stored target and a second call throws.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.PullToRefreshRelativeLayout;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.BannerViewPager;

public class CommunityMainFragment_ViewBinding<T extends CommunityMainFragment> implements Unbinder {
  /**
   * Holds the bound fragment so unbind can reach its fields; null after unbind, which marks the
   * binding as already cleared.
   */
  protected T target;

  /**
   * Each view is assigned straight into the fragment's fields, so those fields must not be
   * private; lookups are independent of each other and their order does not matter.
   */
  public CommunityMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_container_topic_title = Utils.findRequiredViewAsType(source, R.id.ll_container_topic_title, "field 'll_container_topic_title'", RelativeLayout.class);
    target.ll_container_article_title = Utils.findRequiredViewAsType(source, R.id.ll_container_article_title, "field 'll_container_article_title'", LinearLayout.class);
    target.mBannerViewPager = Utils.findRequiredViewAsType(source, R.id.vp_advertisement_photo, "field 'mBannerViewPager'", BannerViewPager.class);
    target.mLlContainerDot = Utils.findRequiredViewAsType(source, R.id.ll_container_dot, "field 'mLlContainerDot'", LinearLayout.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'mTvMore'", TextView.class);
    target.mCommunityMainTable = Utils.findRequiredViewAsType(source, R.id.tab_community_main_table, "field 'mCommunityMainTable'", TabLayout.class);
    target.mCommunityMainPager = Utils.findRequiredViewAsType(source, R.id.vp_community_main_pager, "field 'mCommunityMainPager'", ViewPager.class);
    target.mLlContainerItemTopic = Utils.findRequiredViewAsType(source, R.id.ll_container_item_topic, "field 'mLlContainerItemTopic'", LinearLayout.class);
    target.mLlNoNet = Utils.findRequiredViewAsType(source, R.id.ll_no_net, "field 'mLlNoNet'", LinearLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_relative_layout, "field 'mRefreshLayout'", PullToRefreshRelativeLayout.class);
    // view_flag is fetched as a plain View with no type check, unlike the other fields, which are
    // cast to the class passed alongside.
    target.view_flag = Utils.findRequiredView(source, R.id.view_flag, "field 'view_flag'");
    target.ll_container_top = Utils.findRequiredViewAsType(source, R.id.ll_container_top, "field 'll_container_top'", LinearLayout.class);
    target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'tabIndicator'", LinearLayout.class);
    target.coordinator_layout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinator_layout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: after the first call target is null, so a repeated call
    // fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the old view hierarchy, so the views
    // can be collected even if the fragment instance lives on.
    target.ll_container_topic_title = null;
    target.ll_container_article_title = null;
    target.mBannerViewPager = null;
    target.mLlContainerDot = null;
    target.mTvMore = null;
    target.mCommunityMainTable = null;
    target.mCommunityMainPager = null;
    target.mLlContainerItemTopic = null;
    target.mLlNoNet = null;
    target.mAppBarLayout = null;
    target.mRefreshLayout = null;
    target.view_flag = null;
    target.ll_container_top = null;
    target.tabIndicator = null;
    target.coordinator_layout = null;

    // Cleared last, after all fields are nulled, so the guard above trips on any later call.
    this.target = null;
  }
}
