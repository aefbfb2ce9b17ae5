/*
 * Lists the user's payment records for one room in pages of ten, with pull-to-refresh and loading
 * of more rows on scroll. loadRecords fetches from offset 0 and replaces the adapter data, while
 * onLoadMore fetches from the current adapter data count and appends. Both paths share the footer
 * view loadMoreView and the recycler view's auto-load flag, and both turn these off once the
 * loaded row count equals the server total. The room id and user id are read in onCreate before
 * the first request, because every request sends them.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PaymentRecordListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class PaymentRecordActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener{

    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private PaymentRecordAdapter adapter;
    /**
     * Server total taken from the last load-more reply. Only handleLoadMore sets it, so it is 0
     * until one arrives; the scroll listener compares against it.
     */
    private int total;
    /**
     * Footer row holding the load-more indicator. It is created once in onCreate and then only
     * shown or hidden as the paging state changes.
     */
    private View loadMoreView;
    private boolean loadFinished = false;
    private long userId;
    private int roomId;

    @Override
    protected void initTitle() {
        super.initTitle();
        this.mTitleBuilder.addTitle("缴费记录",null,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The room id is read as a string or int extra and stays 0 when absent. Integer.valueOf
        // throws NumberFormatException on non-numeric text.
        if(getIntent() != null && getIntent().getStringExtra("room_id") != null)
        {
            roomId = Integer.valueOf(getIntent().getStringExtra("room_id"));
        }
        else if(getIntent() != null)
        {
            roomId = getIntent().getIntExtra("room_id", 0);
        }
        // Read once here; every refresh and later page reuses this value.
        userId = ZJHApplication.getInstance().getLoginInfo().getUserID();

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // 设置下拉刷新时，缓慢地将圆圈移到这个位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
                // A pull reloads from offset 0, replacing the rows rather than appending to them.
                loadRecords();
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration decoration = new ListDividerDecoration(this, LinearLayout.VERTICAL);
        decoration.setLeftOffset(33);
        mRecyclerView.addItemDecoration(decoration);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnLoadMoreListener(this);

        adapter = new PaymentRecordAdapter(this);
        mRecyclerView.setAdapter(adapter);
        loadMoreView = createLoadMoreView();
        // Footer support is switched on first if the adapter lacks it, so the footer added below
        // is shown. The footer stays attached, and its visibility alone signals loading.
        if (!adapter.isFooterEnabled()) {
            adapter.enableFooter();
        }

        adapter.addFooterView(loadMoreView);
        mRecyclerView.setEnableAutoLoadMore(true);
        // Kept hidden until a reply shows that more rows exist than are loaded.
        loadMoreView.setVisibility(View.GONE);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 首条可见项的顶部
                int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 :
                        recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only while the first visible child's top is at or
                // below the list top, that is, when the list is scrolled fully up. A negative top
                // means the row is partly scrolled off.
                swipeRefreshLayout.setEnabled(top >= 0);

                // The match holds only when the last row plus the header and footer rows are all
                // reached. Example: total 25, no headers and one footer gives 26, matched when
                // position 25 is the last visible one.
                if (mRecyclerView.getLastVisiblePosition() + 1 == total + adapter.getHeaderCount()+ adapter.getFooterCount()) {
                    // The toast needs more than one page of 10 rows, and it repeats on each scroll
                    // event at the end.
                    if(total > 10) {
                        ToastUtils.show(PaymentRecordActivity.this, "没有更多了");
                    }
                }
            }

        });

        //加载缴费记录数据
        mLoadingLayout.showLoading();
        // The loading state set above stays until handleRecords or onError replaces it.
        loadRecords();

    }

    /**
     * Requests the first 10 records from offset 0 for this user and room, and resets the list from
     * the reply.
     */
    private void loadRecords(){
        // Hides the footer so that a refresh does not keep showing an old load-more indicator.
        loadMoreView.setVisibility(View.GONE);
        PortBusinessApi.getInstance().getPaymentRecords(userId,0,10,roomId, new BusinessCallback<PaymentRecordListBean>() {
            @Override
            public void onSuccess(PaymentRecordListBean o) {
                handleRecords(o);
            }

            public void handleRecords(PaymentRecordListBean bean) {
                // Stops the refresh spinner before the finishing check, so the spinner ends in
                // every case.
                swipeRefreshLayout.setRefreshing(false);
                if (isFinishing()) {
                    return;
                }


                List<PaymentRecordListBean.RowsBean> rows = bean.getRows();
                // An empty or missing page shows the empty state and leaves the adapter's earlier
                // data untouched.
                if (rows == null || rows.size() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    adapter.setData(bean.getRows());
                    mLoadingLayout.showContent();
                    // Rows equal to the total means everything fits in this page, for example 7 of
                    // 7, so paging stops. With 10 of 25, the footer is shown and auto load is
                    // turned back on.
                    if (rows.size() == bean.getTotal()) {
                        loadMoreView.setVisibility(View.GONE);
                        mRecyclerView.setEnableAutoLoadMore(false);
                    } else if (rows.size() < bean.getTotal()) {
                        loadMoreView.setVisibility(View.VISIBLE);
                        // Sets the adapter's load state to 0, the same value that every path
                        // leaving rows still pending sets.
                        adapter.setLoadStaues(0);
                        mRecyclerView.setEnableAutoLoadMore(true);
                    }
                }

            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Shows the error state even if rows were shown before.
                mLoadingLayout.showError();
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    private View createLoadMoreView() {
        // Inflated against the recycler view for its layout params but not attached; the adapter
        // adds it as a footer.
        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
        return loadMoreView;
    }

    @Override
    public void onLoadMore() {
        // Shows the footer as the load starts if it was hidden.
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        // The offset is the number of rows already in the adapter, so page two starts at 10 and
        // page three at 20, with 10 rows each time.
        PortBusinessApi.getInstance().getPaymentRecords(userId, adapter.getDataCount(), 10, roomId,
                new BusinessCallback<PaymentRecordListBean>() {
            @Override
            public void onSuccess(PaymentRecordListBean o) {
                handleLoadMore(o);
            }

            public void handleLoadMore(PaymentRecordListBean data) {

                // size is the count before appending. Rows are appended only while it is below the
                // reply's total, so a reply arriving after everything is loaded adds nothing.
                int size = adapter.getDataCount();
                total = data.getTotal();
                if (size < total) {
                    List<PaymentRecordListBean.RowsBean> list = data.getRows();
                    adapter.addData(list);
                }


                // Recounts after appending. For example, 20 loaded plus 5 with a total of 25 gives
                // 25, which hides the footer and turns off auto load.
                int s = adapter.getDataCount();
                if (s == total) {
                    loadMoreView.setVisibility(View.GONE);
                    mRecyclerView.setEnableAutoLoadMore(false);
                } else {
                    adapter.setLoadStaues(0);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Data and footer are left as they are, so the next load-more request uses the
                // same offset again.
                adapter.setLoadStaues(0);
            }

        });
    }
    @Override
    protected int getContentRes() {
        // Layout that must contain the recycler view, loading layout and swipe refresh layout
        // bound by ButterKnife.
        return R.layout.activity_payment_record;
    }
}
