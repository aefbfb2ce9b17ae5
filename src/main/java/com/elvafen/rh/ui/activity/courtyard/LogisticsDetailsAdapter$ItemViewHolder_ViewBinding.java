/*
 * Binds the seven views of a logistics timeline row to the fields of a
 * LogisticsDetailsAdapter.ItemViewHolder and clears them again. view_top and view_bottom are
 * looked up as plain View, with no type check. The circle, layout, texts and relative layout are
 * checked against their expected types. unbind() nulls every field so the holder no longer refers
 * to the row's views.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class LogisticsDetailsAdapter$ItemViewHolder_ViewBinding<T extends LogisticsDetailsAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public LogisticsDetailsAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Only the presence of the view is required here; any View subclass under this id is accepted.
    target.mViewTop = Utils.findRequiredView(source, R.id.view_top, "field 'mViewTop'");
    target.mImgItemNowCircle = Utils.findRequiredViewAsType(source, R.id.img_item_now_circle, "field 'mImgItemNowCircle'", ImageView.class);
    target.mLayoutView = Utils.findRequiredViewAsType(source, R.id.layout_view, "field 'mLayoutView'", LinearLayout.class);
    target.mViewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'mViewBottom'");
    target.mTvItemProgress = Utils.findRequiredViewAsType(source, R.id.tv_item_progress, "field 'mTvItemProgress'", TextView.class);
    target.mTvItemTime = Utils.findRequiredViewAsType(source, R.id.tv_item_time, "field 'mTvItemTime'", TextView.class);
    target.mRelative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'mRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewTop = null;
    target.mImgItemNowCircle = null;
    target.mLayoutView = null;
    target.mViewBottom = null;
    target.mTvItemProgress = null;
    target.mTvItemTime = null;
    target.mRelative = null;

    this.target = null;
  }
}
