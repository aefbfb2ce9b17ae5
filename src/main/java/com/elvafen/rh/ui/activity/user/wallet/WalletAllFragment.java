/*
 * Shows the wallet's record list with flower and knife totals, paging backwards by creation time.
 * Each resume replaces the adapter and list, then loads the first page using the current epoch
 * second as the cursor. Pull-down runs the same load without replacing the adapter, and pull-up
 * uses the last loaded item's create_time. The pullDownRefresh flag, set before each request,
 * tells the shared result handler whether to clear the list before appending. The list and a
 * reload text view swap visibility depending on whether any items are held.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WalletAllBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class WalletAllFragment extends BaseFragment implements WalletLoadingCallback {

    private PullToRefreshListView listView;
    private WalletAllAdapter adapter;
    private List<WalletAllBean.RowsBean> walletItems;
    private TextView reloadView;
    /**
     * True for a pull-down load, so its result replaces the list; false for pull-up, so the page
     * is appended.
     */
    private boolean pullDownRefresh;
    private TextView flowerTotalView;
    /**
     * Latest totals from the server, shown in flowerTotalView after each successful load.
     */
    private float flowerSum;
    private int knifeSum;


    public static WalletAllFragment newInstance() {
        WalletAllFragment fragment = new WalletAllFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_all, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.wallet_all_lv);
        flowerTotalView = (TextView) view.findViewById(R.id.flower_total_tv);
        reloadView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        setupListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment discards loaded pages and starts
        // again from the current time.
        initAdapter();
    }

    private void setupListView() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDownRefresh = true;
                // Epoch milliseconds divided by 1000 and narrowed to int; for example,
                // 1700000000123 ms gives cursor 1700000000.
                long totalSecond = Calendar.getInstance().getTimeInMillis() / 1000;
                loadPage(new Long(totalSecond).intValue());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDownRefresh = false;
                // Nothing to page from on an empty list, so the pull-up only ends the loading.
                if (walletItems == null || walletItems.size() == 0) {
                    listView.onRefreshComplete();
                    return;
                }
                // The last loaded record's create_time becomes the first_time of the next request.
                int time = walletItems.get(walletItems.size() - 1).getCreate_time();
                loadPage(time);
            }
        });
    }

    private void initAdapter() {
        walletItems = new ArrayList<>();
        adapter = new WalletAllAdapter(getActivity(), walletItems, this);
        listView.setAdapter(adapter);
        long totalSecond = Calendar.getInstance().getTimeInMillis() / 1000;
        loadPage(new Long(totalSecond).intValue());
    }

    private void loadPage(int first_time) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showEmptyState(true);
            ToastUtils.show(getContext(), "网络不可用!请检查网络");
            return;
        }
        // Requests 8 records per page, starting from first_time.
        PortBusinessApi.getInstance().getWalletAllRecords(first_time, 8, new BusinessCallback<WalletAllBean>() {
            @Override
            public void onSuccess(WalletAllBean data) {
                handleResult(data);
            }

            public void handleResult(WalletAllBean data) {
                showEmptyState(false);
                listView.onRefreshComplete();
                // The refresh spinner is stopped before this check, so it ends even when the host
                // activity is gone.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data == null)
                    return;
                flowerSum = data.getFlower_sum();
                knifeSum = data.getKnife_sum();
                // The float sum is formatted by DensityUtils.formatAmount, and the knife count is
                // inserted as an int into the flower_total_str pattern.
                flowerTotalView.setText(String.format(getString(R.string.flower_total_str),
                        DensityUtils.formatAmount(flowerSum), knifeSum));
                if (pullDownRefresh) {
                    walletItems.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page switches to PULL_FROM_START, so pull-up stays off until a later
                // load returns rows.
                if (data.getRows().size() > 0) {
                    walletItems.addAll(data.getRows());
                    adapter.notifyDataSetChanged();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Evaluated after appending, so the reload view appears only when no records are
                // held at all.
                showEmptyState(walletItems.size() <= 0);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // On failure, records already loaded stay visible; the reload view shows only if
                // nothing was loaded.
                showEmptyState(walletItems.size() <= 0);
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 控制空状态
     *
     * @param empty 是否没有数据
     */
    private void showEmptyState(boolean empty) {
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        reloadView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Passed to the adapter as its WalletLoadingCallback; maps to the fragment's loading dialog.
     */
    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

}
