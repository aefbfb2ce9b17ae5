/*
 * Binds the four views of a commodity list row to the fields of a
 * CourtyardListAdapter.ItemViewHolder and clears them again. The constructor looks each view up in
 * the source view by id and expected type. unbind() nulls the fields so the holder no longer
 * refers to the views.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CourtyardListAdapter$ItemViewHolder_ViewBinding<T extends CourtyardListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public CourtyardListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.mSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
    target.mCurrentPrice = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'mCurrentPrice'", TextView.class);
    target.mMarketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'mMarketPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommodityImg = null;
    target.mSummary = null;
    target.mCurrentPrice = null;
    target.mMarketPrice = null;

    this.target = null;
  }
}
