/*
 * Web page for a single coupon product that adds a bottom bar with a buy button. onCreate binds
 * the views, parses the goods id from the intent and, 200 ms later, requests that product's
 * detail. A click on the buy button then opens a BuyDecideDialog for the same id. Both steps
 * depend on onCreate having set goodsId first.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityDetailBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.view.dialog.BuyDecideDialog;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * 商品详细信息WebView页
 */
public class CouponGoodsDetailWebActivity extends BaseBrowserActivity {

  @BindView(R.id.bottom_bar_layout) LinearLayout bottomBarLayout;

  private BuyDecideDialog buyDecideDialog;

  private int goodsId;

  /**
   * Intent key under which callers pass the goods id as a decimal string.
   */
  public static String goodsIdKey = "goods_id";


  @Override
  protected void initTitle() {
    super.initTitle();
    mTitleBuilder.addTitle("商品详情");
  }

  @Override protected int getContentRes() {
    return R.layout.activity_coupon_goods_detail;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ButterKnife.bind(this);

    // The extra must be a decimal integer string; a missing or non-numeric value makes the parse
    // throw, and onCreate fails.
    goodsId = Integer.valueOf(getIntent().getStringExtra(goodsIdKey));

    // Posted to the web view's queue, so the request starts 200 ms later on the main thread rather
    // than during onCreate.
    webView.postDelayed(new Runnable() {
      @Override public void run() {
        openSwitchProperty();
      }
    }, 200);

    SoftKeyboardAdjuster.attach(this);
  }

  private void openSwitchProperty() {
    PortBusinessApi.getInstance().getCommodityDetail(goodsId, new BusinessCallback<CommodityDetailBean>() {

      void showDetail(CommodityDetailBean commodityDetailBean){

      }

      @Override public void onSuccess(CommodityDetailBean object) {
        // 商品详情数据
        CommodityDetailBean commodityDetailBean = object;
        showDetail(commodityDetailBean);
      }

      @Override public void onError(Request call, ResponseException exception) {

      }
    });
  }

  // 点击事件处理
  @OnClick({ R.id.buy_immediately_layout })
  public void onClick(View view) {
    // Rapid repeat clicks are turned away with a toast before any dialog work happens.
    if (DensityUtils.isFastClick()) {
      ToastUtils.show(this, "点击太快");
      return;
    }
    switch (view.getId()) {
      // 立即购买
      case R.id.buy_immediately_layout:
        // The dialog is created once per activity with goodsId and reused on later clicks.
        if (buyDecideDialog == null) {
          buyDecideDialog = BuyDecideDialog.newInstance(goodsId);
        }
        buyDecideDialog.show(getSupportFragmentManager(),
            CouponGoodsDetailWebActivity.class.getSimpleName());
        break;
    }
  }
}
