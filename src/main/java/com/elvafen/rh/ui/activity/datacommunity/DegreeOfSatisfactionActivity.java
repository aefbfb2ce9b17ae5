/*
 * Charts a village's satisfaction over time: one line for the whole village and one line per
 * department. onCreate binds the views, turns pull-to-refresh off, takes the village id from the
 * "village_id" extra set by DataCommunityMainActivity, and loads once. getVillageSatisfaction
 * returns a list of SatisfactionBean; entries with dept_id 0 feed the single-line chart, and every
 * other entry becomes one series of the multi-line chart, named by dept_name and coloured from
 * chartColors.
 */
package com.elvafen.rh.ui.activity.datacommunity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.LinearChartBean;
import com.elvafen.rh.bridge.SatisfactionBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.chart.linear.LinearType;
import com.elvafen.rh.ui.view.chart.linear.ManyLinearChartView;
import com.elvafen.rh.ui.view.chart.linear.SingleLinearChartView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DegreeOfSatisfactionActivity extends BaseActivity {

    /**
     * Five series colours, handed out to departments in list order by showData.
     */
    private int[] chartColors = new int[]{
            Color.rgb(0x37, 0x98, 0xFE),
            Color.rgb(0x28, 0xC1, 0x71),
            Color.rgb(0xEF, 0x82, 0x00),
            Color.rgb(0x8A, 0x31, 0xDC),
            Color.rgb(0x20, 0xC7, 0xB9)
    };
    /*绑定数据*/
    @BindView(R.id.line_chart_user_overview_1)
    SingleLinearChartView mSingleLinearChartView;
    @BindView(R.id.line_chart_user_overview_2)
    ManyLinearChartView mManyLinearChartView;
    @BindView(R.id.scroll_view)
    PullToRefreshScrollView mScrollView;
    /**
     * Comes only from the intent extra; it is passed to the request as it stands, without an
     * emptiness check.
     */
    private String villageId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_degree_of_satisfaction;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("服务满意度");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Mode.DISABLED turns pulling off, so the listener set in initRefresh is registered but a
        // pull does not reach it.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        villageId = getIntent().getStringExtra("village_id");
        initRefresh();
        loadData();
    }

    private void initRefresh() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    private void loadData() {
        showLoadingDialog();
        PortBusinessApi.getInstance().getVillageSatisfaction(villageId, new BusinessCallback<List<SatisfactionBean>>() {
            @Override
            public void onSuccess(List<SatisfactionBean> returnObj) {
                showData(returnObj);
            }

            @Override
            public void onError(Request call, ResponseException responseException) {
                showData(null);
            }
        });
    }

    private void showData(List<SatisfactionBean> satisfactionBeanList) {
        // The refresh indicator and dialog are ended first so they also stop on an error (null) or
        // an empty list, which leave both charts unchanged.
        mScrollView.onRefreshComplete();
        dismissLoadingDialog();
        if (satisfactionBeanList == null || satisfactionBeanList.size() == 0) {
            return;
        }
        List<LinearChartBean> chartList1 = new ArrayList<>();
        List<List<LinearChartBean>> chartList2 = new ArrayList<>();


        // The arrays have one slot for each entry whose dept_id is not 0, i.e. for each department.
        int deptCount = 0;
        for (SatisfactionBean bean : satisfactionBeanList) {
            if (bean.getDept_id() != 0) {
                deptCount++;
            }
        }
        int[] colors = new int[deptCount];
        String[] valueType = new String[deptCount];
        // j advances only for department entries, so colors[j], valueType[j] and chartList2.get(j)
        // always describe the same department.
        int j = 0;
        for (int i = 0; i < satisfactionBeanList.size(); i++) {
            SatisfactionBean satisfactionBean = satisfactionBeanList.get(i);
            List<SatisfactionBean.RowsBean> beanRows = satisfactionBean.getRows();
            List<LinearChartBean> chartList3 = new ArrayList<>();
            // Every row of an entry with dept_id 0 goes into the single-line chart; each point
            // takes num as a Float, count_date as its label and ext as a string.
            if (satisfactionBean.getDept_id() == 0) {
                for (int k = 0; k < beanRows.size(); k++) {
                    SatisfactionBean.RowsBean rowsBean = beanRows.get(k);
                    LinearChartBean linearChartBean = new LinearChartBean(Float.valueOf(rowsBean.getNum()), rowsBean.getCount_date(), rowsBean.getExt() + "");
                    chartList1.add(linearChartBean);
                }
            } else {
                for (int k = 0; k < beanRows.size(); k++) {
                    SatisfactionBean.RowsBean rowsBean = beanRows.get(k);

                    LinearChartBean linearChartBean = new LinearChartBean(Float.valueOf(rowsBean.getNum()), rowsBean.getCount_date(), rowsBean.getExt() + "");
                    chartList3.add(linearChartBean);
                }

                chartList2.add(chartList3);

                // The first five departments take the palette in order; after that the colour is
                // picked by the list index i modulo five. Example: with the overall entry first,
                // the sixth department has j=5 and i=6, so it gets chartColors[1].
                if (j <= chartColors.length - 1) {
                    colors[j] = chartColors[j];
                } else {
                    colors[j] = chartColors[i % chartColors.length];
                }
                valueType[j] = satisfactionBean.getDept_name();
                j++;
            }
        }

        // 总体满意度
        if (chartList1.size() > 0) {
            // A chart is filled only when it has points, and invalidate makes it redraw with the
            // new data.
            mSingleLinearChartView.setData(chartList1, LinearType.PERCENTAGE);
            mSingleLinearChartView.invalidate();
        }

        // 各部门满意度
        if (chartList2.size() > 0) {
            mManyLinearChartView.setData(chartList2, valueType, colors, LinearType.PERCENTAGE);
            mManyLinearChartView.invalidate();
        }
    }
}
