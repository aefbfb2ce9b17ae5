/*
 * Coupon detail web page that adds only a right-hand title button, chosen in initTitle from the
 * launching intent. When the page is opened with the is_from_card flag, the button closes it.
 * Otherwise the button opens the coupon list in GiftBoxWebActivity.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.utils.AndroidUtils;

/**
 * 优惠券详细信息页
 */
public class CouponDetailWebActivity extends BaseBrowserActivity {
  @Override
  protected void initTitle() {
    super.initTitle();
    // The flag defaults to false, so an intent without it gets the coupon-list button.
    if (getIntent().getBooleanExtra("is_from_card", false)) {
      mTitleBuilder.setRight1(0, getString(R.string.close),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
          });
    } else {
      //优惠券列表
      mTitleBuilder.setRight1(0, getString(R.string.nullString),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(CouponDetailWebActivity.this, GiftBoxWebActivity.class);
              long villageId = ZJHApplication.getInstance().getVillageId();
              // A village id of 0 means none is set, so the village_id query parameter is left off
              // the coupon-list address.
              intent.putExtra("extra_url", (villageId != 0)
                  ? "https://h5.shop-portal.example/wechat/coupon/index/?village_id=" + villageId
                  : "https://h5.shop-portal.example/wechat/coupon/index/");
              // SINGLE_TOP lets a GiftBoxWebActivity already on top receive this intent instead of
              // stacking a second copy.
              intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
              AndroidUtils.closeIfKeyboardHidden(CouponDetailWebActivity.this);
              startActivity(intent);
            }
          });
    }

  }
}
