/*
 * Shows the user's collected commodities as a paged list and lets them either open a commodity's
 * detail page or switch to an edit mode where they select rows and delete them on the server.
 * onCreate sets up the swipe-refresh container, the list and its footer view, and then calls
 * loadData for the first page. onLoadMore appends further pages, requesting from the current row
 * count. The adapter's live selectedIds list is shared state: onItemClick fills it in edit mode,
 * the delete handler reads and then clears it, and loadData clears it whenever the rows are
 * replaced. The editing flag, toggled by the title bar's right button, decides whether a row click
 * selects the row or opens it.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.SmoothCheckBox;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 我的收藏
 */

public class MyCollectionActivity extends BaseActivity implements CommonRecyclerView.OnLoadMoreListener, CommonRecyclerView.OnItemClickListener {

    /**
     * The fields are not private so that MyCollectionActivity_ViewBinding, in the same package,
     * can assign them when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.delete_btn)
    Button mDeleteBtn;
    @BindView(R.id.title_container)
    RelativeLayout titleContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the rows and the selected goods ids; it is created in onCreate before the first
     * request is made.
     */
    private MyCollectionAdapter adapter;
    /**
     * A footer row inflated once and added to the adapter; its visibility shows whether more pages
     * may follow.
     */
    private View loadMoreView;
    /**
     * Edit mode flag; only the title bar's right button changes it, and onItemClick reads it to
     * choose between selecting a row and opening its detail page.
     */
    private boolean editing;
    private TextView rightTitleText;
    /**
     * The server's total row count; it is only written in the onLoadMore callback, so it stays 0
     * until a second page has been requested and the scroll listener's "no more" toast cannot fire
     * before then.
     */
    private int totalCount;

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-hand text button's listener dereferences adapter and rightTitleText, so both
        // must be set before the first click.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.my_collection), 0,
                0, getString(R.string.car_modify_str), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editing) {
                            editing = true;
                            rightTitleText.setText(R.string.finish);
                            // Entering edit mode on an empty list leaves the delete button hidden.
                            if (adapter.getDataCount() > 0) {
                                mDeleteBtn.setVisibility(View.VISIBLE);
                            }
                            // Rebinds every row so that convert shows or hides each checkbox.
                            adapter.setEditable(editing);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Leaving edit mode does not clear selectedIds; the selection is kept
                            // until loadData runs or a delete succeeds.
                            editing = false;
                            rightTitleText.setText(R.string.car_modify_str);
                            mDeleteBtn.setVisibility(View.GONE);
                            adapter.setEditable(editing);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, null);
        rightTitleText = (TextView) mTitleBuilder.getView().findViewById(R.id.title_right1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels for the current display density.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
                // A pull reloads the first page, which replaces the adapter data and clears the
                // selection.
                loadData();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new TopSpaceItemDecoration(
                AndroidUtils.dpToPx((Context) this, 12.0F)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setOnItemClickListener(this);
        adapter = new MyCollectionAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The footer must exist before loadData runs, because loadData sets its visibility.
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
                // Top edge of the first visible child, or 0 when the list is empty;
                // pull-to-refresh is enabled only while that edge is not scrolled above the list's
                // top (>= 0), so mid-list upward scrolls are not taken as refresh gestures.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                // The last visible position is 0-based, so adding 1 gives a count to compare with
                // all positions. For example, with totalCount 25, no header and one footer, the
                // toast appears once position 25 (the footer) is visible; it is limited to more
                // than one page of 10.
                int lastVisibleLastUpdate = mRecyclerView.getLastVisiblePosition() + 1;
                if (lastVisibleLastUpdate == (totalCount + adapter.getHeaderCount() + adapter.getFooterCount())
                        && totalCount > 10) {
                    ToastUtils.show(MyCollectionActivity.this, "没有更多了");
                }
            }
        });
        // loadData's callbacks later replace this with the empty view, the list, or the error
        // view.
        mLoadingLayout.showLoading();
        loadData();
    }

    /**
     * 首次加载数据
     */
    private void loadData() {
        // The rows are about to be replaced, so ids from the old rows would otherwise be sent by
        // the next delete.
        adapter.getSelectedIds().clear(); //清空商品ID集合
        loadMoreView.setVisibility(View.GONE);
        // The third argument is the number of rows to skip (0 here; onLoadMore passes the current
        // count) and the fourth is 10.
        PortBusinessApi.getInstance().getCommodityList(0, 1, 0, 10,
                new BusinessCallback<CommodityListBean>() {
                    @Override
                    public void onSuccess(CommodityListBean data) {
                        handleCommodityList(data);
                    }

                    public void handleCommodityList(CommodityListBean bean) {
                        // The spinner is stopped before the isFinishing check, so it stops even
                        // when the result is dropped.
                        swipeRefreshLayout.setRefreshing(false);
                        if (isFinishing()) {
                            return;
                        }
                        List<CommodityListBean.RowsBean> datas = bean.getRows();
                        // Returns before setData, so the adapter's earlier rows are not replaced
                        // in this case; totalCount is not updated on this path.
                        if (datas == null || datas.size() == 0) {
                            mLoadingLayout.showEmpty(); //显示暂无数据
                            return;
                        }
                        adapter.setData(bean.getRows());
                        mLoadingLayout.hide(); //隐藏LoadingLayout
                        // For example, total 7 with 7 rows means everything is loaded; total 25
                        // with 10 rows shows the footer and enables auto-load. If more rows than
                        // the total arrive, neither branch runs.
                        if (datas.size() == bean.getTotal()) { //数据全部加载完
                            loadMoreView.setVisibility(View.GONE);
                            mRecyclerView.setEnableAutoLoadMore(false); //取消自动加载更多
                        } else if (datas.size() < bean.getTotal()) { //没有加载完
                            loadMoreView.setVisibility(View.VISIBLE);
                            adapter.setLoadStaues(0);
                            mRecyclerView.setEnableAutoLoadMore(true);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        mLoadingLayout.showError();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private View createLoadMoreView() {
        // The recycler is passed only for layout parameters, and attachToRoot is false;
        // addFooterView attaches the view.
        return LayoutInflater.from(this).inflate(R.layout.listitem_loadmore, mRecyclerView, false);
    }

    @OnClick(R.id.delete_btn)
    public void onClick() {
        // A click that DensityUtils.isFastClick reports as too soon after the previous one only
        // shows a toast.
        if (DensityUtils.isFastClick()) { // 防止快速点击
            ToastUtils.show(this, "点击太快");
            return;
        }
        // This is the adapter's live list, not a copy, so the success callback clears the same
        // list the rows are checked against.
        final List<Integer> ids = adapter.getSelectedIds();
        if (ids == null || ids.size() == 0) {
            ToastUtils.show(MyCollectionActivity.this, "您未选择要删除的商品");
            return;
        }
        // For example, ids [12, 7, 30] become "12,7,30"; the list is known to be non-empty here,
        // so trimming the last character is in range.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            sb.append(",");
        }
        String idsStr = sb.toString();
        idsStr = idsStr.substring(0, idsStr.length() - 1); //去掉最后一个字符“，”
        PortBusinessApi.getInstance().collectGoods(idsStr, 2,
                new BusinessCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleDeleteResult(data);
                    }

                    public void handleDeleteResult(String result) {
                        // For each selected id, rows in the current adapter data whose goods id
                        // matches are removed by index; the data list is fetched again for every
                        // id because removeItem changes it.
                        for (int i = 0; i < ids.size(); i++) { //从“数据源”中删除数据
                            int id = ids.get(i);
                            List<CommodityListBean.RowsBean> list = adapter.getData();
                            for (int j = 0; j < list.size(); j++) {
                                if (id == list.get(j).getGoods_id()) {
                                    adapter.removeItem(j);
                                }
                            }
                        }
                        ids.clear(); //清空商品ID集合
                        ToastUtils.show(MyCollectionActivity.this, "已删除");
                        // The editing flag is left as it is even when the list becomes empty.
                        if (adapter.getDataCount() == 0) { //已无可删除的数据
                            mDeleteBtn.setVisibility(View.GONE); //隐藏删除按钮
                            mLoadingLayout.showEmpty(); //显示暂无数据
                        }
                        // 标志着界面数据发生了变化
                        setResult(RESULT_OK);
                    }

                    // On failure, the rows and the selection stay as they were and no message is
                    // shown.
                    @Override
                    public void onError(Request call, ResponseException e) {
                    }
                });
    }

    @Override
    public void onLoadMore() {
        if (loadMoreView.getVisibility() == View.GONE) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        // The skip count is the number of rows already shown; for example, with 10 rows shown the
        // request skips 10.
        PortBusinessApi.getInstance().getCommodityList(0, 1, adapter.getDataCount(), 10,
                new BusinessCallback<CommodityListBean>() {
                    @Override
                    public void onSuccess(CommodityListBean data) {
                        handleCommodityList(data);
                    }

                    public void handleCommodityList(CommodityListBean bean) {
                        // The rows are appended only while fewer rows are shown than the server
                        // total that came back with this page.
                        int showedCount = adapter.getDataCount();
                        totalCount = bean.getTotal();
                        if (showedCount < totalCount) {
                            List<CommodityListBean.RowsBean> moreDatas = bean.getRows();
                            adapter.addData(moreDatas);
                        }
                        // For example, with a total of 25, the load status is reset after 20 rows
                        // so the next page can load; at 25 rows the footer is hidden and auto-load
                        // stops.
                        if (adapter.getDataCount() == totalCount) {
                            loadMoreView.setVisibility(View.GONE);
                            mRecyclerView.setEnableAutoLoadMore(false);
                        } else {
                            adapter.setLoadStaues(0);
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // Resets the load status so that another load-more can be attempted; the
                        // footer stays visible.
                        adapter.setLoadStaues(0);
                    }
                });
    }

    @Override
    public void onItemClick(int position, View view) {
        CommodityListBean.RowsBean data = adapter.getData().get(position);
        if (editing) {
            SmoothCheckBox checkBox = (SmoothCheckBox) view.findViewById(R.id.checkbox);
            List<Integer> collection = adapter.getSelectedIds();
            int id = data.getGoods_id();
            // The cast to Integer makes this call List.remove(Object) and not remove(int index).
            // The checkbox is updated directly on the clicked view, and convert derives the same
            // state from selectedIds whenever the row is rebound.
            if (collection.contains(id)) {
                collection.remove((Integer) id);
                checkBox.setChecked(false);
            } else {
                collection.add(id);
                checkBox.setChecked(true);
            }
        } else {
            openGoodsDetail(data);
        }
    }

    private void openGoodsDetail(CommodityListBean.RowsBean data) {
        // The goods id is appended to a fixed page path and passed under "extra_url".
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url",
                "https://h5.shop.example/wuye/store/storeInfo/" + data.getGoods_id());
        startActivity(intent);
    }
}
