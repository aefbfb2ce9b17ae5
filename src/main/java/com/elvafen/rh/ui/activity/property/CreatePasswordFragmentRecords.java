/*
 * Shows the device's generated temporary pass passwords as a paged list inside the host
 * TemporaryThroughPasswordActivity, fetching pages from PortBusinessApi with the device's Android
 * ID as the token. reload restarts at page 0, and loadPage requests the page in pageIndex. The
 * success callback replaces or appends to records, toggles the empty view, advances pageIndex and
 * decides noMoreData. Swipe-to-refresh calls reload, and scrolling down to the last row calls
 * loadPage. Unused rows can be copied to the clipboard or shared through the host activity by
 * WeChat or SMS. reload also clears the host's share-enabled flag, which setUserVisibleHint checks
 * before reloading.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LianDongPasswordRecord;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class CreatePasswordFragmentRecords extends BaseFragment {

    /**
     * Inflated only once and then reused, so later onCreateView calls return the same hierarchy
     * that initViews already wired.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private String token;
    private RecordsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Written in onScrolled and read in onScrollStateChanged, so the idle check sees the last
     * visible row and the direction of the final scroll step.
     */
    private int lastVisiblePosition;
    private int scrollDeltaY;

    private ClipboardManager clipboardManager;

    private TemporaryThroughPasswordActivity activity;

    /**
     * Paging state shared by reload, loadPage and the callback: pageIndex is the next page to
     * request, and noMoreData blocks further requests until reload resets it.
     */
    private final int pageSize = 10;
    private int pageIndex = 0;
    private boolean noMoreData = false;

    /**
     * Shared with the adapter at construction and passed again to setDatas after every page, so
     * the adapter and the fragment work on one list.
     */
    private List<LianDongPasswordRecord> records = new ArrayList<>();

    /**
     * Index 0 is treated as WeChat in setItemActions, and any other index as SMS.
     */
    private String[] shareOptions = {"发送给微信好友", "通过短信发送"};
    /**
     * Set at the end of initViews; until then reload returns without touching views that do not
     * exist yet.
     */
    private boolean initialized = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_password_records, container, false);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TemporaryThroughPasswordActivity, or this cast throws
        // ClassCastException.
        activity = (TemporaryThroughPasswordActivity) getActivity();

        token = DoorDataManager.getInstance().getAndroidId();
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // Views and listeners are built only on the first pass; later passes only reload.
        if (!initialized) {
            initViews();
            setupListeners();
        }
        reload();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // activity is null before onActivityCreated, so early visibility hints are ignored.
        // Because reload sets the share flag back to false, becoming visible again reloads only
        // after the host sets the flag to true again.
        if (isVisibleToUser && activity != null && activity.getShareEnabled()) {
            reload();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Records are not cleared here; the old rows stay on screen until the page-0 response replaces
     * them in handleRecords.
     */
    private void reload() {
        if (!initialized) {
            return;
        }
        pageIndex = 0;
        noMoreData = false;
        activity.setShareEnabled(false);
        loadPage();
    }


    private void setupListeners() {
        // 设置刷新时动作
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //当RecyclerView取顶部时 能向下滑动滚动条
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page only when scrolling has stopped on the last row and the
                    // last step moved downward. Example: with 10 items and lastVisiblePosition 9,
                    // 9 + 1 == 10 passes; if dy was negative, nothing loads.
                    if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                        if (scrollDeltaY > 0) {
                            loadPage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDeltaY = dy;
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.records_swipeRefreshLayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.main_blue
                , R.color.text_light_blue_grey, R.color.orange, R.color.green);
        // Offsets the refresh spinner from 0 to 20 dp, converted to pixels for this screen.
        refreshLayout.setProgressViewOffset(false, 0, DensityUtils.dp2px(getActivity(), 20f));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.records_RecyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1,
                R.drawable.shape_divider_transparent_bg_with_border));

        emptyView = (TextView) rootView.findViewById(R.id.records_emptyView);

        // 设置适配器
        adapter = new RecordsAdapter(getActivity(), R.layout.records_recycler_item, records);
        recyclerView.setAdapter(adapter);
        initialized = true;
    }


    /**
     * Runs on every bind from convert, so each rebind replaces the row's click listeners with ones
     * that capture the record now shown.
     */
    private void setItemActions(ViewHolder holder, final LianDongPasswordRecord record) {
        holder.setOnClickListener(R.id.records_item_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = record.getPassword();
                // Copies only the password as plain text, labelled "text".
                ClipData clipData = ClipData.newPlainText("text", password);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtils.show(getActivity(), "通行密码\t" + password + "\t复制成功");
            }
        });

        holder.setOnClickListener(R.id.records_item_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomListDialogFragment.show(getActivity(), "请选择分享方式", shareOptions, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String content, int position) {
                        // The WeChat text embeds the record's position and password. Any other
                        // choice hands the same two values to the activity's shareBySms.
                        if (position == 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("前往“").append(record.getPosition()).append("”的临时通行密码为【")
                                    .append(record.getPassword()).append("】,有效期为6小时，请妥善保管与使用");
                            activity.shareHelper.shareTextToWechat(stringBuilder.toString());
                        } else {
                            activity.shareBySms(record.getPosition(), record.getPassword());
                        }
                    }
                });
            }
        });
    }


    /**
     * Called from reload and from the scroll listener. Both early exits stop the refresh spinner,
     * so a pull never leaves it spinning.
     */
    public void loadPage() {
        // 没有数据 则停止刷新
        if (noMoreData) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // On no network the spinner is stopped before returning.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            ToastUtils.show(getActivity(), R.string.network_unavailable);
            return;
        }

        // Requests page pageIndex of pageSize rows; the callback below updates the shared paging
        // state.
        PortBusinessApi.getInstance().getLianDongPasswords(token, pageIndex, pageSize
                , new BusinessCallback<List<LianDongPasswordRecord>>() {
            @Override
            public void onSuccess(List<LianDongPasswordRecord> body) {
                handleRecords((List) body);
            }


            public void handleRecords(List<LianDongPasswordRecord> list) {
                // Returns when the fragment is no longer attached, so no views or state are
                // touched after it leaves its activity.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A null list ends paging but leaves records, the views and pageIndex as they
                // were.
                if (list == null) {
                    noMoreData = true;
                    return;
                }
                // Page 0 replaces the list and later pages append, so pull-to-refresh shows fresh
                // data without duplicating rows.
                if (pageIndex == 0) {
                    records.clear();
                }
                records.addAll(list);
                if (records.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setDatas(records);

                // Example: a first page of 10 sets pageIndex to 1 and keeps loading open; a next
                // page of 3 sets pageIndex to 2 and noMoreData to true.
                pageIndex++;
                // 如果取得的数据小于pageSize 则说明没有更多数据了
                noMoreData = list.size() < pageSize;
            }


            @Override
            public void onError(Request call, ResponseException e) {
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Binds one password record per row of records_recycler_item and shows or hides the actions by
     * status.
     */
    private class RecordsAdapter extends CommonAdapter<LianDongPasswordRecord> {

        private RecordsAdapter(Context context, int layoutId, List<LianDongPasswordRecord> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final List<LianDongPasswordRecord> list, int position) {
            // A null entry returns before any view is set, so the row keeps whatever the recycled
            // holder last showed.
            LianDongPasswordRecord record = list.get(position);
            if (record == null) {
                return;
            }

            holder.setText(R.id.records_item_password, record.getPassword() == null ? "" : record.getPassword());
            holder.setText(R.id.records_item_village_name, record.getPosition() == null ? "" : record.getPosition());
            holder.setText(R.id.records_item_create_time, "生成:" + record.getGenerateTime());

            // 0 shows copy and share, 1 shows the used time and a used icon, 2 shows an expired
            // icon; any other value changes no visibility.
            switch (record.getStatus()) {
                // 未使用
                case 0:
                    holder.setVisible(R.id.records_item_copy, true);
                    holder.setVisible(R.id.records_item_share, true);
                    holder.setVisible(R.id.records_item_used_type, false);
                    holder.setVisible(R.id.records_item_used_time, false);
                    break;

                // 已使用
                case 1:
                    // The unlock time is set and shown only for status 1; the other branches hide
                    // this view.
                    holder.setText(R.id.records_item_used_time, "使用:" + record.getUnlockTime());
                    holder.setVisible(R.id.records_item_used_time, true);

                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.ic_been_used_nor);
                    break;

                // 已失效
                case 2:
                    holder.setVisible(R.id.records_item_used_time, false);
                    holder.setVisible(R.id.records_item_copy, false);
                    holder.setVisible(R.id.records_item_share, false);
                    holder.setVisible(R.id.records_item_used_type, true);
                    holder.setImageResource(R.id.records_item_used_type, R.drawable.ic_the_failure_nor);
                    break;

                default:
                    break;
            }

            setItemActions(holder, record);
        }
    }
}
