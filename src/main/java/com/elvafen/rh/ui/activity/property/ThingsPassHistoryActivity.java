/*
 * Shows the logged-in user's type 2 pass applications in a pull-to-refresh list that loads them in
 * pages. Pulling down requests rows from offset 0 and replaces the list; pulling up requests the
 * next rows from the current list size and appends them. The static loadMode, set just before each
 * request, tells the callback which of these to do. The callback also switches between the list
 * and an empty view. Rows show the description, the pass date and a status icon, and tapping a row
 * opens a screen for that pass.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PassBean;
import com.elvafen.rh.bridge.PassListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The suppression covers getView, which inflates rows with a null parent.
 */
@SuppressLint("InflateParams")
public class ThingsPassHistoryActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private TextView emptyView;
    private PassHistoryAdapter historyAdapter;

    /**
     * Shared by the adapter and the callback; its size is both the row count and the start offset
     * of the next load-more request.
     */
    private List<PassBean> passes = new ArrayList<PassBean>();

    /**
     * Total reported by the server in the last successful response.
     */
    private long totalCount;


    /**
     * Number of rows requested per call, sent as limit.
     */
    private final static Integer PAGE_SIZE = 15;

    /**
     * These modes tell the shared callback to replace the rows (FIRST_PAGE and RESELECT_PAGE) or
     * append them (LOAD_MORE_PAGE).
     */
    private final static int FIRST_PAGE = 1;
    private final static int LOAD_MORE_PAGE = 2;
    private final static int RESELECT_PAGE = 3;

    /**
     * Static, so every instance of this activity shares one mode. It is set just before each
     * request and read when the response arrives, so overlapping requests all see the mode that
     * was set last.
     */
    private static int loadMode = RESELECT_PAGE;

    @Override
    protected int getContentRes() {
        return R.layout.activity_visitor_reply_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        initAdapter();
        refreshHistory();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.apply_history);
    }

    private void initListView() {
        listView = (PullToRefreshListView) this.findViewById(R.id.ll_reply_history_list);
        emptyView = (TextView) this.findViewById(R.id.pass_listview_empty);
        // BOTH turns on pull-down refresh and pull-up load-more; the two labels below are for the
        // pull-up end.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.xlistview_footer_hint_normal));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.xlistview_footer_hint_ready));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the clicked position directly as the index into passes, with no header
                // offset.
                PassBean bean = passes.get(position);
                Intent intent = new Intent(
                        ThingsPassHistoryActivity.this, PassApplyDetailActivity.class);
                intent.putExtra("passbean", bean);
                startActivity(intent);
            }
        });

    }

    public void refreshHistory() {
        loadMode = FIRST_PAGE;
        // start 0 requests the first 15 rows, and the response replaces the whole list.
        requestHistory(PAGE_SIZE, 0);
    }

    private void loadMore() {
        if (passes != null) {
            loadMode = LOAD_MORE_PAGE;
            // start is the number of rows already loaded, an offset rather than a page number:
            // after 15 rows the next call asks for rows from 15, and the response is appended.
            requestHistory(PAGE_SIZE, passes.size());
        }
    }

    private void initAdapter() {
        historyAdapter = new PassHistoryAdapter();
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setAdapter(historyAdapter);
        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    // Subtracting one skips the header, so position 1 maps to index 0 in passes.
                    PassBean passBean = historyAdapter.getPassAt(position-1);
                    Intent intent = new Intent(ThingsPassHistoryActivity.this,
                            ThingsOrderSuccessActivity.class);
                    // The value 2 marks entry from history; the bean goes under the "passbean"
                    // key.
                    intent.putExtra(ThingsOrderSuccessActivity.EXTRA_FROM_WHERE, 2);
                    intent.putExtra("passbean", passBean);
                    startActivity(intent);
                }
            }
        });
    }


    public void requestHistory(Integer pageSize, int pageNo) {
        showLoadingDialog();
        Map<String, Object> params = buildParams(pageSize, pageNo);

        PortBusinessApi.getInstance().getPassList(params, new BusinessCallback<PassListBean>() {
            @Override
            public void onSuccess(PassListBean responseObject) {
                handlePassList(responseObject);
            }

            public void handlePassList(PassListBean bean) {
                // The dialog and the pull indicator are closed before the null check, so a null
                // response still ends the refresh.
                dismissLoadingDialog();
                listView.onRefreshComplete();
                if (bean == null) {
                    return;
                }

                totalCount = bean.getTotal().intValue();
                List<PassBean> passBeans = bean.getRows();
                // A null rows list leaves passes unchanged, but the adapter and the empty view are
                // still refreshed below.
                if (passBeans != null) {
                    switch (loadMode) {
                        case RESELECT_PAGE:
                            passes.clear();
                            passes.addAll(passBeans);
                            break;
                        case LOAD_MORE_PAGE:
                            passes.addAll(passBeans);
                            break;
                        case FIRST_PAGE:
                            passes.clear();
                            passes.addAll(passBeans);
                            break;
                    }
                }

                historyAdapter.notifyDataSetChanged();
                // An empty result after a refresh hides the list and shows the empty view; any
                // rows bring the list back.
                if (passes.size() <= 0) {
                    showEmptyView();
                } else {
                    showListView();
                }
            }

            @Override
            public void onError(Request call, ResponseException resException) {
                // On error the current rows stay as they are; only the dialog and the refresh
                // indicator are closed.
                dismissLoadingDialog();
                listView.onRefreshComplete();
            }
        });
    }


    private Map<String, Object> buildParams(Integer pageSize, int pageNo) {
        Map<String, Object> params = new HashMap<String, Object>();

        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            Long userId = loginInfo.getUserID();
            if (userId != null) {
                params.put("userID", userId);
            }
        }
        params.put("type", 2);
        // limit is sent only for a non-null pageSize, while start is always sent.
        if (pageSize != null) {
            params.put("limit", pageSize);
        }
        params.put("start", pageNo);

        return params;
    }


    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showListView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public class PassHistoryAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPassAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public int getCount() {
            return passes.size();
        }

        public PassBean getPassAt(int position) {
            return passes.get(position);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder pattern: a new row caches its child views in its tag, and a recycled row
            // reads them back from the tag.
            PassViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                holder = new PassViewHolder();
                LayoutInflater inflater = LayoutInflater.from(ThingsPassHistoryActivity.this);
                rowView = inflater.inflate(R.layout.reply_history_list_item, null, false);
                holder.icon = (ImageView) rowView.findViewById(R.id.iv_apply_history_icon);
                holder.content = (TextView) rowView.findViewById(R.id.tv_repply_history_content);
                holder.time = (TextView) rowView.findViewById(R.id.tv_repply_history_time);
                holder.statusIcon = (ImageView) rowView.findViewById(R.id.iv_apply_history_status);
                rowView.setTag(holder);
            } else {
                holder = (PassViewHolder) rowView.getTag();
            }

            // Adapter positions start at 0 and do not include the list header.
            PassBean bean = passes.get(position);
            if (bean != null) {
                holder.content.setText(bean.getThings());
                holder.time.setText(
                        DateUtils2.format2(
                                Long.valueOf(bean.getPassTime().longValue() * 1000L), "yyyy-MM-dd"));
                // Statuses 1, 2 and 3 each pick their own drawable. Other values leave the status
                // image unchanged, so a recycled row keeps the icon it had before.
                switch (bean.status) {
                    case 1:
                        holder.statusIcon.setImageResource(R.drawable.icon_weishiyong);
                        break;
                    case 2:
                        holder.statusIcon.setImageResource(R.drawable.icon_yishiyong);
                        break;
                    case 3:
                        holder.statusIcon.setImageResource(R.drawable.icon_yishixiao);
                        break;
                }

            }

            return rowView;
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    public class PassViewHolder {
        ImageView icon;
        TextView content;
        TextView time;
        ImageView statusIcon;
    }


}
