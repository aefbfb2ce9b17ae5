/*
 * Shows, in a two-column grid, the goods a coupon applies to, along with the coupon's rules.
 * onCreate reads coupon_id and goods_id from the intent, sets up pull-to-refresh and the list,
 * then calls refreshData. refreshData clears the adapter, shows the loading state and calls
 * loadGoods. The loadGoods callback stops the spinner, fills the tips text, and either fills the
 * adapter or shows the empty or error state. goodsCount, set from each non-empty result, is what
 * the scroll listener uses to detect the end of the list.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CouponGoodsList;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 优惠商品列表页
 */
public class CouponGoodsActivity extends BaseActivity {

  public static final String TAG = CouponGoodsActivity.class.getSimpleName();

  @BindView(R.id.recycler_view) CommonRecyclerView mRecyclerView;
  @BindView(R.id.loading_layout) LoadingLayout mLoadingLayout;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.coupon_tips) TextView mCouponTipsTv;

  // 优惠券编号
  private int couponId;

  /**
   * Read from the goods_id extra; it is null when the extra is absent and is passed as is to the
   * request.
   */
  private String goodsId;

  private CouponGoodsListAdapter adapter;

  /**
   * Number of goods in the last non-empty response; it stays 0 until such a response arrives.
   */
  private int goodsCount;

  @Override protected void initTitle() {
    super.initTitle();
    mTitleBuilder.addTitle("优惠商品列表");
  }

  @Override protected int getContentRes() {
    return R.layout.activity_coupon_goods_list;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ButterKnife.bind(this);

    // Defaults to 0 when the extra is missing.
    couponId = getIntent().getIntExtra("coupon_id", 0);

    goodsId = getIntent().getStringExtra("goods_id");

    mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light,
        android.R.color.holo_orange_light, android.R.color.holo_green_light);
    // The spinner ends 24dp below the top; applyDimension converts that to pixels, for example
    // 72px at density 3.
    mSwipeRefreshLayout.setProgressViewOffset(false, 0,
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
            getResources().getDisplayMetrics()));
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "invoke onRefresh...");
        // Pull-to-refresh reloads without clearing the adapter or showing the loading state, so
        // the current grid stays visible until the new result replaces it.
        loadGoods();
      }
    });

    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
    mRecyclerView.setLayoutManager(gridLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    adapter = new CouponGoodsListAdapter(this);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setEnableAutoLoadMore(false);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 第一个子项的顶部位置，只有列表在最顶部时才允许下拉刷新
        int top = (recyclerView == null || recyclerView.getChildCount() == 0)
            ? 0 : recyclerView.getChildAt(0).getTop();
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + top);
        // A negative top means the first row is partly scrolled out, so the pull gesture stays off
        // until the first row is back in place.
        mSwipeRefreshLayout.setEnabled(top >= 0);

        // 判断是否有更多商品展示
        if (mRecyclerView.getLastVisiblePosition() + 1 ==
            (goodsCount + adapter.getHeaderCount() + adapter.getFooterCount())) {

          // Lists of 10 or fewer goods never show the no-more toast.
          if (goodsCount > 10) {
            ToastUtils.show(CouponGoodsActivity.this, "没有更多了");
          }
        }
      }
    });

    refreshData();
  }

  private void loadGoods() {
    PortBusinessApi.getInstance().getCouponGoods(couponId, goodsId, new BusinessCallback<CouponGoodsList>() {
      @Override public void onSuccess(CouponGoodsList object) {
        showGoods(object);
      }

      void showGoods(CouponGoodsList goodsList) {
        // The spinner is stopped before the finishing check so it clears even when the result is
        // dropped.
        mSwipeRefreshLayout.setRefreshing(false);
        // 页面正在关闭
        if (isFinishing()) {
          return;
        }

        // 获取优惠券的规则
        mCouponTipsTv.setText(getString(R.string.coupon_tips, goodsList.getExchange_explain()));

        List<CouponGoodsList.GoodsInfoBean> goodsInfo = goodsList.getGoodsInfo();

        // On an empty or missing list, goodsCount keeps its earlier value.
        if(goodsInfo == null || goodsInfo.size() == 0){
          mLoadingLayout.showEmpty();
          return;
        }

        goodsCount = goodsInfo.size();

        adapter.setData(goodsList.getGoodsInfo());
        mLoadingLayout.showContent();
      }

      @Override public void onError(Request call, ResponseException exception) {
        mLoadingLayout.showError();
        mSwipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  private void refreshData() {
    adapter.setData(null);
    mLoadingLayout.showLoading();
    loadGoods();
  }
}
