/*
 * Lists one carport's pay records in pages of PAGE_SIZE, under a header of village, formatted
 * plate and card type taken from the intent. loadRecords fetches a page by a start key. The
 * isRefreshing flag, set by whichever pull started the load, decides in the callback whether the
 * page replaces records or extends them. After each page, a short result narrows the list to
 * pull-down only, which is how the end of the history is detected. RecordAdapter renders the
 * shared records list directly.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarParkingPayRecordBean;
import com.elvafen.rh.bridge.PayForRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 车位缴费记录：停车首页某辆车的"缴费记录"。
 * The parking home ({@link ParkActivity}) sends the carport as extras "park_user_id" (a String),
 * "car_cod", "village_name" and "vip_flag" (a monthly card). The records come a page at a time,
 * newest first; pulling up asks for the ones paid before the last row shown.
 */
public class CarParkingPayRecordActivity extends BaseActivity {

    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView recordListView;
    private RecordAdapter adapter;

    private String parkUserId;
    private List<PayForRecordBean.RowsBean> records = new ArrayList<>();
    /** Whether the next page replaces the list (pull-down) or is added to it (pull-up). */
    private boolean isRefreshing = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.park_pay_records);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pay_for_records;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parkUserId = getIntent().getStringExtra("park_user_id");
        initViews();
        // The first load starts before the refresh listener exists, with isRefreshing at its
        // initial true, so the first page replaces the empty list.
        loadRecords(null);
        setupRefresh();
    }

    private void initViews() {
        TextView villageNameView = (TextView) findViewById(R.id.record_village_name);
        TextView carCodeView = (TextView) findViewById(R.id.record_car_code);
        TextView carTypeView = (TextView) findViewById(R.id.record_car_type);
        recordListView = (PullToRefreshListView) findViewById(R.id.record_listView);

        String villageName = getIntent().getStringExtra("village_name");
        villageNameView.setText(villageName == null ? "" : villageName);
        carCodeView.setText(formatCarCode(getIntent().getStringExtra("car_cod")));
        carTypeView.setText(getIntent().getBooleanExtra("vip_flag", false)
                ? R.string.park_monthly_card_car : R.string.park_not_monthly_card_car);
        carTypeView.setVisibility(View.VISIBLE);

        // A 10 dp gap between rows, converted to pixels for the list divider.
        recordListView.getRefreshableView().setDividerHeight(DensityUtils.dip2px(this, 10.0F));
        // Both pull directions start enabled, and each successful page may then narrow this.
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new RecordAdapter();
        recordListView.setAdapter(adapter);
    }

    /** Plate shown as province, a dot, then the rest: 粤B12345 as 粤B·12345. */
    private static String formatCarCode(String carCode) {
        // Codes shorter than three characters, such as a two-character code, are returned
        // unchanged. Null gives an empty string.
        if (TextUtils.isEmpty(carCode) || carCode.length() < 3) {
            return carCode == null ? "" : carCode;
        }
        return carCode.substring(0, 2) + "·" + carCode.substring(2);
    }

    /**
     * Loads a page: the newest with a null start, else the records paid before it (a pay time).
     */
    private void loadRecords(final String start) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            // Ends the pull state even when nothing is requested, so a pulled header does not stay
            // in its refreshing state.
            recordListView.onRefreshComplete();
            return;
        }
        // The dialog appears for pulls as well as for the first load.
        showLoadingDialog();
        PortBusinessApi.getInstance().getCarPayRecords(parkUserId, start, PAGE_SIZE, new BusinessCallback<CarParkingPayRecordBean>() {
            @Override
            public void onSuccess(CarParkingPayRecordBean page) {
                recordListView.onRefreshComplete();
                dismissLoadingDialog();
                // A null page is treated like an empty one: a refresh clears the list and a
                // pull-up adds nothing.
                List<PayForRecordBean.RowsBean> rows = page == null ? null : page.getRows();
                if (isRefreshing) {
                    records.clear();
                }
                if (rows != null) {
                    records.addAll(rows);
                }
                adapter.notifyDataSetChanged();
                // a short page is the last one: only pull-down stays
                recordListView.setMode(rows == null || rows.size() < PAGE_SIZE
                        ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // An error leaves records and the pull mode as they were.
                recordListView.onRefreshComplete();
                dismissLoadingDialog();
                ToastUtils.show(CarParkingPayRecordActivity.this, e.getMessage());
            }
        });
    }

    private void setupRefresh() {
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                loadRecords(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up on an empty list becomes a first-page load, replacing the list rather
                // than appending to it.
                isRefreshing = records.isEmpty();
                // Pages come newest first, so the last row is the oldest shown and its pay time
                // keys the next older page.
                loadRecords(records.isEmpty() ? null
                        : String.valueOf(records.get(records.size() - 1).getPay_time()));
            }
        });
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids shift when a refresh replaces the list.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            RecordViewHolder holder;
            // Inflates and caches the row views only for a new row. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(CarParkingPayRecordActivity.this).inflate(R.layout.record_list_item, parent, false);
                holder = new RecordViewHolder();
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
                holder.payMoney = (TextView) convertView.findViewById(R.id.pay_for_money);
                holder.carLevel = (TextView) convertView.findViewById(R.id.car_level);
                holder.buyTimeLong = (TextView) convertView.findViewById(R.id.buy_time_long);
                holder.payStyle = (TextView) convertView.findViewById(R.id.pay_for_style);
                holder.carportNumber = (TextView) convertView.findViewById(R.id.carport_number);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            PayForRecordBean.RowsBean row = records.get(i);
            Long payTime = row.getPay_time();
            // Pay time is in seconds and the formatter takes milliseconds, so the value is
            // multiplied by 1000.
            holder.createTime.setText(payTime == null ? "" : DateUtils2.formatDateTimeWithSeconds(payTime * 1000L));
            holder.orderNumber.setText(getString(R.string.pay_order_number, row.getOrderno() == null ? "" : row.getOrderno()));
            holder.payMoney.setText(String.valueOf(row.getMoney()));
            holder.carLevel.setText(row.getPark_level() == null ? "" : row.getPark_level());
            // The month count and the start and end dates fill one formatted string. Missing dates
            // are shown blank.
            holder.buyTimeLong.setText(getString(R.string.buy_long_time, row.getMonth_num(),
                    row.getStart_date() == null ? "" : row.getStart_date(),
                    row.getEnd_date() == null ? "" : row.getEnd_date()));
            holder.payStyle.setText(row.getPay_type() == null ? "" : row.getPay_type());
            // A missing carport shows "/" rather than the blank used by the other fields.
            holder.carportNumber.setText(row.getPark_place() == null ? "/" : row.getPark_place());
            return convertView;
        }
    }

    private static class RecordViewHolder {
        TextView createTime;
        TextView orderNumber;
        TextView payMoney;
        TextView carLevel;
        TextView buyTimeLong;
        TextView payStyle;
        TextView carportNumber;
    }
}
