/*
 * Shows the tracking history of a shipment. onCreate reads the shipper code, tracking number and
 * company name from the launching intent and shows them at once under a loading state. It then
 * asks the server for the express record. On success the header is refilled with the server's
 * shipper name and code, and the rows go to a LogisticsDetailsAdapter. A missing or empty row list
 * shows the empty state, and a failed request shows the error state.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LogisticsDetailsBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;

import java.util.List;

import okhttp3.Request;

public class LogisticsDetailsActivity extends BaseActivity {
    @BindView(R.id.company_tv)
    TextView mCompanyTv;
    @BindView(R.id.order_number_tv)
    TextView mOrderNumberTv;
    @BindView(R.id.list)
    CommonRecyclerView mRecyclerViewlist;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    @Override
    protected int getContentRes() {
        return R.layout.activity_logistics_details;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("物流详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields stay null until this call, so nothing before it may use them.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String shipperCode = intent.getStringExtra("shipper_code");
        String logisticCode = intent.getStringExtra("logistic_code");
        String logisticCompanyName = intent.getStringExtra("logistic_company_name");

        // A missing extra is formatted as the text null inside the string template until the
        // server reply replaces it.
        mCompanyTv.setText(getString(R.string.delivery_company, logisticCompanyName));
        mOrderNumberTv.setText(getString(R.string.delivery_order_number, logisticCode));

        loadingLayout.showLoading();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewlist.setLayoutManager(layoutManager);
        mRecyclerViewlist.setItemAnimator(new DefaultItemAnimator());

        // An empty or missing shipper code is sent as "NO" rather than empty.
        if(TextUtils.isEmpty(shipperCode)){
            shipperCode = "NO";
        }

        PortBusinessApi.getInstance().getExpress(shipperCode, logisticCode, new BusinessCallback<LogisticsDetailsBean>() {
            @Override
            public void onSuccess(LogisticsDetailsBean rsp) {
                showLogistics(rsp);
            }
            public void showLogistics(LogisticsDetailsBean bean){
                List<LogisticsDetailsBean.RowsBean> rowsBeens = bean.getRows();
                // A null list and an empty list both count as no data.
                if (rowsBeens == null || rowsBeens.size() == 0) {
                    LogisticsDetailsActivity.this.loadingLayout.showEmpty();
                } else {
                    LogisticsDetailsActivity.this.loadingLayout.showContent();
                    // The header is overwritten with the shipper name and tracking code returned
                    // by the server, not the values from the intent.
                    LogisticsDetailsActivity.this.mCompanyTv.setText(getString(R.string.delivery_company, bean.getShipper_name()));
                    LogisticsDetailsActivity.this.mOrderNumberTv.setText(getString(R.string.delivery_order_number, bean.getLogistic_code()));
                    LogisticsDetailsActivity.this.mRecyclerViewlist.setAdapter(new LogisticsDetailsAdapter(
                            LogisticsDetailsActivity.this, rowsBeens));
                }
            }
            @Override
            public void onError(Request request, ResponseException e) {
                LogisticsDetailsActivity.this.loadingLayout.showError();
            }
        });
    }

}
