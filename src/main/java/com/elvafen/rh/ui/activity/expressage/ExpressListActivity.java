/*
 * Shows the logged-in account's parcels as a paged list with pull-to-refresh. loadData(offset)
 * asks the server for rows starting at offset: offset 0 replaces the shared expressList and any
 * other offset appends to it. The scroll listener requests the next page once the user stops at
 * the last row while more rows remain. A status-0 row's send button opens DeliverGoodsActivity
 * with request code 18 and remembers the row in pendingPosition; an OK result marks that row
 * status 1 with the returned time. A row's status decides both its section header and which fields
 * it shows.
 */
package com.elvafen.rh.ui.activity.expressage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ExpressListItemBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.courtyard.LogisticsDetailsActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class ExpressListActivity extends BaseActivity {

    /**
     * 包裹列表
     */
    @BindView(R.id.express_list_SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.express_list_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.express_list_textView)
    TextView mEmptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Latest vertical scroll delta; a positive value means the last movement was toward the end of
     * the list.
     */
    private int scrollDy = 0;
    /**
     * Holds findLastVisibleItemPosition from the latest scroll event, which is compared with the
     * item count to detect the bottom.
     */
    private int firstVisiblePosition;
    private CommonAdapter<ExpressListItemBean.RowsBean> expressAdapter;
    /**
     * The same list object handed to the adapter; loadData clears and appends to it in place.
     */
    private List<ExpressListItemBean.RowsBean> expressList = new ArrayList<>();
    /**
     * Total row count reported by the last response; paging stops once the list reaches it.
     */
    private int totalCount;
    /**
     * The row whose send button was last tapped, read back when DeliverGoodsActivity returns.
     */
    private int pendingPosition = 0;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.express_list);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_express_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        loadData(0);
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are tracked under the same page key, so the pair spans the time the page
        // is in the foreground.
        StatTracker.trackPageStart(this, "me_function_express");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "me_function_express");
    }

    private void initViews() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue),
                getResources().getColor(R.color.dynamic_pink),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.btn_blue_pressed));
        // The progress circle starts at 0 and comes to rest 24 dp down, scaling in as it appears.
        mSwipeRefreshLayout.setProgressViewOffset(true, 0, DensityUtils.dp2px(this, 24));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(this,
                LinearLayoutManager.VERTICAL, R.drawable.shape_divider__bg_with_border));
    }

    private void initListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0, replacing the list.
                loadData(0);
            }
        });

        expressAdapter = new CommonAdapter<ExpressListItemBean.RowsBean>(this, R.layout.express_recycler_item, expressList) {
            @Override
            public void convert(ViewHolder holder, final List<ExpressListItemBean.RowsBean> list, final int position) {
                final ExpressListItemBean.RowsBean data = list.get(position);
                // A null row is skipped, so its holder keeps whatever was bound to it before.
                if (data == null) {
                    return;
                }
                //设置当前条目是否可见，解决错位差异性
                holder.setVisible(R.id.express_recycler_item_layout, false);
                // Row 0 always gets a header, labelled by its own status; a later row gets "已收包裹"
                // only where status 2 follows a row with another status. Example: statuses [0, 0,
                // 2, 2] show headers at row 0 ("待收包裹") and row 2, while rows 1 and 3 show none.
                if (position <= 0) {
                    if (data.getStatus() == 2) {
                        holder.setText(R.id.express_recycler_item_type, "已收包裹");
                    } else {
                        holder.setText(R.id.express_recycler_item_type, "待收包裹");
                    }
                    //设置当前条目是否可见，解决错位差异性
                    holder.setVisible(R.id.express_recycler_item_layout, true);
                } else {
                    if (data.getStatus() == 2) {
                        if (list.get(position - 1).getStatus() != 2) {
                            holder.setText(R.id.express_recycler_item_type, "已收包裹");
                            //设置当前条目是否可见，解决错位差异性
                            holder.setVisible(R.id.express_recycler_item_layout, true);
                        }
                    }
                }

                // Content and click handlers are bound on every row after the header decision.
                bindItemViews(holder, data);
                bindItemActions(holder, data, position);
            }

        };
        mRecyclerView.setAdapter(expressAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling has stopped, the last visible row is the
                // adapter's last item, the last move was downward, fewer than totalCount rows are
                // held, and no refresh is running. Example: with 10 of 25 rows held, loadData(10)
                // appends from row 10. Because loadData turns the spinner on, the isRefreshing
                // test keeps a second request from starting while one is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisiblePosition + 1 == expressAdapter.getItemCount() && scrollDy > 0) {
                        // 滚动到底部
                        if (expressList.size() < totalCount && !mSwipeRefreshLayout.isRefreshing()) {
                            loadData(expressList.size());
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;
                firstVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void bindItemViews(ViewHolder holder, ExpressListItemBean.RowsBean data) {
        ImageView expressRecyclerItemImg = (ImageView) holder.getView(R.id.express_recycler_item_img);
        ImageLoaderUtils.displayImageWithPlaceholder(data.getCompany_logo(), expressRecyclerItemImg, R.drawable.ic_otherkuaidi_nor);

        // 快递公司名称
        holder.setText(R.id.express_recycler_item_express_company, data.getCompany_name() == null ? "" : data.getCompany_name());
        // 快递单号
        holder.setText(R.id.express_recycler_item_express_code, data.getExpress_code() == null ? "" : data.getExpress_code());

        // Status 0 rows show the pickup code, the address and the send-to-door button; status 2
        // shows the sign time; any other status, such as the 1 set after a door request, shows the
        // delivery time.
        int status = data.getStatus();
        if (status == 0) {
            holder.setText(R.id.express_recycler_item_take_away_code, String.format(getString(R.string.take_away_code), data.getReceive_key() == null ? "" : data.getReceive_key()));
            holder.setText(R.id.express_recycler_item_address, data.getAddress() == null ? "" : data.getAddress());
            holder.setVisible(R.id.express_recycler_item_take_away_code, true);
            holder.setVisible(R.id.express_recycler_item_address, true);
            holder.setVisible(R.id.express_recycler_item_send, true);
            holder.setVisible(R.id.express_recycler_item_receive_time, false);
            holder.setText(R.id.express_recycler_item_send, "送件上门");
        } else {
            holder.setVisible(R.id.express_recycler_item_take_away_code, false);
            holder.setVisible(R.id.express_recycler_item_address, false);
            holder.setVisible(R.id.express_recycler_item_send, false);
            holder.setVisible(R.id.express_recycler_item_receive_time, true);
            if (status == 2) {
                holder.setText(R.id.express_recycler_item_receive_time, String.format(getString(R.string.sign_time), TextUtils.isEmpty(data.getSign_time()) ? "" : data.getSign_time()));
            } else {
                if (!TextUtils.isEmpty(data.getHandle_time())) {
                    // handle_time must be a decimal millisecond string, the form onActivityResult
                    // stores; Long.parseLong throws on anything else.
                    holder.setText(R.id.express_recycler_item_receive_time, String.format(getString(R.string.sending_goods), DateUtils2.formatTimeWithSpace(Long.parseLong(data.getHandle_time()))));

                } else {
                    // An empty time still fills the sentence, with a blank in place of the time.
                    holder.setText(R.id.express_recycler_item_receive_time, String.format(getString(R.string.sending_goods), ""));
                }
            }

        }
    }

    /**
     * The position is captured at bind time and stored when the button is tapped, so
     * onActivityResult can update that row.
     */
    private void bindItemActions(ViewHolder holder, final ExpressListItemBean.RowsBean data, final int position) {
        holder.setOnClickListener(R.id.express_recycler_item_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int now = calendar.get(Calendar.HOUR_OF_DAY);
                // Door delivery is refused from 18:00 on, the same cutoff DeliverGoodsActivity
                // applies at submit.
                if (now >= 18) {
                    ToastUtils.show(ExpressListActivity.this, R.string.sorry_it_is_time_to_close);
                    return;
                }
                pendingPosition = position;
                Intent intent = new Intent(ExpressListActivity.this, DeliverGoodsActivity.class);
                intent.putExtra(DeliverGoodsActivity.EXTRA_DELIVER_GOODS_BEAN, data);
                // Request code 18 is matched in onActivityResult.
                startActivityForResult(intent, 18);

            }
        });
        holder.setOnClickListener(R.id.express_recycler_item_express_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpressListActivity.this, LogisticsDetailsActivity.class);
                // The courier code, the tracking code and the courier name are passed to the
                // details screen as extras.
                intent.putExtra("shipper_code", data.getCompany_code());
                intent.putExtra("logistic_code", data.getExpress_code());
                intent.putExtra("logistic_company_name", data.getCompany_name());
                startActivity(intent);
            }
        });
    }

    private void loadData(final int offset) {
        // With no network the spinner is stopped, so a pull-to-refresh does not keep spinning.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        // Rows are fetched per account, so without a login or an account there is no request, only
        // a toast.
        if (loginJsonBean != null && loginJsonBean.getAccount() != null) {
            // Turned on here so the scroll listener sees a load in progress; a pull-to-refresh has
            // already turned it on.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            PortBusinessApi.getInstance().getChuandaExpress(loginJsonBean.getAccount(), offset, new BusinessCallback<ExpressListItemBean>() {
                @Override
                public void onSuccess(ExpressListItemBean response) {
                    handleResult(response);
                }

                private void handleResult(ExpressListItemBean response) {
                    // A late response for a closing screen is dropped.
                    if (isFinishing()) {
                        return;
                    }
                    if (response != null && response.getRows() != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Offset 0 is a refresh, so old rows are removed before the new page is
                        // added; other offsets append. Example: holding 10 rows, loadData(10)
                        // keeps them and adds the next page after them.
                        if (offset == 0) {
                            expressList.clear();
                        }
                        // Updated on each page, so the scroll listener's stop condition follows
                        // the server's count.
                        totalCount = response.getTotal();
                        expressList.addAll(response.getRows());
                        updateEmptyView();
                        expressAdapter.setData(expressList);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateEmptyView();
                    }
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    // Errors only stop the spinner; the list keeps its rows.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            ToastUtils.show(this, R.string.please_check_login_info);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the empty text instead of the list when no rows are held.
     */
    private void updateEmptyView() {
        if (expressList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bounds check guards against the list having shrunk, for example after a refresh,
        // while the other screen was open. The returned time arrives as a long, defaults to 0, and
        // is stored as its decimal string so bindItemViews can parse it.
        if (requestCode == 18 && resultCode == RESULT_OK && pendingPosition < expressList.size()) {
            // Status 1 makes bindItemViews hide the send button and show the delivery time.
            expressList.get(pendingPosition).setStatus(1);
            expressList.get(pendingPosition).setHandle_time(String.valueOf(data.getLongExtra("data", 0)));
            // Only the changed row is rebound.
            expressAdapter.notifyItemChanged(pendingPosition);
        }
    }
}
