/*
 * Shows one tab's list of the user's orders with pull-to-refresh, an empty or error state, and
 * paged loading in steps of ten. The page argument chosen in newInstance selects which list is
 * requested. A fresh load replaces the adapter's data from offset 0. onLoadMore appends from the
 * current item count until the server's total is reached. A shared footer view and the recycler's
 * auto-load flag signal whether more rows remain.
 */
package com.elvafen.rh.ui.activity.courtyard;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * Implements the load-more callback that CommonRecyclerView fires when auto-load is enabled and
 * the list end is reached.
 */
public class MyOrderFragment extends BaseFragment implements CommonRecyclerView.OnLoadMoreListener {
	public static final String TAG = MyOrderFragment.class.getSimpleName();
	@BindView(R.id.recycler_view)
	CommonRecyclerView mRecyclerView;
	@BindView(R.id.loading_layout)
	LoadingLayout loadingLayout;
	@BindView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Read from the arguments in onCreate; every request sends this value minus one, so page 1
	 * sends 0.
	 */
	private int page;

	private MyOrderAdapter adapter;
	/**
	 * Set only once views and the adapter exist, so setUserVisibleHint cannot start a load before
	 * onActivityCreated.
	 */
	private boolean ready;
	/**
	 * Becomes true as soon as a request is issued, not when it succeeds, so becoming visible again
	 * never retries a failed load.
	 */
	private boolean dataLoaded;
	private View loadMoreView;
	/**
	 * Set only when a load-more response arrives; until then it stays 0 and the end-of-list toast
	 * cannot fire.
	 */
	private int totalCount;

	public MyOrderFragment() {
		// Required empty public constructor
	}


	public static MyOrderFragment newInstance(int page) {
		Bundle arg = new Bundle();
		arg.putInt("ARG_PAGE", page);
		MyOrderFragment f = new MyOrderFragment();
		f.setArguments(arg);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = getArguments().getInt("ARG_PAGE");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container, false);
		ButterKnife.bind(this, view);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// Pushes the refresh spinner's end position 24dp down from the top, converted to pixels
		// for the screen density.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
				loadOrders();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new MyOrderAdapter(getActivity());
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new TopSpaceItemDecoration(AndroidUtils.dpToPx(getActivity(), 12)));
		mRecyclerView.setOnLoadMoreListener(this);
		// The footer is added once and stays in the adapter; later code only shows or hides it.
		loadMoreView = createLoadMoreView();
		if (!adapter.isFooterEnabled()) {
			adapter.enableFooter();
		}
		adapter.addFooterView(loadMoreView);
		mRecyclerView.setEnableAutoLoadMore(true);
		loadMoreView.setVisibility(View.GONE);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Pull-to-refresh is enabled only while the first visible child's top is at or
				// below the list's top edge, so a pull mid-list scrolls instead of refreshing.
				int top = 0;
				if (recyclerView != null && recyclerView.getChildCount() != 0) {
					View topView = recyclerView.getChildAt(0);
					top = topView.getTop();
				}
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + top);
				swipeRefreshLayout.setEnabled(top >= 0);
				// The last visible position plus one equals all items, headers and footers when
				// the footer is in view; with 25 orders, no header and one footer, position 25
				// triggers it, and the toast repeats on each scroll event there.
				if (mRecyclerView.getLastVisiblePosition() + 1 ==
						(totalCount + adapter.getHeaderCount() + adapter.getFooterCount())){
					if (totalCount>10){
						ToastUtils.show(getContext(), "没有更多了");
					}
				}
			}
		});
		ready = true;
		loadingLayout.showLoading();
		loadOrders();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers a tab that becomes visible after its views were built but before any request was
		// sent.
		if (isVisibleToUser && !dataLoaded && ready) {
			loadingLayout.showLoading();
			loadOrders();
		}
	}

	private void loadOrders() {
		loadMoreView.setVisibility(View.GONE);
		Long userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		PortBusinessApi api = PortBusinessApi.getInstance();
		// Offset 0 and size 10 make this a fresh first page that replaces whatever the adapter
		// held.
		api.getMyOrders(userId, page - 1, 0, 10, new BusinessCallback<MyOrderListBean>() {
			@Override
			public void onSuccess(MyOrderListBean data) {
				onOrdersLoaded(data);
			}

			private void onOrdersLoaded(MyOrderListBean data) {
				swipeRefreshLayout.setRefreshing(false);
				// The spinner is stopped before this check so it cannot keep spinning when the
				// screen is closing.
				if (getActivity() == null || getActivity().isFinishing()) return;
				List<MyOrderListBean.RowsBean> orders = data.getRows();
				if (orders == null || orders.size() == 0) {
					loadingLayout.showEmpty();
					return;
				}

				adapter.setData(orders);
				loadingLayout.showContent();
				// When the first page holds the whole total, auto-load is turned off; a page
				// larger than the total changes neither the footer nor auto-load.
				if (orders.size() == data.getTotal()) {
					//没有更多数据
					loadMoreView.setVisibility(View.GONE);
					mRecyclerView.setEnableAutoLoadMore(false);
				} else if (orders.size() < data.getTotal()) {
					//还有更多数据
					loadMoreView.setVisibility(View.VISIBLE);
					adapter.setLoadStaues(0);
					mRecyclerView.setEnableAutoLoadMore(true);
				}
			}

			@Override
			public void onError(Request request, ResponseException exception) {
				swipeRefreshLayout.setRefreshing(false);
				loadingLayout.showError();
			}
		});
		// Set outside the callback, right after the request is sent.
		dataLoaded = true;
	}

	private View createLoadMoreView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
	}

	@Override
	public void onLoadMore() {
		// Shows the footer while the next page is fetched.
		if (loadMoreView.getVisibility() == View.GONE) {
			loadMoreView.setVisibility(View.VISIBLE);
		}
		Long userId = ZJHApplication.getInstance().getLoginInfo().getUserID();
		PortBusinessApi api = PortBusinessApi.getInstance();
		// The current data count is the offset, so with 10 rows loaded the next request starts at
		// 10.
		api.getMyOrders(userId, page - 1, adapter.getDataCount(), 10, new BusinessCallback<MyOrderListBean>() {
			@Override
			public void onSuccess(MyOrderListBean data) {
				onMoreOrdersLoaded(data);
			}

			private void onMoreOrdersLoaded(MyOrderListBean data) {
				int loadedCount = adapter.getDataCount();
				totalCount = data.getTotal();
				// For a total of 25, the calls add 10 rows and then 5; at 25 auto-load stops and
				// the footer hides.
				if (loadedCount < totalCount) {
					List<MyOrderListBean.RowsBean> orders = data.getRows();
					adapter.addData(orders);
				}
				if (adapter.getDataCount()==totalCount){
					mRecyclerView.setEnableAutoLoadMore(false);
					loadMoreView.setVisibility(View.GONE);
				}else {
					adapter.setLoadStaues(0);
				}
			}

			@Override
			public void onError(Request request, ResponseException exception) {
				// On failure only the load status is reset, so scrolling to the end can request
				// the same offset again.
				adapter.setLoadStaues(0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
