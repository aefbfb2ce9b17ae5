/*
 * Lists a car's parking entry and exit records grouped by month, in an expandable list that always
 * stays expanded and supports pull-to-refresh. onCreate reads the park id and car code, builds the
 * views, loads the first batch with a null month, and then wires group clicks and refreshing.
 * Pull-down reloads from null and replaces the list; pull-up passes the month of the last loaded
 * group to continue from there. Each response replaces or extends the shared records list, the
 * adapter expands every group again, and a batch of fewer than pageSize groups turns pull-up off.
 * An empty result with nothing shown swaps the list for a no-data view.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.StopCarRecordsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * desc：停车记录 activity
 */

public class StopCarRecordsActivity extends BaseActivity {

    //控件
    private PullToRefreshExpandableListView refreshListView;

    //BUNDLE/INTENT扩展字段
    public static String parkIdExtra = "park_id";
    /**
     * The caller must put the car code under exactly this key.
     */
    public static String carCodeExtra = "car_cod";


    //业务参数
    private StopCarAdapter adapter;
    /**
     * One entry per month, with that month's rows inside. The adapter receives this same list
     * instance.
     */
    private List<StopCarRecordsBean> records = new ArrayList<>();
    private int parkId;
    /**
     * Compared with the number of month groups in each response, not with rows; fewer than 3 means
     * there is no further page.
     */
    private int pageSize = 3;
    /**
     * True makes the next response replace the list and false makes it append; it also decides
     * whether an empty pull-up page only ends paging.
     */
    private boolean isRefreshing = true;
    /**
     * getStringExtra in onCreate can replace this with null, which initViews allows for through
     * TextUtils.isEmpty.
     */
    private String carCode = ""; //车牌号
    TextView carNumberView;
    TextView notDataView;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.stop_car_records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 652 when the intent has no park id.
        parkId = getIntent().getIntExtra(parkIdExtra, 652);
        carCode = getIntent().getStringExtra(carCodeExtra);
        initViews();

        // A null month is what pull-down sends too, so the first load and a refresh ask for the
        // same batch.
        loadRecords(null);

