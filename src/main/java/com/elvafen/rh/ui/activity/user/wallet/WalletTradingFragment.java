/*
 * Shows the wallet trade records, grouped as WalletTradeBean groups of rows, in an expandable list
 * that refreshes from both ends. A pull down reloads with an empty month and replaces the list. A
 * pull up derives the previous month from the first row of the last group and appends that month's
 * groups. loadTrades handles the offline case, switches between the list and the empty-state text,
 * and expands every group; group clicks are consumed, so groups stay open. The
 * WalletLoadingCallback methods map onto BaseFragment's loading dialog, and this fragment passes
 * itself to the adapter.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WalletTradeBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

/**
 * 钱包的交易流水页面
 */

public class WalletTradingFragment extends BaseFragment implements WalletLoadingCallback {
    private PullToRefreshExpandableListView listView;
    private WalletTradeAdapter adapter;
    private List<WalletTradeBean> trades;
    /**
     * True after a pull-down and false after a pull-up; it decides whether loaded groups replace
     * or extend the list. It starts false, so the first load appends into the empty list.
     */
    private boolean refreshing;
    private TextView emptyText;

    public static WalletTradingFragment newInstance() {
        return new WalletTradingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_trading, null);

        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.wallet_trading_lv);
        emptyText = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);

        initAdapter();
        initListView();

        return view;
    }

    private void initAdapter() {
        trades = new ArrayList<>();
        adapter = new WalletTradeAdapter(getActivity(), trades, this);
        listView.getRefreshableView().setAdapter(adapter);

        // The first load needs an adapter already set, which is why it runs after setAdapter.
        loadTrades("");
    }

    private void initListView() {
        ExpandableListView internalLv = listView.getRefreshableView();
        internalLv.setDivider(new ColorDrawable(Color.argb(0xff, 0xe1, 0xe1, 0xe1)));
        internalLv.setDividerHeight(DensityUtils.dipToPx(getActivity(), 0.5f));
        internalLv.setHeaderDividersEnabled(false);
        internalLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be collapsed.
                return true;
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshing = true;
                loadTrades("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refreshing = false;
                // The last group holds the oldest loaded month, and its first row is the reference
                // point.
                WalletTradeBean tradeBean = trades.isEmpty() ? null : trades.get(trades.size() - 1);
                List<WalletTradeBean.RowsBean> rowsBeanList = tradeBean == null ? null : tradeBean.getRows();
                // With no group loaded, or an empty last group, there is no row to page back from.
                if (rowsBeanList == null || rowsBeanList.isEmpty()) {
                    listView.onRefreshComplete();
                    return;
                }
                WalletTradeBean.RowsBean rowsBean = rowsBeanList.get(0);
                String createTime = rowsBean.getCreate_time();
                // A missing or non-numeric create_time sends no request.
                if (!TextUtils.isEmpty(createTime) && TextUtils.isDigitsOnly(createTime)) {
                    //创建结果对象
                    Calendar mCalendar = Calendar.getInstance();
                    // create_time is in seconds, so it is scaled to milliseconds.
                    mCalendar.setTimeInMillis(Long.valueOf(createTime) * 1000);
                    //获得上个月的月份
                    mCalendar.set(Calendar.DAY_OF_MONTH, -1);
                    // Calendar is lenient: day 0 is the last day of the previous month and -1 is
                    // the day before it, so the time always falls in the previous month.
                    long perMonth = mCalendar.getTimeInMillis();
                    // Formatted as yyyy-MM for the month parameter of the next request.
                    String month = DateUtils2.format2(perMonth, "yyyy-MM");
                    loadTrades(month);
                }
            }
        });
    }

    private void loadTrades(String month) {
        // When offline, the list is hidden behind the reload text and a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            setEmptyState(true);
            ToastUtils.show(getContext(), "网络不可用!请检查网络");
            return;
        }
        // Requests up to 10 records for the month; an empty month string is sent for pull-down and
        // initial loads.
        PortBusinessApi.getInstance().getWalletTradeList(month, 10, new BusinessCallback<List<WalletTradeBean>>() {
            @Override
            public void onSuccess(List<WalletTradeBean> response) {
                onTradesLoaded(response);
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                setEmptyState(true);
                listView.onRefreshComplete();
            }

            void onTradesLoaded(List<WalletTradeBean> response) {
                // The response can arrive after the fragment has left its activity, so it is
                // dropped then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                setEmptyState(false);

                listView.onRefreshComplete();
                // Only a pull-down clears the old groups before the new ones are added.
                if (refreshing) {
                    trades.clear();
                    adapter.notifyDataSetChanged();
                }

                if (response.size() > 0) {
                    trades.addAll(response);
                    adapter.notifyDataSetChanged();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // An empty response turns off pull-up, since there is no older month to page
                    // into.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // Every group is expanded after each load, because collapsed groups would hide
                // their rows.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    ExpandableListView elv = listView.getRefreshableView();
                    elv.expandGroup(i);
                }

                // The empty state follows the total list, not just this response.
                setEmptyState(trades.size() <= 0);
            }
        });
    }

    /**
     * 设置空数据提示状态
     */
    private void setEmptyState(boolean empty) {
        // Exactly one of the list and the reload text is visible.
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }
}
