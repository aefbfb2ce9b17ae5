/*
 * Shows reward or non-reward history, chosen by the IS_REWARD argument, as month groups in an
 * expandable list that is kept fully expanded. The first load starts from onActivityCreated with
 * an empty month key, which asks for the latest records. Pull-down and a tap on the reload view
 * repeat that load and set isPullDown, so the result replaces the list. Pull-up derives the month
 * before the last group's first row, requests it and appends the result. The shared callback
 * closes the loading dialog, stops the refresh spinner and swaps the list and reload view
 * depending on whether any group is held.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WalletRewardBean;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class WalletHistoryFragment extends BaseFragment implements WalletLoadingCallback {

    /**
     * Taken from the IS_REWARD argument; sent with every request and given to the adapter.
     */
    private boolean isReward;
    private PullToRefreshExpandableListView listView;
    private WalletRewardAdapter adapter;
    private List<WalletRewardBean> rewardList;
    /**
     * Set before each load; true makes the callback clear the list before adding the result.
     */
    private boolean isPullDown;
    private BaseActivity activity;
    private TextView reloadView;

    /**
     * The fragment must be built here, because onCreateView reads IS_REWARD from the arguments
     * bundle.
     */
    public static WalletHistoryFragment newInstance(boolean isReward) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REWARD", isReward);
        WalletHistoryFragment fragment = new WalletHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isReward = getArguments().getBoolean("IS_REWARD");
        // Kept for the finishing check in the request callback; the host must be a BaseActivity,
        // or this cast fails.
        activity = (BaseActivity) getActivity();
        View view = View.inflate(getActivity(), R.layout.fragment_wallet_history, null);
        listView = (PullToRefreshExpandableListView) view.findViewById(R.id.ptrl_my_wallet_history);
        reloadView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPullDown = true;
                showLoadingDialog();
                loadRewards("");
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView and reloadView exist when the adapter is set and
        // the first load starts.
        initAdapter();
        setupListView();
    }

    private void initAdapter() {
        rewardList = new ArrayList<>();
        adapter = new WalletRewardAdapter(getActivity(), rewardList, isReward, this);
        listView.getRefreshableView().setAdapter(adapter);
        showLoadingDialog();
        loadRewards("");
    }

    private void setupListView() {
        final ExpandableListView expandableListView = listView.getRefreshableView();
        // The group indicator is removed and group clicks are consumed below, so groups show no
        // arrow and cannot be collapsed by touch.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(new ColorDrawable(Color.argb(255, 225, 225, 225)));
        // Half a dp converted to pixels for the light gray divider.
        expandableListView.setDividerHeight(DensityUtils.dpToPx(getActivity(), 0.5f));
        expandableListView.setHeaderDividersEnabled(false);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list does not toggle the
                // group.
                return true;
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isPullDown = true;
                loadRewards("");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isPullDown = false;
                // Cursor is the first row of the last group; with no group, or an empty last one,
                // there is nothing to page back from.
                List<WalletRewardBean.RewardBean> lastRows = rewardList.isEmpty() ? null : rewardList.get(rewardList.size() - 1).getRows();
                if (lastRows == null || lastRows.isEmpty()) {
                    listView.onRefreshComplete();
                    return;
                }
                // The first row's create_time is in seconds; it is multiplied by 1000 for
                // Calendar.
                int createTime = lastRows.get(0).getCreate_time();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(new Long(createTime) * 1000);
                // Calendar is lenient by default, so day -1 rolls back past the first of the month
                // into the previous month; a first row from any day of month M gives the yyyy-MM
                // key of month M-1.
                calendar.set(Calendar.DAY_OF_MONTH, -1);
                String time = DateUtils2.format2(calendar.getTimeInMillis(), "yyyy-MM");
                loadRewards(time);
            }
        });
    }

    /**
     * request for rewards paging
     *
     * @param time month as yyyy-MM, empty for the latest records
     */
    private void loadRewards(String time) {
        UrlBuilder.init();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            dismissLoadingDialog();
            showEmptyState(true);
            ToastUtils.show(getContext(), "网络不可用!请检查网络");
            return;
        }
        // Passes the month key, or an empty string for the latest records, with a count of 3.
        PortBusinessApi.getInstance().getWalletRewards(isReward, time, 3,
                new BusinessCallback<List<WalletRewardBean>>() {
                    @Override
                    public void onSuccess(List<WalletRewardBean> data) {
                        handleResult(data);
                    }

                    public void handleResult(List<WalletRewardBean> data) {
                        dismissLoadingDialog();
                        showEmptyState(false);
                        listView.onRefreshComplete();
                        // The dialog and spinner are closed before this check, so they end even if
                        // the activity is finishing or the data is null.
                        if (activity.isFinishing() || data == null) return;
                        if (isPullDown) {
                            rewardList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (data != null) {
                            rewardList.addAll(data);
                            adapter.notifyDataSetChanged();
                            // An empty result switches to PULL_FROM_START, turning off pull-up
                            // until a load returns groups.
                            if (data.size() > 0) {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        // Every group, old and new, is expanded after each load, because groups
                        // cannot be opened by tapping.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.getRefreshableView().expandGroup(i);
                        }
                        // Decided after the merge, so the reload view shows only when no group is
                        // held.
                        showEmptyState(rewardList.size() <= 0);
                    }

                    @Override
                    public void onError(Request call, ResponseException exception) {
                        dismissLoadingDialog();
                        // A failed request keeps any loaded groups; the list is hidden only if it
                        // is empty.
                        showEmptyState(rewardList.size() <= 0);
                        listView.onRefreshComplete();
                    }
                }
        );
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
     * Passed to the adapter as its WalletLoadingCallback; maps to the loading dialog.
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
