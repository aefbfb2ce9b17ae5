/*
 * Shows a car's payment history as a pull-to-refresh list that is paged by pay time. onCreate
 * reads the park user id and car code from the intent, builds the views and adapter, and loads the
 * first page with time 0. It then installs the refresh listeners. Pull-down sets isRefreshing and
 * reloads from time 0; pull-up passes the last loaded row's pay time so the next page continues
 * after it. Each successful response replaces or extends the shared records list and hands that
 * list to the adapter, and a page shorter than pageSize turns pull-up off.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PayForRecordBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * desc：续费记录的页面
 */

public class PayForRecordActivity extends BaseActivity {

    //BUNDLE/INTENT扩展字段
    public static String parkUserIdExtra = "park_user_id";
    /**
     * Intent key for the car code, which is shown split after its first character.
     */
    public static String carCodeExtra = "car_code";
    /**
     * Intent key for the village name; a built-in placeholder is shown when it is absent.
     */
    public static String villageNameExtra = "village_name";


    //控件
    private PullToRefreshListView recordListView;

    //页面参数
    private RecordAdapter adapter;
    /**
     * Read from parkUserIdExtra with a default of 1, and sent with every record request.
     */
    private int parkId;
    /**
     * Only compared with the size of each returned page to decide whether more pages may exist; it
     * is not sent in the request.
     */
    private int pageSize = 10;
    private String carCode;
    /**
     * Rows from every loaded page in order. The adapter is given this same list instance, so its
     * contents are what the list shows.
     */
    private List<PayForRecordBean.RowsBean> records = new ArrayList<>();
    /**
     * True when the next response should replace the list (first load and pull-down) and false
     * when it should append (pull-up). It starts true so the first page replaces.
     */
    private boolean isRefreshing = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("缴费记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化获取传值
        parkId = getIntent().getIntExtra(parkUserIdExtra, 1);
        carCode = getIntent().getStringExtra(carCodeExtra);
        //初始化控件
        initViews();

        // Time 0 is the same value pull-down sends, so the first load and a refresh ask for the
        // same page.
        loadRecords(Long.valueOf(0));

        setupRefresh();
    }

    private void initViews() {
        TextView carCodeView = (TextView) findViewById(R.id.record_car_code);
        TextView villageNameView = (TextView) findViewById(R.id.record_village_name);
        recordListView = (PullToRefreshListView) findViewById(R.id.record_listView);

        // The 10 dp gap between items is converted to pixels for this screen's density.
        recordListView.getRefreshableView().setDividerHeight(DensityUtils.dip2px(this, 10.0F));
        // Both pull directions start enabled; handleRecords narrows this once it knows how full a
        // page is.
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);

        String villageName = getIntent().getStringExtra(villageNameExtra) == null ?
                "示例小区" :
                getIntent().getStringExtra(villageNameExtra);
        villageNameView.setText(villageName);


        // Position 1 splits after the first character, e.g. "A12345" becomes "A   12345".
        carCodeView.setText(formatCarCode(this.carCode, 1));

