/*
 * Connects the purchase dialog's fields to the views of an inflated layout and routes clicks on
 * confirm, minus and plus to its onClick. The constructor looks up each view by id, casts it to
 * the field's type and assigns it. unbind undoes all of this and may run only once per binder.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.FlowLayout;

public class BuyDecideDialog_ViewBinding<T extends BuyDecideDialog> implements Unbinder {
  /**
   * The dialog whose fields are filled. It becomes null after unbind, which marks the binder as
   * used.
   */
  protected T target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * target's fields are already null.
   */
  private View confirmBtnView;

  private View minusView;

  private View plusView;

  public BuyDecideDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is absent from the layout or
    // the view has another type, so a layout mismatch surfaces at bind time.
    target.mCommodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'mCommodityImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    // Clicks pass through the debouncing listener before reaching target.onClick, which tells the
    // three buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.standard = Utils.findRequiredViewAsType(source, R.id.standard, "field 'standard'", TextView.class);
    target.mStandardLayout = Utils.findRequiredViewAsType(source, R.id.standard_layout, "field 'mStandardLayout'", FlowLayout.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'onClick'");
    target.minus = Utils.castView(view, R.id.minus, "field 'minus'", Button.class);
    minusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.countValue = Utils.findRequiredViewAsType(source, R.id.count_value, "field 'countValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.plus, "field 'plus' and method 'onClick'");
    target.plus = Utils.castView(view, R.id.plus, "field 'plus'", Button.class);
    plusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.commoditySummaryLayout = Utils.findRequiredViewAsType(source, R.id.commodity_summary_layout, "field 'commoditySummaryLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every bound field so the dialog no longer references the old views.
    target.mCommodityImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.confirmBtn = null;
    target.standard = null;
    target.mStandardLayout = null;
    target.mCountTv = null;
    target.minus = null;
    target.countValue = null;
    target.plus = null;
    target.scrollView = null;
    target.commoditySummaryLayout = null;
    target.progressBar = null;

    // Removing the listeners drops the references from the views back to the target.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    minusView.setOnClickListener(null);
    minusView = null;
    plusView.setOnClickListener(null);
    plusView = null;

    this.target = null;
  }
}
