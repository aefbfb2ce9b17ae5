/*
 * Lists the logged-in user's houses for property certification. Tapping a row opens
 * BindPropertyActivity for that house with request code 88. onCreate binds views, sets up the list
 * and fetches the houses through getCheckHouses. A successful detail result either closes this
 * page, when launched with an "action" extra, or refreshes the list. Leaving, by the title back or
 * the system back, either returns RESULT_OK to an "action" caller or opens MainActivity.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UserHouseBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.payment.UserHouseAdapter;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;
import com.elvafen.rh.utils.AndroidUtils;
import com.elvafen.rh.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PropertyCertifyActivity extends BaseActivity implements CommonRecyclerView.OnItemClickListener {
    @BindView(R.id.recycler_view)
    CommonRecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private UserHouseAdapter adapter;
    /**
     * Mirrors the last non-empty response so the whole list can be passed to the detail screen
     * along with the tapped position.
     */
    private List<UserHouseBean> houses = new ArrayList<>();

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.property_certification, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    private void exitPage() {
        // A caller that passed "action" gets that same intent back with RESULT_OK. Otherwise the
        // app returns to MainActivity.
        if (getIntent() != null && getIntent().getStringExtra("action") != null) {
            Intent intent1 = getIntent();
            intent1.putExtra("action", getIntent().getStringExtra("action"));
            setResult(RESULT_OK, intent1);
            finish();
        } else {
            Intent mainIntent = new Intent(PropertyCertifyActivity.this, MainActivity.class);
            // Arriving from password setup opens MainActivity on the Mine page and tells it where
            // the user came from.
            if (getIntent().getBooleanExtra("from_settingpwd", false)) {
                mainIntent.putExtra("from_where", "IdentityAuthenticationActivity");
                mainIntent.putExtra("show_page_index", MainActivity.PAGE_MINE);
            }
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // exitPage sets the result before the default back handling finishes the screen.
        exitPage();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        //所有的登录及之前的页面都要关闭掉
        ZJHApplication.getInstance().finishLoginActivities();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new UserHouseAdapter(this);
        recyclerView.setAdapter(adapter);
        // Adds a 12dp top gap above each item, converted to pixels for the device.
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(AndroidUtils.dpToPx((Context) this, 12.0F)));
        recyclerView.setOnItemClickListener(this);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_bill;
    }

    private void loadData() {
        // The first load uses the in-layout loading state instead of a dialog.
        loadHouses(false);
    }

    @Override
    public void onItemClick(int position, View clickedView) {
        UserHouseBean bean = adapter.getData().get(position);
        // A null entry ignores the tap, so only real houses open the detail screen.
        if (bean == null) return;

        openHouseDetail(position);
    }

    private void openHouseDetail(int position) {
        Intent intent = new Intent(this, BindPropertyActivity.class);
        // Sends the full list, its size and the tapped index so the detail screen can show that
        // house within the set.
        intent.putExtra("user_house_bean", (Serializable) houses);
        intent.putExtra("size", houses.size());
        intent.putExtra("position", position);  //当前item角标
        intent.putExtra("action", getIntent().getStringExtra("action"));
        // The caller's "action" and "from_settingpwd" values are passed on so the detail screen
        // can apply the same exit rules.
        intent.putExtra("from_settingpwd", getIntent().getBooleanExtra("from_settingpwd", false));
        intent.putExtra("property_certify", true);
        startActivityForResult(intent, 88);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " requestCode= " + requestCode + " resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK and an "action" extra, the certification flow is done and this page
        // closes. Every other outcome reloads the list with a dialog, because the houses may have
        // changed.
        if (requestCode == 88) {
            if (resultCode == RESULT_OK && getIntent() != null && getIntent().getStringExtra("action") != null) {
                finish();
            } else {
                loadHouses(true);
            }
        }
    }

    private void loadHouses(final boolean showDialog) {
        // Without login info nothing is requested and the layout stays in its current state.
        if (ZJHApplication.getInstance().getLoginInfo() == null) return;

        //查询客户端所有房产信息
        PortBusinessApi.getInstance().getCheckHouses(new BusinessCallback<List<UserHouseBean>>() {

            @Override
            public void onBefore(Request request) {
                // Reloads use a modal dialog over the existing list. The first load uses the
                // layout's loading view.
                if (showDialog) {
                    showSubmitDialog(R.string.xlistview_header_hint_loading);
                } else {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onSuccess(List<UserHouseBean> userHouseBeen) {
                // Callbacks can arrive after the page starts closing, so each one stops early and
                // leaves the views alone.
                if (isFinishing()) return;

                // An empty or null result shows the empty state and leaves houses holding its
                // previous contents.
                if (userHouseBeen == null || userHouseBeen.size() == 0) {
                    loadingLayout.showEmpty();
                    return;
                }

                houses.clear();
                houses.addAll(userHouseBeen);
                loadingLayout.showContent();

                adapter.setData(userHouseBeen);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) return;

                loadingLayout.showError();
            }

            @Override
            public void onAfter() {
                if (isFinishing()) return;

                // Only reloads opened the dialog, so only they dismiss it here.
                if (showDialog) {
                    dismissSubmitDialog();
                }
            }
        });
    }
}
