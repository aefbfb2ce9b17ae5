/*
 * Attaches the image, name, current-price and market-price views of one coupon goods grid cell to
 * an ItemViewHolder, and nulls them again in unbind.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CouponGoodsListAdapter$ItemViewHolder_ViewBinding<T extends CouponGoodsListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public CouponGoodsListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the cell layout or the view has another type.
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.mSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
    target.mCurrentPrice = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'mCurrentPrice'", TextView.class);
    target.mMarketPrice = Utils.findRequiredViewAsType(source, R.id.market_price, "field 'mMarketPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once unbind has run, the target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommodityImg = null;
    target.mSummary = null;
    target.mCurrentPrice = null;
    target.mMarketPrice = null;

    this.target = null;
  }
}
