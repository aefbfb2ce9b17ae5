/*
 * Lets the user manage home-page dynamics. Each load fetches card dynamics from PortBusinessApi,
 * keeps those not yet received in the dynamics list, and shows them through DynamicAdapter. The
 * adapter gets that same list object once and it is then refilled in place, so
 * notifyDataSetChanged is what makes new data visible. The first load starts in onCreate, and
 * pull-to-refresh repeats it only when a network is available.
 */
package com.elvafen.rh.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.MainCardDynamicBean;
import com.elvafen.rh.db.dao.MainServiceCardDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 主页动态管理
 */
public class HomeDynamicManageActivity extends BaseActivity {

    @BindView(R.id.tv_home_dynamic_descripe)
    TextView mTvHomeDynamicDescripe;
    @BindView(R.id.rcv_home_dynamic_manage)
    RecyclerView mRcvHomeDynamicManage;
    @BindView(R.id.swipe_home_dynamic)
    SwipeRefreshLayout mSwipeHomeDynamic;
    @BindView(R.id.ll_home_dynamic_des)
    LinearLayout mLLNoData;
    @BindView(R.id.view_space)
    View mSpace;

    private DynamicAdapter adapter;
    /**
     * Shared with the adapter by reference; assigning a new list here would leave the adapter
     * holding the old one.
     */
    private List<MainCardDynamicBean> dynamics = new ArrayList<>();

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.home_dynamic_manage);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initRecycler and initRefresh, which both use the bound views.
        ButterKnife.bind(this);
        initRecycler();
        // The first load starts before the refresh listener exists; its callback only touches
        // views and the adapter, which are ready by now.
        loadDynamics();
        initRefresh();
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRcvHomeDynamicManage.setLayoutManager(manager);
        adapter = new DynamicAdapter(this,R.layout.item_home_dynamic_manage,dynamics);
        mRcvHomeDynamicManage.setAdapter(adapter);
    }

    private void initRefresh() {
        mSwipeHomeDynamic.setColorSchemeColors(getResources().getColor(R.color.blue));
        mSwipeHomeDynamic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a network no request is made, so the spinner has to be stopped here or
                // it would keep spinning.
                if(NetworkUtils.isNetworkAvailable(HomeDynamicManageActivity.this)){
                    loadDynamics();
                }else {
                    mSwipeHomeDynamic.setRefreshing(false);
                }
            }
        });
    }

    private void loadDynamics(){
        PortBusinessApi.getInstance().getCardDynamics(new BusinessCallback<List<MainCardDynamicBean>>() {
            @Override
            public void onSuccess(List<MainCardDynamicBean> data){
                showDynamics(data);
            }
            // Keeps only items whose is_receive is 0. If the server returns items but none pass
            // this filter, the empty view is shown and the recycler is emptied.
            private void showDynamics(List<MainCardDynamicBean> data) {
                mSwipeHomeDynamic.setRefreshing(false);
                // A null or empty response shows the empty view but leaves dynamics and the
                // adapter untouched, so rows from a previous load remain in the recycler.
                if(data != null && data.size()>0){
                    showEmptyView(false);
                    mRcvHomeDynamicManage.setVisibility(View.VISIBLE);
                    dynamics.clear();
                    for (MainCardDynamicBean bean:data){
                        if(bean.getIs_receive() == 0){
                            dynamics.add(bean);
                        }
                    }
                    // Example: three items with is_receive 0, 1 and 0 leave two rows, while items
                    // that all have is_receive 1 clear the rows and show the empty view.
                    if(dynamics != null && dynamics.size()>0){
                        adapter.notifyDataSetChanged();
                    }else {
                        adapter.notifyDataSetChanged();
                        showEmptyView(true);
                    }
                }else {
                    showEmptyView(true);
                }

            }

            @Override
            public void onError(Request request , ResponseException e) {
                mSwipeHomeDynamic.setRefreshing(false);
            }
        });
    }

    /**
     * true shows the no-data layout and hides the description and spacer, and false does the
     * reverse; the recycler's visibility is not changed here.
     */
    private void showEmptyView(boolean b) {
        if(b){
            mSpace.setVisibility(View.GONE);
            mTvHomeDynamicDescripe.setVisibility(View.GONE);
            mLLNoData.setVisibility(View.VISIBLE);
        }else {
            mSpace.setVisibility(View.VISIBLE);
            mTvHomeDynamicDescripe.setVisibility(View.VISIBLE);
            mLLNoData.setVisibility(View.GONE);
        }

    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_home_dynamic_manage;
    }

    class DynamicAdapter extends CommonAdapter<MainCardDynamicBean>{

        public DynamicAdapter(Context context, int layoutId, List<MainCardDynamicBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(final ViewHolder holder, List<MainCardDynamicBean> datas, int position) {
            // Reads from the activity's dynamics list, which is the same list object passed to the
            // adapter as datas.
            final MainCardDynamicBean dynamic = dynamics.get(position);
            holder.setText(R.id.tv_dynamic_name, dynamic.getDynamic_name());
            holder.setOnClickListener(R.id.tv_btn_dynamic, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is greyed and made unclickable before the unsubscribe call, and
                    // the row is not removed from dynamics.
                    holder.setTextColor(R.id.tv_btn_dynamic, getResources().getColor(R.color.grey));
                    holder.setBackgroundRes(R.id.tv_btn_dynamic,R.drawable.shape_rectangle_gray);
                    holder.getView(R.id.tv_btn_dynamic).setClickable(false);
                    MainServiceCardDao.getInstance().unsubscribeDynamic(dynamic.getDynamic_no()) ;
                }
            });

        }

    }
}
