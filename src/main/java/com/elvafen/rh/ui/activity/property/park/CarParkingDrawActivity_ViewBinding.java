/*
 * Looks up the eleven draw-screen views by resource id, casts each to its widget type and stores
 * it in the matching CarParkingDrawActivity field. unbind nulls those fields and clears the kept
 * target, so the activity's view references can be dropped.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;

public class CarParkingDrawActivity_ViewBinding<T extends CarParkingDrawActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. A missing id or a view of another type throws during construction,
   * with the quoted field name in the message, so the draw layout must contain all eleven ids.
   */
  public CarParkingDrawActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvBonusMoney = Utils.findRequiredViewAsType(source, R.id.tv_bonus_money, "field 'mTvBonusMoney'", TextView.class);
    target.mTvBonusMoneyDes = Utils.findRequiredViewAsType(source, R.id.tv_bonus_money_des, "field 'mTvBonusMoneyDes'", TextView.class);
    // The money container, the sign layout and the sign name are bound here even though
    // CarParkingDrawActivity never reads them.
    target.mRlDrawMoney = Utils.findRequiredViewAsType(source, R.id.rl_draw_money, "field 'mRlDrawMoney'", RelativeLayout.class);
    target.mRlDrawAdvertise = Utils.findRequiredViewAsType(source, R.id.rl_draw_advertise, "field 'mRlDrawAdvertise'", RelativeLayout.class);
    target.mTvSignDes = Utils.findRequiredViewAsType(source, R.id.tv_sign_des, "field 'mTvSignDes'", TextView.class);
    target.mLlDrawSign = Utils.findRequiredViewAsType(source, R.id.ll_draw_sign, "field 'mLlDrawSign'", LinearLayout.class);
    target.mIvDrawSign = Utils.findRequiredViewAsType(source, R.id.iv_draw_sign, "field 'mIvDrawSign'", ImageView.class);
    target.mTvDrawSignName = Utils.findRequiredViewAsType(source, R.id.tv_draw_sign_name, "field 'mTvDrawSignName'", TextView.class);
    // The draw button is bound as a Button. For ad type 2, the activity attaches the web-page
    // launch to it.
    target.mBtnDraw = Utils.findRequiredViewAsType(source, R.id.btn_draw, "field 'mBtnDraw'", Button.class);
    target.mRlDrawSign = Utils.findRequiredViewAsType(source, R.id.rl_draw_sign, "field 'mRlDrawSign'", RelativeLayout.class);
    // The background container is also bound. The activity sets its background to a lose or win
    // picture.
    target.mRlDrawBack = Utils.findRequiredViewAsType(source, R.id.rl_draw_back, "field 'mRlDrawBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBonusMoney = null;
    target.mTvBonusMoneyDes = null;
    target.mRlDrawMoney = null;
    target.mRlDrawAdvertise = null;
    target.mTvSignDes = null;
    target.mLlDrawSign = null;
    target.mIvDrawSign = null;
    target.mTvDrawSignName = null;
    target.mBtnDraw = null;
    target.mRlDrawSign = null;
    target.mRlDrawBack = null;
  }
}
