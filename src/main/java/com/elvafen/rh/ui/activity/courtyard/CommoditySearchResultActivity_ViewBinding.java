/*
 * Attaches the search-result screen's views to the fields of a CommoditySearchResultActivity, and
 * later detaches them. The constructor looks up five views by id under the given root and assigns
 * each one to its field. unbind nulls those same fields and drops the target, so it can run at
 * most once after construction.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CommoditySearchResultActivity_ViewBinding<T extends CommoditySearchResultActivity> implements Unbinder {
  protected T target;

  public CommoditySearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, so the
    // layout must hold all five views.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", EditText.class);
    target.mLlSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search_container, "field 'mLlSearchContainer'", LinearLayout.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mWebContainer'", FrameLayout.class);
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mEditSearch = null;
    target.mLlSearchContainer = null;
    target.mWebContainer = null;
    target.mIvClear = null;

    this.target = null;
  }
}
