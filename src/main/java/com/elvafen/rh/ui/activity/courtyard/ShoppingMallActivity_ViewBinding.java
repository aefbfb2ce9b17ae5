/*
 * Connects ShoppingMallActivity's bound fields to views found by id under the given root view, and
 * removes those links on unbind. The constructor fills each field, failing through ButterKnife's
 * Utils when a required view is absent or of the wrong type. It also routes clicks on the
 * collection and order layouts to target.onClick. Those two views are kept in fields so that
 * unbind can detach their listeners after nulling every view field on the activity.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class ShoppingMallActivity_ViewBinding<T extends ShoppingMallActivity> implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can clear the collection layout's click listener.
   */
  private View view2131297378;

  /**
   * Kept only so unbind can clear the order layout's click listener.
   */
  private View view2131297381;

  public ShoppingMallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
    target.mRbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mRbAll'", RadioButton.class);
    target.rbType1 = Utils.findRequiredViewAsType(source, R.id.rb_type1, "field 'rbType1'", RadioButton.class);
    target.rbType2 = Utils.findRequiredViewAsType(source, R.id.rb_type2, "field 'rbType2'", RadioButton.class);
    target.rbType3 = Utils.findRequiredViewAsType(source, R.id.rb_type3, "field 'rbType3'", RadioButton.class);
    target.rbType4 = Utils.findRequiredViewAsType(source, R.id.rb_type4, "field 'rbType4'", RadioButton.class);
    target.rbType5 = Utils.findRequiredViewAsType(source, R.id.rb_type5, "field 'rbType5'", RadioButton.class);
    target.mRgTab = Utils.findRequiredViewAsType(source, R.id.rg_tab, "field 'mRgTab'", RadioGroup.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.mMyCollectionTv = Utils.findRequiredViewAsType(source, R.id.my_collection_tv, "field 'mMyCollectionTv'", TextView.class);
    // findRequiredView followed by castView is used here because the raw view is also needed for
    // the listener. The description names both the field and the method for the failure message.
    view = Utils.findRequiredView(source, R.id.my_collection_layout, "field 'mMyCollectionLayout' and method 'onClick'");
    target.mMyCollectionLayout = Utils.castView(view, R.id.my_collection_layout, "field 'mMyCollectionLayout'", LinearLayout.class);
    view2131297378 = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one it has just handled.
    // The activity's own fast-click check runs after it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order_layout, "field 'mMyOrderLayout' and method 'onClick'");
    target.mMyOrderLayout = Utils.castView(view, R.id.my_order_layout, "field 'mMyOrderLayout'", LinearLayout.class);
    view2131297381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CommonRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleContainer = null;
    target.mRbAll = null;
    target.rbType1 = null;
    target.rbType2 = null;
    target.rbType3 = null;
    target.rbType4 = null;
    target.rbType5 = null;
    target.mRgTab = null;
    target.horizontalScrollView = null;
    target.mMyCollectionTv = null;
    target.mMyCollectionLayout = null;
    target.mMyOrderLayout = null;
    target.bottomBarLayout = null;
    target.mRecyclerView = null;
    target.mLoadingLayout = null;
    target.mSwipeRefreshLayout = null;

    // The listeners are removed so these views no longer call into the activity.
    view2131297378.setOnClickListener(null);
    view2131297378 = null;
    view2131297381.setOnClickListener(null);
    view2131297381 = null;

    this.target = null;
  }
}