        adapter = new RecordAdapter();
        recordListView.setAdapter(adapter);
    }

    private void loadRecords(final Long payTime) {
        // With no network only a toast is shown, and no dialog or request is started.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        // The request is asynchronous; handleRecords and onError run later and update the list and
        // dialog.
        PortBusinessApi.getInstance().getPayRecords(parkId, payTime, new BusinessCallback<PayForRecordBean>() {
            @Override
            public void onSuccess(PayForRecordBean data) {
                handleRecords(data);
            }

            public void handleRecords(PayForRecordBean records) {
                // The pull indicator and dialog are ended before the empty check, so they close
                // even when the page brings no rows.
                recordListView.onRefreshComplete();
                dismissLoadingDialog();
                // An empty or null page leaves both the list and the pull mode as they were.
                if (records == null || records.getRows() == null || records.getRows().size() == 0) {
                    return;
                }
                if (isRefreshing) {
                    PayForRecordActivity.this.records.clear();
                }
                // On pull-up the new rows go after the existing ones; on refresh the list was
                // cleared just above.
                PayForRecordActivity.this.records.addAll(records.getRows());
                adapter.setRecords(PayForRecordActivity.this.records);
                // With pageSize 10, a page of 7 rows sets PULL_FROM_START so pull-up is off; a
                // page of 10 sets BOTH.
                if (records.getRows().size() < pageSize) {
                    recordListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    recordListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Request call, ResponseException responseException) {
                // On failure the list keeps its current rows; only the indicator and dialog are
                // closed and the error is logged.
                recordListView.onRefreshComplete();
                dismissLoadingDialog();

                Log.e("ZZJ", "好想出了点问题");
            }
        });

    }

    private void setupRefresh() {
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                loadRecords(Long.valueOf(0));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // False so the next response is appended rather than replacing the list.
                isRefreshing = false;

                // With no rows there is no last pay time, so the request uses time 0 and the
                // result is appended to the empty list.
                if (records.size() < 1) {
                    loadRecords(Long.valueOf(0));
                    return;
                }
                // 以最后一条的缴费时间继续加载
                Long time = records.get(records.size() - 1).getPay_time();
                loadRecords(time);


            }
        });
    }

    /**
     * 车牌号 格式重写
     */
    private String formatCarCode(String carCode, int position) {
        // Null or empty input returns a placeholder sentence instead of a car code.
        if (TextUtils.isEmpty(carCode)) {
            return "这是一个空的车牌";
        } else {
            if (position == 0) {
                return carCode;
            } else {
                // A position past the end returns a message instead of splitting. A position equal
                // to the length still splits, e.g. "ABC" at 3 gives "ABC   ".
                if (carCode.length() < position) {
                    return "裁剪的不能大于字符串长度";
                }
                String splitLeft = carCode.substring(0, position);
                String splitRight = carCode.substring(position);
                // Three spaces are put between the two parts.
                return splitLeft + "   " + splitRight;

            }
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pay_for_records;
    }


    /**
     * Flat list adapter over the activity's records, which it receives through setRecords.
     */
    private class RecordAdapter extends BaseAdapter {
        public List<PayForRecordBean.RowsBean> records;

        public void setRecords(List<PayForRecordBean.RowsBean> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first setRecords the list is null and the adapter reports no rows.
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int i) {
            return records == null ? null : records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RecordViewHolder viewHolder;
            // A new row view is inflated only when there is none to reuse; its child views are
            // cached in a holder stored as the view's tag.
            if (convertView == null) {
                viewHolder = new RecordViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.record_list_item, viewGroup, false);

                viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
                viewHolder.payMoney = (TextView) convertView.findViewById(R.id.pay_for_money);
                viewHolder.carLevel = (TextView) convertView.findViewById(R.id.car_level);
                viewHolder.buyTimeLong = (TextView) convertView.findViewById(R.id.buy_time_long);
                viewHolder.payStyle = (TextView) convertView.findViewById(R.id.pay_for_style);
                viewHolder.carportNumber = (TextView) convertView.findViewById(R.id.carport_number);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RecordViewHolder) convertView.getTag();
            }

            PayForRecordBean.RowsBean rowsBean = records.get(i);
            // A null row returns the view without setting any text.
            if (rowsBean == null) {
                return convertView;
            }
            // pay_time is multiplied by 1000, so it is treated as seconds and passed to the
            // formatter as milliseconds.
            viewHolder.createTime.setText(DateUtils2.formatDateTimeWithSeconds(rowsBean.getPay_time() * 1000L));
            // A null order number is put into the format string as an empty string.
            viewHolder.orderNumber.setText(String.format(getResources().getString(R.string.pay_order_number), rowsBean.getOrderno() == null ? "" : rowsBean.getOrderno()));
            viewHolder.payMoney.setText(String.valueOf(rowsBean.getMoney()));
            viewHolder.carLevel.setText(rowsBean.getPark_level() == null ? "" : rowsBean.getPark_level());
            // The format string gets the month count, then the start and end dates, each null date
            // becoming an empty string.
            viewHolder.buyTimeLong.setText(String.format(getResources().getString(R.string.buy_long_time),
                    rowsBean.getMonth_num(),
                    rowsBean.getStart_date() == null ? "" : rowsBean.getStart_date(),
                    rowsBean.getEnd_date() == null ? "" : rowsBean.getEnd_date()));
            viewHolder.payStyle.setText(rowsBean.getPay_type() == null ? "" : rowsBean.getPay_type());
            // A missing parking place is shown as "/".
            viewHolder.carportNumber.setText(rowsBean.getPark_place() == null ? "/" : rowsBean.getPark_place());

            return convertView;
        }
    }

    /**
     * Holds the seven text views of one row so that recycled rows skip findViewById.
     */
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
