/*
 * Wires the scan dialog's nine view fields to views found in the bound layout, each required and
 * type-checked, and routes clicks on the key-list, Bluetooth-door and close views to the dialog's
 * onClick. Those three views are also kept here so that unbind can detach their listeners before
 * it clears every field and the target; a second unbind throws.
 */
package com.elvafen.rh.ui.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class TianDingScanQrCodeDialog_ViewBinding<T extends TianDingScanQrCodeDialog> implements Unbinder {
  protected T target;

  private View viewTvBtnKeylist;

  private View viewTvBtnBluedoor;

  private View viewClose;

  public TianDingScanQrCodeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'mLlTips'", LinearLayout.class);
    // Found once and cast separately so the same view serves as both field and click source; the
    // error text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_btn_keylist, "field 'mTvBtnKeylist' and method 'onClick'");
    target.mTvBtnKeylist = Utils.castView(view, R.id.tv_btn_keylist, "field 'mTvBtnKeylist'", TextView.class);
    viewTvBtnKeylist = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor' and method 'onClick'");
    target.mTvBtnBluedoor = Utils.castView(view, R.id.tv_btn_bluedoor, "field 'mTvBtnBluedoor'", TextView.class);
    viewTvBtnBluedoor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlQrBtn = Utils.findRequiredViewAsType(source, R.id.ll_qr_btn, "field 'mLlQrBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mQrCodeGuide = Utils.findRequiredViewAsType(source, R.id.iv_guide, "field 'mQrCodeGuide'", ImageView.class);
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mQrCodeImg'", ImageView.class);
    target.note_txt = Utils.findRequiredViewAsType(source, R.id.note_txt, "field 'note_txt'", TextView.class);
    target.mBuildingIdTxt = Utils.findRequiredViewAsType(source, R.id.default_building, "field 'mBuildingIdTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlTips = null;
    target.mTvBtnKeylist = null;
    target.mTvBtnBluedoor = null;
    target.mLlQrBtn = null;
    target.mClose = null;
    target.mQrCodeGuide = null;
    target.mQrCodeImg = null;
    target.note_txt = null;
    target.mBuildingIdTxt = null;

    // Detaching the listeners drops their references to target, so the views no longer keep the
    // dialog reachable.
    viewTvBtnKeylist.setOnClickListener(null);
    viewTvBtnKeylist = null;
    viewTvBtnBluedoor.setOnClickListener(null);
    viewTvBtnBluedoor = null;
    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
