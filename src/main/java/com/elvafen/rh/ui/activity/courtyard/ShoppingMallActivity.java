/*
 * Shows a paged list of mall commodities, filtered by a type picked from a row of radio tabs, with
 * pull-to-refresh and automatic load-more. onCreate sets up the swipe layout, the recycler, the
 * footer and the tab listener, fetches the type names into the tabs, and then calls reloadList for
 * the first page. Three request paths share selectedTypeId, totalCount, the adapter and the footer
 * view. reloadList with loadCommodities, and refreshCommodities, both replace the list from the
 * start, while onLoadMore appends the next page of 10 at the adapter's current count. Returning
 * RESULT_OK from the collection screen reloads the list.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.bridge.CommodityType;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class ShoppingMallActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener {
    public static final String TAG = ShoppingMallActivity.class.getSimpleName();

    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.rb_all)
    RadioButton mRbAll;
    @BindView(R.id.rb_type1)
    RadioButton rbType1;
    @BindView(R.id.rb_type2)
    RadioButton rbType2;
    @BindView(R.id.rb_type3)
    RadioButton rbType3;
    @BindView(R.id.rb_type4)
    RadioButton rbType4;
    @BindView(R.id.rb_type5)
    RadioButton rbType5;
    @BindView(R.id.rg_tab)
    RadioGroup mRgTab;
    @BindView(R.id.horizontal_scrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.my_collection_tv)
    TextView mMyCollectionTv;
    @BindView(R.id.my_collection_layout)
    LinearLayout mMyCollectionLayout;
    @BindView(R.id.my_order_layout)
    LinearLayout mMyOrderLayout;
    @BindView(R.id.bottom_bar_layout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Type id sent with every list request. It is 0 when the all tab is checked, and otherwise the
     * tag of the checked tab as set from the loaded types.
     */
    private int selectedTypeId;
    private CourtyardListAdapter adapter;
    /**
     * Footer row shared by all load paths. It is hidden while a refresh is in flight and before
     * the first page arrives, and shown once rows exist.
     */
    private View loadMoreView;
    /**
     * Total count from the most recent list response. The scroll listener's end-of-list check and
     * onLoadMore both read it to decide whether more rows remain.
     */
    private int totalCount;

    @Override
    protected int getContentRes() {
        return R.layout.activity_shoppingmall;
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("热河商城");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度条背景色
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.blue
                , android.R.color.holo_red_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_green_light);//设置进度条颜色
        //设置下拉刷新的距离
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // A pull gesture re-fetches the first page without clearing the current rows, unlike a tab
        // change.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "invoke onRefresh...");

                refreshCommodities();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);


        mRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        adapter = new CourtyardListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnLoadMoreListener(this);

        loadMoreView = createLoadMoreView();
        // The footer must be enabled on the adapter before addFooterView. It starts hidden so the
        // first loading state shows no footer row.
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

                // 是否滚动到最上面，是的话可以刷新
                int firstVisibleItem = 0;
                boolean enable = false;
                // With no children laid out the top stays 0, so refresh stays enabled. A first
                // child with top -30, for example, means the list is scrolled down, so
                // pull-to-refresh is disabled.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstVisibleItem = recyclerView.getChildAt(0).getTop();
                }

                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + firstVisibleItem);
                if (firstVisibleItem >= 0) {
                    enable = true;
                }
                mSwipeRefreshLayout.setEnabled(enable);

                // 滚动到最后一项且数据超过一页时提示没有更多
                int lastVisibleItem = mRecyclerView.getLastVisiblePosition() + 1;
                // Positions count headers and footers. With 25 items, no header and the one footer
                // added above, this matches when position 25 is the last visible one. It is
                // rechecked on every scroll callback, so the toast can show again while scrolling
                // at the end.
                if (lastVisibleItem == (totalCount + adapter.getHeaderCount() + adapter.getFooterCount())) {
                    // Only lists longer than one page of 10 show the toast.
                    if (totalCount > 10) {
                        ToastUtils.show(ShoppingMallActivity.this, "没有更多了");
                    }
                }
            }
        });

        RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " checkedId + " + checkedId);

                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // Clearing the check reports an id with no matching child. A null here means
                // nothing is selected, and the list is left as is.
                if (radioButton == null) {
                    return;
                }
                // The tag is the type id: 0 on the all tab, goods_type_id on a loaded tab.
                int typeId = (int) radioButton.getTag();
                // selectedTypeId is set before reloadList so that the new request and onLoadMore's
                // staleness check both use the new type.
                selectedTypeId = typeId;
                reloadList();
            }
        };
        mRgTab.setOnCheckedChangeListener(checkedListener);
        // The all tab carries type 0. The other tabs get their ids only once getCommodityTypes
        // succeeds.
        mRbAll.setTag(0);
        PortBusinessApi.getInstance().getCommodityTypes(new BusinessCallback<List<CommodityType>>() {
            @Override
            public void onSuccess(List<CommodityType> body) {
                onTypesLoaded(body);
            }

            // On failure the type tabs are left unchanged.
            @Override
            public void onError(Request call, ResponseException error) {

            }

            // Type i fills radio child i+1, because child 0 is "all". Types beyond the group's
            // buttons are not shown.
            public void onTypesLoaded(List<CommodityType> commodityTypes) {
                for (int i = 0; i < commodityTypes.size() && i + 1 < mRgTab.getChildCount(); i++) {
                    CommodityType type = commodityTypes.get(i);
                    RadioButton rb = (RadioButton) mRgTab.getChildAt(i + 1);
                    // Making the button visible lets it be picked, and its tag feeds the checked
                    // listener.
                    rb.setVisibility(View.VISIBLE);
                    rb.setText(type.getGoods_type_name());
                    rb.setTag(type.getGoods_type_id());
                }
            }
        });


        // The first load runs with selectedTypeId 0, the all type, without waiting for the type
        // request.
        reloadList();
    }

    @OnClick({R.id.my_collection_layout, R.id.my_order_layout})
    public void onClick(View v) {
        // Rejects a tap that DensityUtils judges too soon after the previous one.
        if (DensityUtils.isFastDoubleClick()) {
            ToastUtils.show(this, "点击太快");
            return;
        }

        switch (v.getId()) {
            case R.id.my_collection_layout: // 我的收藏
                // Request code 151 lets onActivityResult reload the list when the collection
                // screen returns RESULT_OK. The order screen is started without a result.
                this.startActivityForResult(new Intent(this, MyCollectionActivity.class), 151);
                break;
            case R.id.my_order_layout: // 我的订单
                this.startActivity(new Intent(this, MyOrderListActivity.class));
                break;

        }
    }


    /**
     * Pull-to-refresh path. It requests the first page of 10 for the current type, passing 0 where
     * loadCommodities passes the adapter count, and replaces the adapter data on success. The
     * current rows stay on screen until the response arrives.
     */
    private void refreshCommodities() {

        // 隐藏加载更多FootView
        loadMoreView.setVisibility(View.GONE);

        PortBusinessApi.getInstance().getCommodityList(selectedTypeId, 0, 0, 10, new BusinessCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean body) {
                onCommodityListLoaded(body);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Both the error and success paths stop the swipe spinner.
                mLoadingLayout.showError();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            public void onCommodityListLoaded(CommodityListBean body) {
                // The spinner is stopped first, before the finishing check can return early.
                mSwipeRefreshLayout.setRefreshing(false);

                // A response that arrives after finish() is ignored, so views of a closing screen
                // are not updated.
                if (isFinishing()) {
                    return;
                }

                totalCount = body.getTotal();
                // The collection count comes with every list response and is refreshed here.
                mMyCollectionTv.setText(getString(R.string.my_collection_count, body.getCollect_num()));
                List<CommodityListBean.RowsBean> rowsBeens = body.getRows();
                // A null or empty page shows the empty state. This branch does not clear rows
                // already in the adapter.
                if (rowsBeens == null || rowsBeens.size() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    adapter.setData(body.getRows());
                    mLoadingLayout.showContent();
                    loadMoreView.setVisibility(View.VISIBLE);

                    // 当返回数据大小等于总大小时，显示暂时有这么多，更多好货在筹备中
                    if (rowsBeens.size() == body.getTotal()) {
                        // Example: total 7 with 7 rows returned means everything is loaded, so
                        // auto-load is turned off and the adapter gets status 2. With total 25 and
                        // 10 rows, status 0 is set and auto-load stays on for onLoadMore.
                        mRecyclerView.setEnableAutoLoadMore(false);
                        adapter.setLoadStaues(2);
                    } else if (rowsBeens.size() < body.getTotal()) {
                        adapter.setLoadStaues(0);
                        mRecyclerView.setEnableAutoLoadMore(true);
                    }
                }
            }
        });
    }

    /**
     * Tab switches and returns from the collection screen go through here. Clearing the adapter
     * first makes getDataCount 0, so loadCommodities fetches from the start, and the loading state
     * hides the list in the meantime.
     */
    private void reloadList() {
        adapter.setData(null);
        mLoadingLayout.showLoading();
        loadCommodities();
    }


    private void loadCommodities() {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
        // The third argument is the adapter's current count, which reloadList has just reset to 0.
        PortBusinessApi.getInstance().getCommodityList(selectedTypeId, 0, adapter.getDataCount(), 10, new BusinessCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean body) {
                onCommodityListLoaded(body);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                mLoadingLayout.showError();
            }

            public void onCommodityListLoaded(CommodityListBean body) {
                if (isFinishing()) {
                    return;
                }

                // Mirrors refreshCommodities, except the swipe spinner is left alone.
                totalCount = body.getTotal();
                mMyCollectionTv.setText(getString(R.string.my_collection_count, body.getCollect_num()));
                List<CommodityListBean.RowsBean> rowsBeens = body.getRows();
                if (rowsBeens == null || rowsBeens.size() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    adapter.setData(rowsBeens);
                    mLoadingLayout.showContent();
                    loadMoreView.setVisibility(View.VISIBLE);

                    // 当返回数据大小等于总大小时，显示暂时有这么多，更多好货在筹备中
                    if (rowsBeens.size() == body.getTotal()) {
                        mRecyclerView.setEnableAutoLoadMore(false);
                        adapter.setLoadStaues(2);
                    } else if (rowsBeens.size() < body.getTotal()) {
                        adapter.setLoadStaues(0);
                        mRecyclerView.setEnableAutoLoadMore(true);
                    }
                }
            }
        });
    }


    /**
     * Inflated against the recycler so its layout params fit the list, but not attached, because
     * the adapter adds it as a footer. A fixed string is stored as the view's tag.
     */
    private View createLoadMoreView() {
        View view = LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
        view.setTag("暂时就这么多了，更多好货在筹备.");
        return view;
    }

    @Override
    public void onLoadMore() {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());

        // The footer can still be hidden here while a refresh is in flight, so it is shown before
        // the request.
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        // Captured so that a page arriving after the user switches tabs is dropped instead of
        // being appended to the new type's list.
        final int requestTypeId = selectedTypeId;
        // The offset is the number of rows already held, so with 20 loaded the next 10 start at
        // 20.
        PortBusinessApi.getInstance().getCommodityList(selectedTypeId, 0, adapter.getDataCount(), 10, new BusinessCallback<CommodityListBean>() {
            @Override
            public void onSuccess(CommodityListBean body) {
                onMoreLoaded(body);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Failure sets load status 0, the same status used while more rows remain.
                adapter.setLoadStaues(0);
            }

            public void onMoreLoaded(CommodityListBean body) {
                if (requestTypeId != selectedTypeId) {
                    return;
                }
                int currentSize = adapter.getDataCount();
                totalCount = body.getTotal();
                // Rows are appended only while fewer than the new total are held. A page that
                // arrives after the list is already complete is discarded.
                if (currentSize < totalCount) {
                    List<CommodityListBean.RowsBean> rowsBeens = body.getRows();
                    adapter.addData(rowsBeens);
                }
                // Example: 20 held, total 25, and 5 rows arrive, so the count reaches 25,
                // auto-load stops and the status becomes 2. At 30 of 40 the status is set back to
                // 0.
                if (adapter.getDataCount() == totalCount) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    mRecyclerView.setEnableAutoLoadMore(false);
                    adapter.setLoadStaues(2);
                } else {
                    adapter.setLoadStaues(0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, Logger.getCallerMethodName() + " requestCode = " + requestCode + ", resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // 151 is the request code used for the collection screen in onClick, and 152 is handled
        // the same way.
        switch (requestCode) {
            case 151: // 我的收藏
            case 152:
                // Only RESULT_OK triggers a reload, which restarts from the first page of the
                // current type.
                if (resultCode == Activity.RESULT_OK) {
                    reloadList();
                }
                break;
        }
    }
}
