/*
 * Wires the community posts page's views into the fragment's fields when it is constructed, and
 * clears them again in unbind. The tap on the title's right text is the one listener it installs
 * and later removes.
 */
package com.elvafen.rh.ui.activity.community;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

/**
 * Binds the community posts page's views and routes taps on the title's right text to
 * clickTitleRight.
 */
public class CommunityDynamicFragment_ViewBinding<T extends CommunityDynamicFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still remove the click listener after the target's fields are cleared.
   */
  private View titleRightView;

  public CommunityDynamicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a
    // mismatched layout fails at bind time.
    target.mCommunityMainTable = Utils.findRequiredViewAsType(source, R.id.tab_community_main_table, "field 'mCommunityMainTable'", TabLayout.class);
    target.mCommunityMainPager = Utils.findRequiredViewAsType(source, R.id.vp_community_main_pager, "field 'mCommunityMainPager'", ViewPager.class);
    target.mEmptyProperty = Utils.findRequiredViewAsType(source, R.id.vs_empty_property, "field 'mEmptyProperty'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'mTitleRight' and method 'clickTitleRight'");
    target.mTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'mTitleRight'", TextView.class);
    titleRightView = view;
    // The debouncing listener ignores repeat taps in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTitleRight();
      }
    });
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommunityMainTable = null;
    target.mCommunityMainPager = null;
    target.mEmptyProperty = null;
    target.mTitleRight = null;
    target.titleBarLayout = null;

    // Detaching the listener drops its reference to the target.
    titleRightView.setOnClickListener(null);
    titleRightView = null;

    this.target = null;
  }
}
