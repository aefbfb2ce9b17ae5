/*
 * Shows a paged list of commodities with pull-to-refresh, loading when the list is scrolled to its
 * end, and two shortcuts to the user's collection and orders. onActivityCreated sets up the views
 * and then calls resetAndLoad for the first page. A swipe calls refreshData, and reaching the end
 * of the list calls onLoadMore, which appends rows. Every request goes through
 * PortBusinessApi.getCommodityList. The callbacks share totalCount, the adapter and the footer
 * loadMoreView, and each result decides whether auto-load stays on and which status value the
 * adapter gets.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class CommodityFragment extends BaseFragment implements View.OnClickListener, CommonRecyclerView.OnLoadMoreListener {

	public static final String TAG = "CommodityFragment";
	@BindView(R.id.loading_layout)
	LoadingLayout	mLoadingLayout;
	@BindView(R.id.recycler_view)
	CommonRecyclerView mRecyclerView;
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout	mSwipeRefreshLayout;
	private CourtyardListAdapter adapter;
	/**
	 * Last total reported by the server. The scroll listener and onLoadMore compare row counts
	 * against it to detect the end of the list.
	 */
	private		int	totalCount;
	private		int		categoryId;
	@BindView(R.id.my_collection_layout)
	LinearLayout mMyCollectionLayout;
	@BindView(R.id.my_order_layout)
	LinearLayout mMyOrderLayout;
	@BindView(R.id.my_collection_tv)
	TextView	mMyCollectionTv;
	/**
	 * Footer row added once in onActivityCreated. It stays GONE until a request returns rows, then
	 * stays visible at the bottom of the list.
	 */
	private View loadMoreView;


	public static CommodityFragment newInstance() {
		CommodityFragment fragment = new CommodityFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View	rootView = inflater.inflate(R.layout.fragment_commodity, container, false);

		// Must run before the listener calls below, because the bound view fields are null until
		// ButterKnife fills them.
		ButterKnife.bind(this, rootView);

		mMyCollectionLayout.setOnClickListener(this);
		mMyOrderLayout.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置下拉进度的背景颜色，默认就是白色的
		mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		// 设置下拉进度的主题颜色
		mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// 设置下拉刷新的按钮偏移量
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

		// A pull-down gesture goes to refreshData, which clears the spinner itself in both its
		// success and error paths.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "invoke onRefresh...");
				refreshData();
			}
		});

		LinearLayoutManager	linearLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter and footer must exist before resetAndLoad runs at the end of this method,
		// because the callbacks write to both.
		adapter = new CourtyardListAdapter(getActivity());

		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setOnLoadMoreListener(this);

		// The footer is registered but hidden, so an empty or still-loading list shows no footer
		// row.
		loadMoreView = createLoadMoreView();
		if (adapter.isFooterEnabled() == false) {
			adapter.enableFooter();
		}
		adapter.addFooterView(loadMoreView);
		mRecyclerView.setEnableAutoLoadMore(true);
		loadMoreView.setVisibility(View.GONE);

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// With no children, top stays 0, so pull-to-refresh remains enabled on an empty
				// list.
				int top = 0;
				if (recyclerView != null && recyclerView.getChildCount() != 0) {
					top = recyclerView.getChildAt(0).getTop();
				}
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + top);
				// 仅当第一个item的顶部没有上移时才允许下拉刷新
				mSwipeRefreshLayout.setEnabled(top >= 0 ? true : false);

				// Positions count headers and footers too. For example, with 25 rows, 0 headers
				// and 1 footer, this fires when the last visible position is 25.
				if (mRecyclerView.getLastVisiblePosition() + 1 == (totalCount + adapter.getHeaderCount() + adapter.getFooterCount())) {
					// 到达了最后一个item
					if (totalCount <= 10) {
						return;
					}
					else {
						ToastUtils.show(getContext(), "没有更多了");
					}
				}
			}
		});

		// Runs last, after the adapter, footer and listeners are all in place.
		resetAndLoad();
	}

	/**
	 * Reloads from the start. It passes 0 where the other requests pass the current row count, and
	 * setData replaces whatever rows are shown.
	 */
	private void refreshData() {
		loadMoreView.setVisibility(View.GONE);

		PortBusinessApi.getInstance().getCommodityList(categoryId, 0, 0, 10, new BusinessCallback<CommodityListBean>() {
			@Override
			public void onSuccess(CommodityListBean object) {
				handleResult(object);
			}

			public void handleResult(final CommodityListBean result) {
				// The spinner stops before the activity check, so it is cleared even when the
				// result is then discarded.
				mSwipeRefreshLayout.setRefreshing(false);
				
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				totalCount = result.getTotal();
				mMyCollectionTv.setText(getString(R.string.my_collection_count, result.getCollect_num()));

				List<CommodityListBean.RowsBean> list = result.getRows();
				// A null or empty row list shows the empty state and keeps the footer as it was.
				// On the Youxuan page of MainActivity it also shows the bottom bar.
				if (list == null || list.size() == 0) {
					if (((MainActivity) getActivity()).isYouxuanPage()) {
						((MainActivity) getActivity()).setBottomBarVisible(true);
					}
					mLoadingLayout.showEmpty();
				} else {
					adapter.setData(result.getRows());
					mLoadingLayout.showContent();
					loadMoreView.setVisibility(View.VISIBLE);

					// Equal counts mean everything has arrived, so auto-load is turned off and
					// status 2 is set. A shorter page keeps auto-load on with status 0. A page
					// larger than the total matches neither branch and changes nothing.
					if (list.size() == result.getTotal()) {
						mRecyclerView.setEnableAutoLoadMore(false);
						adapter.setLoadStaues(2);
					}
					else if (list.size() < result.getTotal()) {
						adapter.setLoadStaues(0);
						mRecyclerView.setEnableAutoLoadMore(true);
					}
				}
			}

			@Override
			public void onError(Request call, ResponseException exception) {
				// Both the error view and the spinner stop are needed, because the swipe started
				// the spinner.
				mLoadingLayout.showError();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}


	/**
	 * Clearing the data first makes getDataCount() 0, so loadFirstPage requests from offset 0.
	 */
	private void resetAndLoad() {
		adapter.setData(null);

		// The loading view stays up until loadFirstPage's callback shows content, the empty view
		// or the error view.
		mLoadingLayout.showLoading();
		loadFirstPage();
	}

	private void loadFirstPage() {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
		// After resetAndLoad clears the adapter, the row count passed here is 0.
		PortBusinessApi.getInstance().getCommodityList(categoryId, 0, adapter.getDataCount(), 10, new BusinessCallback<CommodityListBean>() {
			@Override
			public void onSuccess(CommodityListBean object) {
				handleResult(object);
			}

			// Unlike refreshData's handler, this one does not touch the swipe spinner, because
			// this path is not started by a swipe.
			public void handleResult(final CommodityListBean result) {
				// Activity已finish了，不必往下处理了。
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				totalCount = result.getTotal();
				mMyCollectionTv.setText(getString(R.string.my_collection_count, result.getCollect_num()));

				List<CommodityListBean.RowsBean> list = result.getRows();
				if (list == null || list.size() == 0) {
					if (((MainActivity) getActivity()).isYouxuanPage()) {
						((MainActivity) getActivity()).setBottomBarVisible(true);
					}
					mLoadingLayout.showEmpty();
				} else {
					// On the Youxuan page the bottom bar is shown whether or not rows came back.
					if (((MainActivity) getActivity()).isYouxuanPage()) {
						((MainActivity) getActivity()).setBottomBarVisible(true);
					}

					adapter.setData(list);
					mLoadingLayout.showContent();
					loadMoreView.setVisibility(View.VISIBLE);

					if (list.size() == result.getTotal()) {
						mRecyclerView.setEnableAutoLoadMore(false);
						adapter.setLoadStaues(2);
					}
					else if (list.size() < result.getTotal()) {
						adapter.setLoadStaues(0);
						mRecyclerView.setEnableAutoLoadMore(true);
					}
				}
			}

			@Override
			public void onError(Request call, ResponseException exception) {
				mLoadingLayout.showError();
			}
		});
	}

	private View createLoadMoreView() {
		// Inflating with the list as parent but without attaching gives the footer layout params
		// suited to the RecyclerView. The adapter then adds it.
		View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
		// The tag carries a message string for whatever code reads the footer's tag.
		loadMoreView.setTag("暂时就这么多了，更多好货在筹备.");
		return loadMoreView;
	}

	@Override
	public void onLoadMore() {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());

		if (loadMoreView.getVisibility() == View.GONE) {
			loadMoreView.setVisibility(View.VISIBLE);
		}

		// 列表上拉 加载更多
		PortBusinessApi.getInstance().getCommodityList(categoryId, 0, adapter.getDataCount(), 10, new BusinessCallback<CommodityListBean>() {
			@Override
			public void onSuccess(CommodityListBean object) {
				handleResult(object);
			}

			public void handleResult(CommodityListBean result) {
				// For example, with 20 rows held and a total of 25, the returned rows are
				// appended. A count of 25 then reaches the end branch below.
				int oldSize = adapter.getDataCount();
				totalCount = result.getTotal();

				// If the held rows already reach the total, nothing is appended, but the status is
				// still updated below.
				if (oldSize < totalCount) {
					List<CommodityListBean.RowsBean> list = result.getRows();
					adapter.addData(list);
				}

				// When the end is reached, auto-load is switched off so no further requests start.
				// Otherwise status 0 allows the next load.
				if (adapter.getDataCount() == totalCount) {  // 加载完毕
					loadMoreView.setVisibility(View.VISIBLE);
					mRecyclerView.setEnableAutoLoadMore(false);
					adapter.setLoadStaues(2);
				} else {
					adapter.setLoadStaues(0);
				}
			}


			@Override
			public void onError(Request call, ResponseException exception) {
				// On error, status 0 is reset so a later scroll can retry. The rows and auto-load
				// stay as they were.
				adapter.setLoadStaues(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// DensityUtils.isFastClick debounces taps. A rapid second tap only shows a toast.
		if (!DensityUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.my_collection_layout:
					// Started through the fragment with request code 151, so the result comes back
					// to this fragment's onActivityResult.
					startActivityForResult(new Intent(getActivity(), MyCollectionActivity.class), 151);
					break;
				case R.id.my_order_layout:
					// Started through the activity without a request code, so returning from
					// orders triggers no reload.
					getActivity().startActivity(new Intent(getActivity(), MyOrderListActivity.class));
					break;
			}
		}
		else {
			ToastUtils.show(getActivity(), "点击太快");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug(TAG, Logger.getCallerMethodName() + " requestCode = " + requestCode + ", resultCode = " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 151:
			case 152:
				// For request code 151 or 152, only RESULT_OK reloads the list from empty. Any
				// other result code leaves the list unchanged.
				if(resultCode == Activity.RESULT_OK) {
					resetAndLoad();
				}
		}
	}
}
