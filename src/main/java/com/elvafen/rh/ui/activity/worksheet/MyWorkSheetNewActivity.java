/*
 * Lists the user's work orders in two tabs, in progress and history. It fetches the chosen tab's
 * first PAGE_SIZE rows on creation, on each tab change and when the detail screen returns
 * RESULT_OK. showHistory is the shared state: the tab listener sets it, loadOrders captures it,
 * and each reply is applied only if the tab has not changed since. Tapping a row opens the detail
 * screen for a result. The adapter draws each order's description, the state label from stateText
 * and its creation time.
 */
package com.elvafen.rh.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

/**
 * 我的工单：进行中（/v1/housekeep/workorder/list）与历史工单（/history_list）两页，点一行打开工单详情，
 * 详情里付款、评价、删除或投诉后回到这里会重新加载。
 */
public class MyWorkSheetNewActivity extends BaseActivity {

    /**
     * Rows asked for per request; loadOrders always sends 0L as the first argument with this size
     * and never asks for more.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Request code of the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_DETAIL = 1;

    private RadioGroup tabGroup;
    private ListView listView;
    private TextView emptyView;
    /**
     * Backing list of the adapter; each successful load replaces it wholesale and never appends.
     */
    private final List<WorkSheetNewBean.RowsBean> orders = new ArrayList<>();
    private WorkSheetAdapter adapter;
    /**
     * false is the in-progress tab; the tab listener sets it before reloading.
     */
    private boolean showHistory = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_work_sheet;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right title action opens the repair form; it is started without a result, so
        // returning from it does not reload the list.
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.my_worksheet), 0, 0,
                getString(R.string.create_repair_title), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MyWorkSheetNewActivity.this, CreateRepairActivity.class));
                    }
                }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabGroup = (RadioGroup) findViewById(R.id.rg_work_sheet_tab);
        listView = (ListView) findViewById(R.id.lv_work_sheet);
        emptyView = (TextView) findViewById(R.id.tv_work_sheet_empty);
        adapter = new WorkSheetAdapter();
        listView.setAdapter(adapter);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked button other than the history one counts as the in-progress tab.
                showHistory = checkedId == R.id.rb_work_sheet_history;
                loadOrders();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyWorkSheetNewActivity.this, WorkOrderDetailActivity.class);
                // position maps straight into orders, as no header rows are added here.
                intent.putExtra("order_id", orders.get(position).getOrder_id());
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        loadOrders();
    }

    private void loadOrders() {
        // While offline, the old rows stay and no loading dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        // The tab is copied now, so the reply can tell whether it still matches the tab on screen;
        // the copy also picks which endpoint is called below.
        final boolean history = showHistory;
        BusinessCallback<WorkSheetNewBean> callback = new BusinessCallback<WorkSheetNewBean>() {
            @Override
            public void onSuccess(WorkSheetNewBean result) {
                // A reply for the page the user already left is dropped.
                if (isFinishing() || history != showHistory) {
                    return;
                }
                dismissLoadingDialog();
                // Cleared before adding, so a reload or tab switch never mixes rows; a null result
                // or null rows gives an empty list and shows the empty view.
                orders.clear();
                if (result != null && result.getRows() != null) {
                    orders.addAll(result.getRows());
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                // Errors from either tab are shown, whichever tab is on screen, and the current
                // rows stay.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), error.getMessage());
            }
        };
        showLoadingDialog();
        if (history) {
            PortBusinessApi.getInstance().getWorkOrderHistory(0L, PAGE_SIZE, callback);
        } else {
            PortBusinessApi.getInstance().getWorkOrders(0L, PAGE_SIZE, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results from the detail screen leave the list as it is; other request codes go to
        // the base class.
        if (requestCode == REQUEST_DETAIL) {
            if (resultCode == RESULT_OK) {
                loadOrders();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The state label of an order, read in the order the detail screen reads the same fields. */
    static int stateText(WorkSheetNewBean.RowsBean order) {
        // Checks run in a fixed order and the first match wins: cancelled, complained, handle
        // status 0 (new) or 1 (handling), rated, and otherwise done. Null fields count as not set.
        // For example, handle 2 with evaluate 1 gives rated, and a cancel status of 1 wins over
        // everything.
        if (order.getOrder_cancel_status() != null && order.getOrder_cancel_status() == 1) {
            return R.string.work_sheet_state_cancelled;
        }
        if (order.getOrder_is_complain() != null && order.getOrder_is_complain() == 1) {
            return R.string.work_sheet_state_complained;
        }
        // A missing handle status counts as 0, so such an order shows as new.
        int handle = order.getOrder_handle_status() == null ? 0 : order.getOrder_handle_status();
        if (handle == 0) {
            return R.string.work_sheet_state_new;
        }
        if (handle == 1) {
            return R.string.work_sheet_state_handling;
        }
        if (order.getOrder_evaluate_status() != null && order.getOrder_evaluate_status() == 1) {
            return R.string.work_sheet_state_rated;
        }
        return R.string.work_sheet_state_done;
    }

    private class WorkSheetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes after every reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field is set on each call and no text from an earlier
            // order remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyWorkSheetNewActivity.this).inflate(R.layout.item_my_work_sheet, parent, false);
            }
            WorkSheetNewBean.RowsBean order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_work_sheet_desc)).setText(
                    order.getOrder_description() == null ? "" : order.getOrder_description());
            ((TextView) convertView.findViewById(R.id.tv_work_sheet_state)).setText(stateText(order));
            String time = "";
            if (order.getCreate_time() != null) {
                // create_time is in seconds and is scaled to milliseconds for Date (1700000000
                // becomes 1700000000000), then formatted in the device's default time zone.
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(order.getCreate_time() * 1000L));
            }
            ((TextView) convertView.findViewById(R.id.tv_work_sheet_time)).setText(time);
            return convertView;
        }
    }
}