        setupGroupClick();
        setupRefresh();
    }

    private void setupRefresh() {
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isRefreshing = true;
                loadRecords(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                isRefreshing = false;
                // With nothing loaded there is no month to continue from, so pull-up starts no
                // load and only ends the loading.
                if (records.size() < 1) {
                    refreshListView.onRefreshComplete();
                    return;
                }
                //取最后一组的月份，来加载下一组要显示的信息
                String monthTemp = records.get(records.size() - 1).getMonth();
                loadRecords(monthTemp);
            }
        });

    }

    private void setupGroupClick() {
        refreshListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int position, long l) {
                // Returning true consumes the click, so groups cannot be collapsed; together with
                // expandGroup in setRecords this keeps every month open.
                return true;
            }
        });
    }

    private void initViews() {
        carNumberView = (TextView) findViewById(R.id.stop_car_number);
        notDataView = (TextView) findViewById(R.id.tv_not_data);
        refreshListView = (PullToRefreshExpandableListView) findViewById(R.id.stop_car_ExpandableListView);

        // The code is split after its first character with four spaces, e.g. "A12345" becomes "A
        // 12345".
        if (!TextUtils.isEmpty(carCode))
            carNumberView.setText(carCode.substring(0, 1) + "    " + carCode.substring(1));

        refreshListView.getRefreshableView().setGroupIndicator(null); //把旁边的展开按钮去掉
        adapter = new StopCarAdapter(); // 获取适配器对象
        refreshListView.getRefreshableView().setAdapter(adapter); // 设置适配器
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * mouth is null for the first batch, or the month of the last loaded group when continuing.
     */
    private void loadRecords(String mouth) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(StopCarRecordsActivity.this, R.string.network_unavailable);
            // The pull indicator is ended here as well, so a pull with no network does not keep
            // spinning.
            refreshListView.onRefreshComplete();
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getStopCarRecords(parkId, mouth, new BusinessCallback<List<StopCarRecordsBean>>() {
            @Override
            public void onSuccess(List<StopCarRecordsBean> data) {
                handleRecords(data);
            }

            public void handleRecords(List<StopCarRecordsBean> records) {
                dismissLoadingDialog();
                refreshListView.onRefreshComplete();
                // An empty pull-up page after months were shown only ends paging; any other empty
                // result hides the list and shows the no-data view.
                if (null == records || records.size() == 0) {
                    if (!isRefreshing && StopCarRecordsActivity.this.records.size() > 0) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        return;
                    }
                    notDataView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                    return;
                }
                // On refresh the old groups are dropped before the new ones are added.
                if (isRefreshing) {
                    StopCarRecordsActivity.this.records.clear();
                }
                StopCarRecordsActivity.this.records.addAll(records);
                // With pageSize 3, a batch of 2 groups sets PULL_FROM_START and a batch of 3 sets
                // BOTH.
                if (records.size() < pageSize) {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Called after the list is updated so the adapter expands every group now in it.
                adapter.setRecords(StopCarRecordsActivity.this.records);
            }

            @Override
            public void onError(Request call, ResponseException responseException) {
                dismissLoadingDialog();
                refreshListView.onRefreshComplete();
                // The no-data view replaces the list only when nothing is loaded; otherwise the
                // loaded groups stay visible.
                if (StopCarRecordsActivity.this.records.isEmpty()) {
                    notDataView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_stop_car_records;
    }

    /**
     * Expandable adapter with one group per month and one child per entry or exit row in that
     * month.
     */
    private class StopCarAdapter extends BaseExpandableListAdapter {
        private List<StopCarRecordsBean> records;

        /**
         * 设置全部数据
         */
        public void setRecords(List<StopCarRecordsBean> records) {
            // records must be non-null here, since its size is read to expand each group index
            // from 0 to size minus 1.
            this.records = records;
            this.notifyDataSetChanged();
            int childCount = records.size();
            for (int i = 0; i < childCount; ++i) {
                refreshListView.getRefreshableView().expandGroup(i);
            }
        }

        @Override
        public int getGroupCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A month whose rows are null has no children.
            return records.get(groupPosition).getRows() == null ? 0 : records.get(groupPosition).getRows().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return records.get(groupPosition) == null ? null : records.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A null rows list gives a null child; otherwise childPosition must be within that
            // month's rows.
            return records.get(groupPosition).getRows() == null ? null : records.get(groupPosition).getRows().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StopCarViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new StopCarViewHolder();
                //获取一个条目的对象
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stop_car_ex_groupview, parent, false);
                viewHolder.groupNumber = (TextView) convertView.findViewById(R.id.group_number);
                viewHolder.groupTime = (TextView) convertView.findViewById(R.id.group_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StopCarViewHolder) convertView.getTag();
            }
            StopCarRecordsBean stopCarRecordsBean = records.get(groupPosition);
            viewHolder.groupTime.setText(stopCarRecordsBean.getMonth() == null ? "" : stopCarRecordsBean.getMonth());
            // The group header shows the number of rows in that month, 0 when rows is null.
            viewHolder.groupNumber.setText(String.format(getString(R.string.park_records_int_string), stopCarRecordsBean.getRows() == null ? 0 : stopCarRecordsBean.getRows().size()));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            StopCarViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new StopCarViewHolder();
                //获取一个条目的对象
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.stop_car_ex_childview, parent, false);
                viewHolder.childDate = (TextView) convertView.findViewById(R.id.child_item_date);
                viewHolder.childWeek = (TextView) convertView.findViewById(R.id.child_item_week);
                viewHolder.childTime = (TextView) convertView.findViewById(R.id.child_item_time);
                viewHolder.childType = (TextView) convertView.findViewById(R.id.child_item_type);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (StopCarViewHolder) convertView.getTag();
            }

            // Child views read the row straight from the shared list, so groupPosition and
            // childPosition must match the current data.
            StopCarRecordsBean.RowsBean rowsBean = records.get(groupPosition).getRows().get(childPosition);

            viewHolder.childDate.setText(rowsBean.getDate() == null ? "" : rowsBean.getDate());
            viewHolder.childWeek.setText(rowsBean.getWeekday() == null ? "" : rowsBean.getWeekday());
            viewHolder.childTime.setText(rowsBean.getTime() == null ? "" : rowsBean.getTime());

            // Pass type 0 shows "入" in one colour and 1 shows "出" in another; other values set
            // neither text nor colour.
            switch (rowsBean.getPass_type()) {
                case 0:
                    viewHolder.childType.setTextColor(getResources().getColor(R.color.tv_fd8a51));
                    viewHolder.childType.setText("入");
                    break;
                case 1:
                    viewHolder.childType.setTextColor(getResources().getColor(R.color.tv_2eb3ba));
                    viewHolder.childType.setText("出");
                    break;
                default:
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * One holder type serves both group and child views; a group view uses only the first two
     * fields and a child view only the last four.
     */
    public static class StopCarViewHolder {
        public TextView groupNumber;
        public TextView groupTime;

        public TextView childDate;
        public TextView childWeek;
        public TextView childTime;
        public TextView childType;
    }
}
