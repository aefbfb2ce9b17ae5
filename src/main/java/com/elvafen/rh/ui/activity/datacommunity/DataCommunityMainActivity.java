/*
 * Shows a village service report: the client managers, an overall satisfaction ring,
 * per-department satisfaction, an equipment status chart and a list of faulty devices, each
 * section stamped with its update date. onCreate binds the views and reads the village id from the
 * application, then loadData requests a DataCommunityBean. Success and error both end in showData,
 * which stops the dialog and refresh indicator and, when there is data, appends views to the
 * containers. A pull-down first clears those containers and then reloads, so each refresh rebuilds
 * the page instead of adding to it. Tapping the satisfaction block opens
 * DegreeOfSatisfactionActivity; tapping a manager either asks before calling or opens the employee
 * detail.
 */
package com.elvafen.rh.ui.activity.datacommunity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DataCommunityBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.ui.view.ColorfulRingProgressView;
import com.elvafen.rh.ui.view.ItemDepartmentLayout;
import com.elvafen.rh.ui.view.chart.engineering.EngineeringChartLayout;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class DataCommunityMainActivity extends BaseActivity {
    @BindView(R.id.ll_container_manager)
    LinearLayout mLlContainerManager;
    @BindView(R.id.progress_operate)
    ColorfulRingProgressView mProgressOperate;
    @BindView(R.id.tv_progress_value)
    TextView mTvProgressValue;
    @BindView(R.id.rl_degree_satisfaction)
    RelativeLayout mRlDegreeSatisfaction;
    @BindView(R.id.ll_department_container)
    LinearLayout mLlDepartmentContainer;
    @BindView(R.id.engineering_chart_layout)
    EngineeringChartLayout mEngineeringChartLayout;
    @BindView(R.id.ll__bottom_container)
    LinearLayout ll__bottom_container;
    @BindView(R.id.ll_container_fault)
    LinearLayout ll_container_fault;

    @BindView(R.id.pull_to_refresh_scroll_view)
    PullToRefreshScrollView mScrollView;
    @BindView(R.id.tv_update_time1)
    TextView tv_update_time1;
    @BindView(R.id.tv_update_time2)
    TextView tv_update_time2;

    /**
     * Order matters: showData matches each project row's name against these four entries by index,
     * 0 to stopRunningCount, 1 to faultCount, 2 to repairCount and 3 to normalCount; a row whose
     * name is none of them is ignored.
     */
    private String[] statusNames = new String[]{"停运", "故障", "检修", "正常"};
    /**
     * Starts empty and is set in onCreate; loadData does nothing while it is empty, and the
     * satisfaction screen receives it as the "village_id" extra.
     */
    private String villageId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before loadData runs at the end of onCreate; appending "" turns whatever
        // getVillageId returns into a string.
        villageId =  ZJHApplication.getInstance().getVillageId()+"";
        // Binding must come before any @BindView field is used, so it precedes setMode and the
        // listeners.
        ButterKnife.bind(this);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is left empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initListeners();
        loadData();
    }

    private void initListeners() {


        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // showData only appends views and sets values, so the containers, ring, percentage
                // and dates are reset first; without this a refresh would list every manager,
                // department and fault twice.
                mLlContainerManager.removeAllViews();
                mLlDepartmentContainer.removeAllViews();
                ll_container_fault.removeAllViews();
                mEngineeringChartLayout.setHasData(false);
                mTvProgressValue.setText("");
                mProgressOperate.setPercent(0);
                tv_update_time1.setText("");
                tv_update_time2.setText("");
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        // Passes the village id on so DegreeOfSatisfactionActivity loads the history of the same
        // village.
        mRlDegreeSatisfaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent();
                mIntent.putExtra("village_id",villageId);
                mIntent.setClass(DataCommunityMainActivity.this, DegreeOfSatisfactionActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("服务报告");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_data_community_main;
    }


    private void loadData() {
        // With no village id no request is made and no loading dialog is shown.
        if (TextUtils.isEmpty(villageId)) {
            return;
        }
        showLoadingDialog();
        // Both outcomes go through showData, which dismisses the dialog and ends the refresh; on
        // error it gets null and stops there, leaving the page as the pull-down cleared it.
        PortBusinessApi.getInstance().getVillageData(villageId, new BusinessCallback<DataCommunityBean>() {
            @Override
            public void onSuccess(DataCommunityBean returnObj) {
                showData(returnObj);
            }

            @Override
            public void onError(Request call, ResponseException responseException) {
                showData(null);
            }
        });
    }

    /**
     * Asks for confirmation in a dialog titled with the number; only the positive button dials,
     * the negative one does nothing.
     */
    private void callPhone(final String phone) {
        ((SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.call, phone))
                .setCanceledOnTouchOutside(true)
                .setPositiveButtonRes(R.string.ok)
                .setNegativeButtonRes(R.string.wrong_click)
                .show())
                .setListener(new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int requestCode) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick(int requestCode) {

                    }
                });
    }

    private void showData(DataCommunityBean bean) {
        // The dialog and refresh indicator are ended before the null check so they also stop after
        // a failed request.
        dismissLoadingDialog();
        // 完成刷新
        mScrollView.onRefreshComplete();


        if (bean == null) { return; }


        // One formatter serves both update dates; it shows only year, month and day in the
        // device's time zone.
        SimpleDateFormat imgTime=new SimpleDateFormat("yyyy-MM-dd");
        /*客户经理集合*/
        List<DataCommunityBean.VillageTeamBean.ManagerBean> managerRows = bean.getVillage_team().getManager();
        // Each manager gets its own inflated row appended to mLlContainerManager; manager is final
        // so the click listeners below can capture it.
        for (int i = 0; i < managerRows.size(); i++) {

            final DataCommunityBean.VillageTeamBean.ManagerBean manager = managerRows.get(i);
            View view = View.inflate(this, R.layout.item_left_customer_satisfaction, null);

            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
            TextView tv_manager_job = (TextView) view.findViewById(R.id.tv_manager_job);

            String IDPhoto = manager.getIDPhoto();
            ImageLoaderUtils.displayImageWithPlaceholder(IDPhoto,iv_icon,R.drawable.default_headicon);
            tv_manager_name.setText(manager.getTruename());
            tv_manager_job.setText(manager.getRoleName());

            view.findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(manager.getUser_phone());
                }
            });

            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent=new Intent();
                    // The user id is sent as a string by appending "".
                    mIntent.putExtra("userId2Employee",manager.getUserID()+"");
                    mIntent.setClass(DataCommunityMainActivity.this, EmployeeInfoDetailActivity.class);
                    startActivity(mIntent);
                }
            });

            mLlContainerManager.addView(view);
        }

        /*满意度*/
        double evaluate_per = bean.getVillage_team().getEvaluate_per();//有小数的百分数
        DecimalFormat df =new DecimalFormat("0.0");
        // Exactly 100 is written as "100%" instead of "100.0%"; other values keep one decimal,
        // e.g. 87.26 gives "87.3%". The ring receives the same number as a float.
        mTvProgressValue.setText( evaluate_per==100?"100%":df.format(evaluate_per)+"%");
        mProgressOperate.setPercent((float) evaluate_per);


        /*部门的list集合*/
        List<DataCommunityBean.VillageTeamBean.DepartmentRowsBean> departmentRows = bean.getVillage_team().getDepartment_rows();
        for (int i = 0; i < departmentRows.size(); i++) {
            DataCommunityBean.VillageTeamBean.DepartmentRowsBean departmentRow = departmentRows.get(i);
            ItemDepartmentLayout itemDepartmentLayout = new ItemDepartmentLayout(this);
            ItemDepartmentLayout.DepartmentData data = new ItemDepartmentLayout.DepartmentData();
            data.name = departmentRow.getDepartment();
            // The department percentage arrives as a string and is parsed to an int, e.g. "85"
            // gives 85.
            data.percent = Integer.parseInt(departmentRow.getEvaluate_per());
            data.employees = new ArrayList<>();

             /*员工的集合*/
            List<DataCommunityBean.VillageTeamBean.DepartmentRowsBean.EmployeeBean> employees = departmentRow.getEmployee();
            // Employees are copied field by field into ItemDepartmentLayout's own EmployeeData
            // objects before setData hands the whole department to the layout.
            for (int j = 0; j < employees.size(); j++) {
                DataCommunityBean.VillageTeamBean.DepartmentRowsBean.EmployeeBean employee = employees.get(j);
                ItemDepartmentLayout.DepartmentData.EmployeeData employeeData = new ItemDepartmentLayout.DepartmentData.EmployeeData();
                employeeData.userId = employee.getUserID();
                employeeData.trueName = employee.getTruename();
                employeeData.roleName = employee.getRoleName();
                employeeData.idPhoto = employee.getIDPhoto();
                data.employees.add(employeeData);
            }

            itemDepartmentLayout.setData(data);
            mLlDepartmentContainer.addView(itemDepartmentLayout);//数据填充布局
        }

        //数据更新时间戳转化成时间
        String update_time1 = bean.getVillage_team().getUpdate_time();
        // update_time holds seconds while Date takes milliseconds, so "1500000000" becomes
        // 1500000000000 ms; the 1000L keeps the product in long arithmetic.
        tv_update_time1.setText("最后数据更新日期:"+imgTime.format(new Date(Long.parseLong(update_time1)*1000L)));

        /*工程图数据*/
        DataCommunityBean.ProjectBean projects = bean.getProject() ;
        List<DataCommunityBean.ProjectBean.RowBean> projectRows = projects.getRow();
        EngineeringChartLayout.ChartDataBean chartDataBean = new EngineeringChartLayout.ChartDataBean();
        // If a status name appears twice, the later row's count overwrites the earlier one; a
        // status with no row keeps ChartDataBean's default value.
        for (int i = 0; i < projectRows.size(); i++) {
            DataCommunityBean.ProjectBean.RowBean row = projectRows.get(i);
            String name = row.getName();
            if (statusNames[0].equals(name)) {//停运
                chartDataBean.stopRunningCount = row.getNum();
            }
            if (statusNames[1].equals(name)) {//故障
                chartDataBean.faultCount = row.getNum();
            }
            if (statusNames[2].equals(name)) {//检修
                chartDataBean.repairCount = row.getNum();
            }
            if (statusNames[3].equals(name)) {//正常
                chartDataBean.normalCount = row.getNum();
            }
        }

        mEngineeringChartLayout.setDataBean(chartDataBean);

        /*空标题隐藏*/
        List<String> failureDevices = projects.getNo_used();
        // The fault heading is hidden when the list is null or empty, so an empty section shows no
        // title.
        findViewById(R.id.tv_title_fault).setVisibility(failureDevices == null || failureDevices.size() == 0? View.GONE: View.VISIBLE);
        //故障设备
        if (failureDevices != null) {
            for (int i = 0; i < failureDevices.size(); i++) {
                String faultText = projects.getNo_used().get(i);
                TextView inflate = (TextView) View.inflate(this, R.layout.item_fault_view_text, null);
                inflate.setText(faultText);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 18 gap above each fault line is not scaled by
                // screen density.
                params.setMargins(0, 18, 0, 0);
                ll_container_fault.addView(inflate, params);
            }
        }

        //数据更新时间戳转化成时间
        String update_time2 = projects.getUpdate_time();
        // The project section carries its own timestamp, converted from seconds the same way as
        // the team one.
        tv_update_time2.setText("最后数据更新日期:"+imgTime.format(new Date(Long.parseLong(update_time2)*1000L)));
    }

}
