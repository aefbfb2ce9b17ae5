/*
 * Shows the logged-in user's property bills, one row per room, and opens a bill detail web page
 * for the tapped room. Bills are fetched in onCreate with the full-screen loading state. They are
 * fetched again with a progress dialog each time the detail screen returns, whatever its result.
 * The title-bar action opens payment history with room id 0 instead of a specific room. Page views
 * are reported between onResume and onPause.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PropertyBillBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.Logger;

import java.util.List;

import okhttp3.Request;

public class PropertyBillActivity extends BaseActivity implements CommonRecyclerView.OnItemClickListener {

    @BindView(R.id.recycler_view)
    CommonRecyclerView recyclerView;

    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private PropertyBillAdapter adapter;

    @Override
    protected int getContentRes() {
        // Layout that must contain the recycler view and loading layout bound by ButterKnife.
        return R.layout.activity_property_bill;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.initTitleBar(0, (String) null, null, getString(R.string.bill_order), 0, 0,
                getString(R.string.payment_history), (String) null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PropertyBillActivity.this,PaymentRecordActivity.class);
                        // Put as an int, which PaymentRecordActivity reads through getIntExtra
                        // because no string extra is present.
                        intent.putExtra("room_id",0);
                        startActivity(intent);
                    }
                }, (View.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupRecyclerView();
        // The first load uses the loading layout rather than a dialog.
        loadBills();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page key as the end call in onPause.
        StatTracker.trackPageStart(this, "me_paybill");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "me_paybill");
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PropertyBillAdapter(this);
        recyclerView.setAdapter(adapter);

        // Converts 12 dp of top spacing to pixels for this screen's density.
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(AndroidUtils.dpToPx((Context) this, 12.0F)));
        recyclerView.setOnItemClickListener(this);
    }


    private void loadBills() {
        fetchBills(false);
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Indexes the adapter data with the clicked position; a null entry is ignored.
        PropertyBillBean propertyBillBean = adapter.getData().get(position);
        if (propertyBillBean == null) {
            return;
        }

        openBillDetail(propertyBillBean.getRoom_id());
    }



    private void openBillDetail(long roomId) {
        Intent intent = new Intent(this, BillDetailWebActivity.class);
        String url = "https://h5.payments.example/wuye/fee/newdetail/" + roomId;
        intent.putExtra("extra_url", url);
        // Request code 1 is what onActivityResult checks to reload the list.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " requestCode= " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, refreshes the list, because only the request code is
        // checked.
        if (requestCode == 1) {
            fetchBills(true);
        }
    }

    /**
     * showProgress picks the indicator: a dialog for reloads, which keeps the current rows
     * visible, or the full loading layout for the first load. Without login info no request is
     * made and the screen keeps its current state.
     */
    private void fetchBills(final boolean showProgress) {
        if (ZJHApplication.getInstance().getLoginInfo() == null) {
            return;
        }
        Long userId = ZJHApplication.getInstance().getLoginInfo().getUserID();

        PortBusinessApi.getInstance().getPropertyBills(userId, new BusinessCallback<List<PropertyBillBean>>() {
            @Override
            public void onSuccess(List<PropertyBillBean> o) {
                handleBills(o);

            }

            @Override
            public void onBefore(Request call) {
                if (showProgress) {
                    showSubmitDialog(R.string.xlistview_header_hint_loading);
                } else {
                    loadingLayout.showLoading();
                }
            }

            public void handleBills(List<PropertyBillBean> propertyBillBeans) {
                if (isFinishing()) {
                    return;
                }
                // A null or empty reply shows the empty state without clearing the adapter.
                if (propertyBillBeans == null || propertyBillBeans.size() == 0) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    adapter.setData(propertyBillBeans);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Skips view updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                loadingLayout.showError();
            }

            @Override
            public void onAfter() {
                if(isFinishing()) {
                    return;
                }
                // Only reloads opened the dialog in onBefore, so only they dismiss it.
                if (showProgress) {
                    dismissSubmitDialog();
                }
            }
        });
    }

}
