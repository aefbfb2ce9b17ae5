/*
 * Connects DegreeOfSatisfactionActivity's two chart views and its pull-to-refresh scroll view to
 * their layout ids, casting each to its field type with Utils.findRequiredViewAsType. unbind nulls
 * those three fields and the target, and a second call throws IllegalStateException because the
 * target is already null.
 */
package com.elvafen.rh.ui.activity.datacommunity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.chart.linear.ManyLinearChartView;
import com.elvafen.rh.ui.view.chart.linear.SingleLinearChartView;

public class DegreeOfSatisfactionActivity_ViewBinding<T extends DegreeOfSatisfactionActivity> implements Unbinder {
  protected T target;

  public DegreeOfSatisfactionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSingleLinearChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_user_overview_1, "field 'mSingleLinearChartView'", SingleLinearChartView.class);
    target.mManyLinearChartView = Utils.findRequiredViewAsType(source, R.id.line_chart_user_overview_2, "field 'mManyLinearChartView'", ManyLinearChartView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSingleLinearChartView = null;
    target.mManyLinearChartView = null;
    target.mScrollView = null;

    this.target = null;
  }
}
