/*
 * Connects DataCommunityMainActivity's @BindView fields to the views in its layout and disconnects
 * them again. The constructor looks up each of the eleven ids in the source view with
 * Utils.findRequiredViewAsType and casts the result to the field's type; the text such as "field
 * 'mScrollView'" names the field in the exception ButterKnife throws when an id is missing or has
 * another type. unbind later nulls the same eleven fields.
 */
package com.elvafen.rh.ui.activity.datacommunity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.ColorfulRingProgressView;
import com.elvafen.rh.ui.view.chart.engineering.EngineeringChartLayout;

public class DataCommunityMainActivity_ViewBinding<T extends DataCommunityMainActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the activity; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  public DataCommunityMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLlContainerManager = Utils.findRequiredViewAsType(source, R.id.ll_container_manager, "field 'mLlContainerManager'", LinearLayout.class);
    target.mProgressOperate = Utils.findRequiredViewAsType(source, R.id.progress_operate, "field 'mProgressOperate'", ColorfulRingProgressView.class);
    target.mTvProgressValue = Utils.findRequiredViewAsType(source, R.id.tv_progress_value, "field 'mTvProgressValue'", TextView.class);
    target.mRlDegreeSatisfaction = Utils.findRequiredViewAsType(source, R.id.rl_degree_satisfaction, "field 'mRlDegreeSatisfaction'", RelativeLayout.class);
    target.mLlDepartmentContainer = Utils.findRequiredViewAsType(source, R.id.ll_department_container, "field 'mLlDepartmentContainer'", LinearLayout.class);
    target.mEngineeringChartLayout = Utils.findRequiredViewAsType(source, R.id.engineering_chart_layout, "field 'mEngineeringChartLayout'", EngineeringChartLayout.class);
    target.ll__bottom_container = Utils.findRequiredViewAsType(source, R.id.ll__bottom_container, "field 'll__bottom_container'", LinearLayout.class);
    target.ll_container_fault = Utils.findRequiredViewAsType(source, R.id.ll_container_fault, "field 'll_container_fault'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_scroll_view, "field 'mScrollView'", PullToRefreshScrollView.class);
    target.tv_update_time1 = Utils.findRequiredViewAsType(source, R.id.tv_update_time1, "field 'tv_update_time1'", TextView.class);
    target.tv_update_time2 = Utils.findRequiredViewAsType(source, R.id.tv_update_time2, "field 'tv_update_time2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlContainerManager = null;
    target.mProgressOperate = null;
    target.mTvProgressValue = null;
    target.mRlDegreeSatisfaction = null;
    target.mLlDepartmentContainer = null;
    target.mEngineeringChartLayout = null;
    target.ll__bottom_container = null;
    target.ll_container_fault = null;
    target.mScrollView = null;
    target.tv_update_time1 = null;
    target.tv_update_time2 = null;

    this.target = null;
  }
}
