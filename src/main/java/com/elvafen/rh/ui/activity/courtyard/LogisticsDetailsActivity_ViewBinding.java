/*
 * Binds the four views of LogisticsDetailsActivity to its fields and clears them again. The
 * constructor looks up the company and tracking number texts, the list and the loading layout by
 * id and expected type. unbind() nulls them so the activity no longer refers to the views.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

public class LogisticsDetailsActivity_ViewBinding<T extends LogisticsDetailsActivity> implements Unbinder {
  protected T target;

  public LogisticsDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCompanyTv = Utils.findRequiredViewAsType(source, R.id.company_tv, "field 'mCompanyTv'", TextView.class);
    target.mOrderNumberTv = Utils.findRequiredViewAsType(source, R.id.order_number_tv, "field 'mOrderNumberTv'", TextView.class);
    target.mRecyclerViewlist = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerViewlist'", CommonRecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCompanyTv = null;
    target.mOrderNumberTv = null;
    target.mRecyclerViewlist = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
