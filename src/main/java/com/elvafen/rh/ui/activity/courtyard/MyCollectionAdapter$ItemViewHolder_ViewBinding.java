/*
 * Assigns the seven annotated view fields of a MyCollectionAdapter.ItemViewHolder from the views
 * found by id in a list item, and unbind nulls them again.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.SmoothCheckBox;

public class MyCollectionAdapter$ItemViewHolder_ViewBinding<T extends MyCollectionAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so the item layout must contain all seven ids with matching view
   * types, or the lookup throws.
   */
  public MyCollectionAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.list_item_layout, "field 'mItemLayout'", RelativeLayout.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", SmoothCheckBox.class);
    target.mCommodityInfoLayout = Utils.findRequiredViewAsType(source, R.id.commodity_info_layout, "field 'mCommodityInfoLayout'", RelativeLayout.class);
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mItemLayout = null;
    target.mCheckbox = null;
    target.mCommodityInfoLayout = null;
    target.mCommodityImg = null;
    target.mTvName = null;
    target.mTvPrice = null;
    target.mTvStatus = null;

    // Clearing the target marks these bindings as released.
    this.target = null;
  }
}
