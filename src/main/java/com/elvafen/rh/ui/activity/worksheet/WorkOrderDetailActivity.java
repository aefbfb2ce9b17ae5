/*
 * Shows one work order's description, progress timeline, attached pictures, assigned worker's card
 * and any past evaluation, plus two bottom actions whose meaning changes with the order's state.
 * The order either arrives whole in the intent or is fetched by id through loadDetail. In both
 * paths bindViews runs before bindData, because bindData writes into the views that bindViews
 * looks up. bindViews also reads the status fields and sets actionState, which onClick and the
 * confirm dialog later read to choose between pay, evaluate, complain, reward and delete. Results
 * from the payment and evaluation screens return through onActivityResult, and resultChanged makes
 * both back actions report RESULT_OK to the caller.
 */
package com.elvafen.rh.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BusinessCardBean;
import com.elvafen.rh.bridge.TenementListBean;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.EvaluateServiceActivity;
import com.elvafen.rh.ui.activity.property.PayForActivity;
import com.elvafen.rh.ui.activity.property.PlayTourActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.ui.view.EmployeeInfoView;
import com.elvafen.rh.ui.view.ListViewForScrollView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WorkOrderDetailActivity extends BaseActivity {

    private ListViewForScrollView workOrderListView;
    private TextView descriptionView;
    private TextView reminderView;//上方提示
    private LinearLayout workOrderLayout;

    private View topView;
    TextView leftText;
    TextView rightText;

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    RelativeLayout historyLayout;
    TextView evaluateTimeView;
    TextView evaluateContentView;
    RatingBar evaluateRatingBar;
    LinearLayout detailLayout;
    private EmployeeInfoView employeeInfoView;

    /**
     * Used for reloads and payment. The intent's -1 means no id was passed, and 0 is used when the
     * bean carries no id.
     */
    private Long orderId;
    /**
     * The order on screen, replaced whole by each successful loadDetail.
     */
    private WorkSheetNewBean.RowsBean workSheet;
    /**
     * Rows read by ScheduleAdapter, assigned only when the order has at least one schedule entry.
     */
    private List<WorkSheetNewBean.RowsBean.ScheduleBean> scheduleList;

    /**
     * Set to 1 by showPayAction, 2 by showEvaluateActions and 3 by showRewardActions. It stays 1
     * when updateActionStatus returns early.
     */
    private int actionState = 1;//1-pay, 2-evaluate, 3-delete
    /**
     * Copied from the order in bindViews with null mapped to 0, then tested by updateActionStatus
     * and showEvaluation.
     */
    private Integer handleStatus;
    /**
     * This, serviceType and evaluateStatus are filled only by updateActionStatus, so they remain
     * null when the handle status is 0 or 1.
     */
    private Integer cancelStatus;
    private Integer serviceType;//1-付费服务,0-免费服务
    private Integer evaluateStatus;

    /**
     * Full-size URLs, in the order their picture views were added, handed to the image pager.
     */
    private List<String> imageUrls;
    private List<WorkSheetNewBean.RowsBean.PicturesBean> pictures;
    String currentImageUrl;
    /**
     * Views this screen added to workOrderLayout, kept so loadPictures can remove them before
     * adding a fresh set after a reload.
     */
    private List<ImageView> pictureViews = new ArrayList<>();

    /**
     * Set after a successful payment or an evaluation returning RESULT_OK. The title and back
     * actions then pass RESULT_OK to the caller.
     */
    private boolean resultChanged = false;

    @Override protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.work_order_detail, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same rule as onBackPressed, so both exits report the change identically.
                if(resultChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override protected int getContentRes() {
        return R.layout.work_order_detail;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        workSheet = (WorkSheetNewBean.RowsBean) intent.getSerializableExtra("work_sheet_bean");
        if(workSheet == null) {
            orderId = intent.getLongExtra("order_id", -1);
            // With neither a bean nor an id there is nothing to load, and the views are never
            // bound.
            if(orderId == -1) return;
            loadDetail(orderId);
        }else {
            // An order bean with a null id still binds, using 0 as the id for later payment and
            // reload calls.
            orderId = workSheet.getOrder_id() == null ? 0 : workSheet.getOrder_id();
            bindViews();
            bindData();
        }
    }

    /**
     * Shows the loading dialog, waits, then requests the order. Both callback paths close the
     * dialog, and only a non-null body replaces workSheet and rebinds.
     */
    public void loadDetail(final Long orderId) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second wait runs on a new thread, so the caller is not blocked. The
                    // request is issued only after it.
                    Thread.sleep(1000);
                    PortBusinessApi.getInstance().getWorkOrderDetail(orderId, new BusinessCallback<WorkSheetNewBean.RowsBean>() {
                        @Override
                        public void onSuccess(WorkSheetNewBean.RowsBean result) {
                            handleDetail(result);
                        }

                        public void handleDetail(WorkSheetNewBean.RowsBean bean) {
                            dismissLoadingDialog();
                            if(bean == null) return;
                            workSheet = bean;
                            // A returned order without an id makes the work_detail_delete_view
                            // visible instead of binding the detail views.
                            if(workSheet.getOrder_id() == null) {
                                ((TextView) findViewById(R.id.work_detail_delete_view)).setVisibility(View.VISIBLE);
                            }else {
                                bindViews();
                                bindData();
                            }
                        }

                        @Override
                        public void onError(Request call, ResponseException exception) {
                            // A failed request only closes the dialog and shows no message.
                            dismissLoadingDialog();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requires bindViews to have run, since every view written here is looked up there.
     */
    private void bindData() {
        String orderDescription = workSheet.getOrder_description() == null ? "" : workSheet.getOrder_description();
        descriptionView.setText(orderDescription);
        // Pictures load only inside the branch with schedule entries, so an order with no schedule
        // shows neither timeline nor pictures.
        if(workSheet.getSchedule() == null || workSheet.getSchedule().size() == 0) {
            topView.setVisibility(View.GONE);
        }else {
            topView.setVisibility(View.VISIBLE);
            scheduleList = workSheet.getSchedule();
            ScheduleAdapter adapter = new ScheduleAdapter();
            workOrderListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            loadPictures();
        }
    }

    /**
     * Besides looking up views, this derives the action bar and the evaluation block from the
     * order's status fields.
     */
    private void bindViews() {
        workOrderListView = (ListViewForScrollView) findViewById(R.id.work_order_list_view);
        descriptionView = (TextView) findViewById(R.id.tv_worker_description);
        reminderView = (TextView) findViewById(R.id.tv_top_reminder);
        workOrderLayout = (LinearLayout) findViewById(R.id.layout_work_order);
        workOrderListView.setFocusable(false);
        topView = findViewById(R.id.work_order_top);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftLayout = (LinearLayout) findViewById(R.id.layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        historyLayout = (RelativeLayout) findViewById(R.id.history_work_order);
        evaluateTimeView = (TextView) findViewById(R.id.tv_item_time);
        evaluateContentView = (TextView) findViewById(R.id.tv_item_content);
        evaluateRatingBar = (RatingBar) findViewById(R.id.tv_item_ratingbar);
        detailLayout = (LinearLayout) findViewById(R.id.work_order_detail);
        ((ScrollView) findViewById(R.id.work_detail_scrollView)).setVisibility(View.VISIBLE);
        handleStatus = workSheet.getOrder_handle_status() == null ? 0 : workSheet.getOrder_handle_status();
        WorkSheetNewBean.RowsBean.StarinfoBean starinfoBean = workSheet.getStarinfo();
        // The worker card is filled and shown only when the order names a worker by StarID.
        if(starinfoBean != null && starinfoBean.getStarID() != null) {
            employeeInfoView = (EmployeeInfoView) findViewById(R.id.completer_card);
            bindEmployeeCard(starinfoBean);
        }
        // Must run before showEvaluation, because this call fills evaluateStatus. For handle
        // status 0 or 1 it returns early, and showEvaluation then stops on its null check.
        updateActionStatus();
        //显示评价信息
        showEvaluation();
    }

    private void updateActionStatus() {
        // For handle status 0 or 1 the detail layout is not made visible here, and actionState
        // keeps its value.
        if(handleStatus == 0 || handleStatus == 1) return;
        Integer isComplain;
        detailLayout.setVisibility(View.VISIBLE);
        // Missing service type counts as 0, so an order without one takes the free-service path.
        serviceType = workSheet.getOrder_service_type() == null ? 0 : workSheet.getOrder_service_type();
        evaluateStatus = workSheet.getOrder_evaluate_status() == null ? 0 : workSheet.getOrder_evaluate_status();
        cancelStatus = workSheet.getOrder_cancel_status() == null ? 0 : workSheet.getOrder_cancel_status();
        isComplain = workSheet.getOrder_is_complain();
        isComplain = isComplain == null ? 0 : isComplain;
        detailLayout.setVisibility(View.VISIBLE);
        // Cancellation or a complaint outranks payment state. For example, an unpaid paid order
        // that was cancelled still gets reward and delete, not pay.
        if(cancelStatus == 1 || isComplain == 1) {//either cancel or complaint is true
            showRewardActions();
        }else {
            if(serviceType == 0) {//free service
                showEvaluateOrReward();
            }else {//pay service
                showPayAction();
            }
        }
    }

    /**
     * Fills and shows the past evaluation block, with its rating snapped down to a half star.
     */
    private void showEvaluation() {
        if(handleStatus == null || evaluateStatus == null) return;
        // Handle status 1 or evaluate status 0 means there is no evaluation to show.
        if(handleStatus == 1 || evaluateStatus == 0) return;
        WorkSheetNewBean.RowsBean.EvaluateBean evalBean = workSheet.getEvaluate();
        if(evalBean == null) return;
        evaluateTimeView.setText(evalBean.getEvaluate_create_time() == null ? "" : evalBean.getEvaluate_create_time());
        evaluateContentView.setText(evalBean.getEvaluate_content() == null ? "" : evalBean.getEvaluate_content());
        evaluateRatingBar.setRating(toHalfStarRating(evalBean.getEvaluate_starlevel()));
        historyLayout.setVisibility(View.VISIBLE);
    }

    private void showPayAction() {
        Integer isPayFor = workSheet.getOrder_ispay() == null ? 0 : workSheet.getOrder_ispay();
        // Leaves actionState at 1, so the right button opens payment. The left side shows the
        // price formatted into the service_cost text.
        if(isPayFor == 0) {//no pay info, show pay for action
            actionState = 1;//set state of action
            Float servicePrice = workSheet.getOrder_price() == null ? 0 : workSheet.getOrder_price();
            leftText.setText(String.format(getString(R.string.service_cost), servicePrice));
            rightText.setText(getResources().getString(R.string.pay_for));
            if(serviceType == 1) {
                reminderView.setText(getResources().getString(R.string.paid_service_wait_for));
            }else {
                reminderView.setText(getResources().getString(R.string.freed_service));
            }
        }else {//pay info exists
            showEvaluateOrReward();
        }
    }

    /**
     * Evaluate status 0 offers evaluate and complain. Any other value offers reward and delete.
     */
    private void showEvaluateOrReward() {
        if(evaluateStatus == 0) {//not evaluated yet
            showEvaluateActions();
        }else { //evaluated
            showRewardActions();
        }
    }

    private void showEvaluateActions() {
        rightText.setText(R.string.evaluate);
        leftText.setText(R.string.complain);
        actionState = 2;
        // For paid service the reminder changes only when the paid flag is 1. Otherwise it keeps
        // whatever text it already had.
        if(serviceType == 1) {//付费服务
            Integer isPayFor = workSheet.getOrder_ispay() == null ? 0 : workSheet.getOrder_ispay();
            if(isPayFor == 1) {
                Float servicePrice = workSheet.getOrder_price() == null ? 0 : workSheet.getOrder_price();
                reminderView.setText(String.format(getResources().getString(R.string.paid_service_paid_money), servicePrice));
            }
        }else {//免费服务
            reminderView.setText(R.string.freed_service_wait_for_evaluate);
        }
    }

    private void showRewardActions() {
        leftText.setText(getString(R.string.reward));
        rightText.setText(getString(R.string.delete));
        actionState = 3;
        // A cancelled order hides the reward side, leaving only delete.
        if(cancelStatus == 1) {//已取消
            leftLayout.setVisibility(View.GONE);
            return;
        }
        if(serviceType == 1) {//付费服务
            Integer isPayFor = workSheet.getOrder_ispay() == null ? 0 : workSheet.getOrder_ispay();
            if(isPayFor == 1) {
                Float servicePrice = workSheet.getOrder_price() == null ? 0 : workSheet.getOrder_price();
                reminderView.setText(String.format(getResources().getString(R.string.paid_service_paid_money), servicePrice));
            }
        }else {
            reminderView.setText(R.string.freed_service);
        }
    }

    /**
     * Dispatches on the tapped layout and then on actionState.
     */
    public void onClick(View view){
        String contentString;
        String sureString;
        String cancelString = getResources().getString(R.string.cancel_no);
        switch (view.getId()) {
            case R.id.layout_right:
                switch (actionState) {
                    case 1://pay
                        Intent intent = new Intent(this, PayForActivity.class);
                        intent.putExtra(PayForActivity.EXTRA_PAY_MONEY, workSheet.getOrder_price());
                        intent.putExtra(PayForActivity.EXTRA_PAY_ORDER, orderId);
                        intent.putExtra("order_cate", workSheet.getOrder_cate());
                        intent.putExtra("order_info", getString(R.string.fee_type_worksheet));
                        // Request code 5 is what onActivityResult matches for the payment result.
                        startActivityForResult(intent, 5);
                        break;
                    case 2://evaluate
                        goEvaluate();
                        break;
                    case 3://delete
                        contentString = getResources().getString(R.string.sure_delete_work_order);
                        sureString = getResources().getString(R.string.sure_delete);
                        showConfirmDialog3(contentString, sureString, cancelString);
                        break;
                }
                break;
            case R.id.layout_left:
                Intent intent = new Intent();
                // No branch covers actionState 1, so tapping the left side does nothing while
                // payment is pending.
                switch (actionState) {
                    case 2://complain
                        contentString = getResources().getString(R.string.wait_evaluate_complain);
                        sureString = getResources().getString(R.string.sure_ok);
                        showConfirmDialog3(contentString, sureString, cancelString);
                        break;
                    case 3://reward
                        startTenementChat(intent);
                        break;
                }
                break;
        }
    }

    private void startTenementChat(Intent intent) {
        intent = new Intent(this, PlayTourActivity.class);
        Bundle bundle = new Bundle();
        TenementListBean.TenementBean tenementBean = new TenementListBean.TenementBean();
        // Returns before starting anything when the order names no worker.
        if(workSheet.getStarinfo() == null) return;
        tenementBean.setUser_id(workSheet.getStarinfo().getUserID() + "");
        tenementBean.setUser_photo(workSheet.getStarinfo().getUserPhoto());
        tenementBean.setRole_name(workSheet.getStarinfo().getRole_name());
        // A null or non-numeric flower rate is left unset.
        String flowerRate = workSheet.getStarinfo().getFlower_rate();
        try {
            if(flowerRate != null) tenementBean.setFlower_rate(Double.parseDouble(flowerRate));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tenementBean.setTruename(workSheet.getStarinfo().getTruename());
        bundle.putSerializable("TenementBean", tenementBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void goEvaluate() {
        Intent evaluateIntent = new Intent();
        evaluateIntent.setClass(this, EvaluateServiceActivity.class);
        evaluateIntent.putExtra("detail_bean", workSheet);
        // Request code 1 makes onActivityResult reload the order when the evaluation screen
        // closes.
        startActivityForResult(evaluateIntent, 1);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 5) {//pay for
            if(resultCode == RESULT_OK) {
                // RESULT_OK with no data is ignored silently. RESULT_OK with no pay_result counts
                // as a failure.
                if(data == null) return;
                String payResult = data.getExtras().getString("pay_result");
                if(payResult == null) {
                    ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                    return;
                }
                switch (payResult) {
                    case "success"://支付成功
                        // A successful payment goes straight to the evaluation screen, whose
                        // return then triggers a reload.
                        resultChanged = true;
                        goEvaluate();
                        ToastUtils.show(this, getResources().getString(R.string.pay_success));
                        break;
                    case "cancel"://用户取消
                        ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                        return;
                    default:
                        ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                        break;
                }
            }
        }else if(requestCode == 1) {//evaluate
            if(resultCode == RESULT_OK) resultChanged = true;
            // Reloads whatever the result code, so the screen picks up any change the evaluation
            // screen made.
            loadDetail(orderId);
        }else if(requestCode == 123) {
            // Request code 123 only switches the bar to evaluate and complain.
            showEvaluateActions();
        }
    }

    /**
     * Builds the shared confirm dialog. Its sure button reads actionState when tapped, not when
     * the dialog was opened.
     */
    private void showConfirmDialog3(String contentString, String sureString, String cancelString) {
        final WorkOrderDialog dialog = new WorkOrderDialog(this, contentString, sureString, cancelString);
        dialog.setOnDialogClickListener(new WorkOrderDialog.OnDialogClickListener() {
            @Override public void onClick(View view) {
                switch (view.getId()){
                    case R.id.tv_dialog_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_dialog_sure:
                        // Only actionState 2 and 3 open this dialog, so 2 submits a complaint and
                        // every other value deletes.
                        if(actionState == 2) {
                            submitComplaint();
                        }else {
                            deleteWorkOrder();
                        }
                        break;
                }
            }
        });
        // Must precede show, because show runs the dialog's onCreate, which sets the content view,
        // and Android requires window features to be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        setDialogWidth(dialog);
    }

    /**
     * Stretches the dialog to the full screen width and centres it. It is called after show, once
     * the dialog's window is in use.
     */
    private void setDialogWidth(WorkOrderDialog dialog) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = dialog.getWindow();
        if(window == null) return;
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        lp.width = metrics.widthPixels;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Caches one timeline row's views so recycled rows skip repeated lookups.
     */
    public class ScheduleViewHolder {
        TextView serviceView;
        TextView timeView;
        View topLine;
        View bottomLine;
        ImageView circleView;
    }

    /**
     * Reads scheduleList from the activity, so a list assigned by a later bindData is seen by a
     * newly set adapter.
     */
    private class ScheduleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scheduleList == null ? 0 : scheduleList.size();
        }

        @Override
        public Object getItem(int position) {
            return scheduleList == null ? null : scheduleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            ScheduleViewHolder holder;
            // A new row is inflated and tagged with its holder. A recycled row reuses the holder
            // stored in its tag.
            if(itemView == null) {
                itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.work_order_detail_item, parent, false);
                holder = createScheduleHolder(itemView);
                itemView.setTag(holder);
            }else {
                holder = (ScheduleViewHolder) itemView.getTag();
            }
            bindScheduleItem(position, holder);
            return itemView;
        }
    }

    private ScheduleViewHolder createScheduleHolder(View view) {
        ScheduleViewHolder holder = new ScheduleViewHolder();
        holder.serviceView = (TextView)view.findViewById(R.id.tv_item_service);
        holder.timeView = (TextView)view.findViewById(R.id.tv_item_time);
        holder.topLine = view.findViewById(R.id.view_top);
        holder.bottomLine = view.findViewById(R.id.view_bottom);
        holder.circleView = (ImageView)view.findViewById(R.id.img_item__now_circle);
        return holder;
    }

    /**
     * Both branches set every styled attribute, so a recycled row carries no style from its
     * previous position.
     */
    private void bindScheduleItem(int position, ScheduleViewHolder holder) {
        WorkSheetNewBean.RowsBean.ScheduleBean bean = scheduleList.get(position);
        if(bean == null) return;
        String itemContent = bean.getSchedule_content() == null ? "" : bean.getSchedule_content();
        holder.serviceView.setText(itemContent);
        String itemTime = bean.getCreate_time() == null ? "" : bean.getCreate_time();
        holder.timeView.setText(itemTime);
        // The first entry is highlighted only when there are several. For example, with 3 entries,
        // row 0 is bold with a white top line, row 1 has grey lines, and row 2 has a white bottom
        // line.
        if(position == 0 && scheduleList.size() > 1) {//selected style
            holder.serviceView.setTextColor(ContextCompat.getColor(this, R.color.norm_black));
            holder.serviceView.getPaint().setFakeBoldText(true);
            holder.timeView.setTextColor(ContextCompat.getColor(this, R.color.norm_black));
            holder.topLine.setBackgroundResource(R.color.white);
            holder.bottomLine.setBackgroundResource(R.color.color_EEEEEE);
            holder.circleView.setImageResource(R.drawable.img_circular_blue_selected);
        }else {//non selected style
            holder.serviceView.getPaint().setFakeBoldText(false);
            // A single entry uses the normal style with both lines white, since position 0 is also
            // the last position.
            if(scheduleList.size() == 1) {
                holder.topLine.setBackgroundResource(R.color.white);
            }else {
                holder.topLine.setBackgroundResource(R.color.color_EEEEEE);
            }
            if(position == scheduleList.size() - 1) {
                holder.bottomLine.setBackgroundResource(R.color.white);
            }else {
                holder.bottomLine.setBackgroundResource(R.color.color_EEEEEE);
            }
            holder.circleView.setImageResource(R.drawable.img_circular_green_noraml);
            holder.serviceView.setTextColor(ContextCompat.getColor(this, R.color.norm_somber));
            holder.timeView.setTextColor(ContextCompat.getColor(this, R.color.text_third));
        }
    }

    /**
     * Checks the network first, then deletes by the order's id. On success the body is ignored and
     * the screen closes with RESULT_OK.
     */
    public void deleteWorkOrder() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().deleteWorkOrder(workSheet.getOrder_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                WorkOrderDetailActivity.this.finish();//删除工单成功
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), exception.getMessage());
            }
        });
    }

    public void submitComplaint() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        showLoadingDialog();
        // The complaint is sent with the logged-in user's id and this order's id. Success closes
        // the screen with RESULT_OK, and failure shows the error message.
        Long userID = ZJHApplication.getInstance().getLoginInfo().getUserID();
        Long worksheetID = workSheet.getOrder_id();
        PortBusinessApi.getInstance().convertWorkOrder(worksheetID, userID, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                WorkOrderDetailActivity.this.finish();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), exception.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title back action.
        if(resultChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Copies the worker fields into a BusinessCardBean and shows the card. The mobile number goes
     * through String.valueOf.
     */
    private void bindEmployeeCard(WorkSheetNewBean.RowsBean.StarinfoBean bean) {
        BusinessCardBean cardBean = new BusinessCardBean();
        cardBean.setIDPhoto(bean.getIDPhoto());
        cardBean.setRolename(bean.getRole_name());
        cardBean.setSex(bean.getSex());
        cardBean.setStarlevel(bean.getStarlevel());
        cardBean.setTruename(bean.getTruename());
        cardBean.setUserMobile(String.valueOf(bean.getUserMobile()));
        cardBean.setUid(bean.getUserID());
        employeeInfoView.setBusinessCardBean(cardBean);
        employeeInfoView.setVisibility(View.VISIBLE);
    }

    private void loadPictures() {
        // Removes the views from an earlier bind first, so a reload does not stack duplicate
        // pictures.
        for(ImageView view : pictureViews) workOrderLayout.removeView(view);
        pictureViews.clear();
        if(workSheet.getPictures() == null || workSheet.getPictures().size() <= 0) return;
        pictures = workSheet.getPictures();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width minus 120 px matches the 60 px left and right margins set in
        // addPictureView.
        int specHeight = metrics.widthPixels - 120;
        imageUrls = new ArrayList<>();
        for(int i = 0; i < pictures.size(); i++) {
            // Pictures lacking either size are skipped, because their height cannot be computed.
            if(pictures.get(i).getWidth() == null || pictures.get(i).getHeight() == null) continue;
            final int position = i;
            // The click opens the pager at this picture's index in the order's picture list.
            addPictureView(specHeight, i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePager(position);
                }
            });
        }
    }

    private ImageView addPictureView(int specHeight, int i) {
        ImageView imageView = new ImageView(getApplicationContext());
        // Height keeps the picture's aspect ratio at the fixed display width, e.g. width 720 px
        // screen gives specHeight 600; a 1000x500 picture gets 600*500/1000 = 300. The check in
        // loadPictures skips a picture when either size is null.
        int imageHeight = specHeight * pictures.get(i).getHeight() / pictures.get(i).getWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(specHeight, imageHeight);
        lp.setMargins(60, 0, 60, 20);
        workOrderLayout.addView(imageView);
        pictureViews.add(imageView);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClickable(true);
        ImageLoaderUtils.displayImageWithPlaceholder(pictures.get(i).getUrl(), imageView, R.drawable.moren_rectangle);
        addImageUrl(i);
        return imageView;
    }

    /**
     * Removes every "_thumb" from the URL so the pager gets the full-size image. For example,
     * "a_thumb.jpg" becomes "a.jpg".
     */
    private void addImageUrl(int i) {
        if (pictures.get(i) == null) return;
        if (pictures.get(i).getUrl().contains("_thumb")) {
            currentImageUrl = pictures.get(i).getUrl().replace("_thumb", "");
        } else {
            currentImageUrl = pictures.get(i).getUrl();
        }
        imageUrls.add(currentImageUrl);
    }

    private void openImagePager(int position) {
        // Intent extras need an array, so the list is copied into one.
        String[] urlArray = imageUrls.toArray(new String[imageUrls.size()]);
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urlArray);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    // rounds the rating down to the nearest half star
    private float toHalfStarRating(Float starRating) {
        float rating = starRating == null ? 0 : starRating;
        // The int cast and integer division by 10 leave the whole-star part. For example, 3.7
        // gives 37 / 10 = 3, and 3.2 also gives 3.
        float definiteRating = (int)Math.floor(rating * 10) / 10;
        float maxRating = (float)(0.5 + (double)definiteRating);
        // 3.7 is not below 3.5, so it returns 3.5, while 3.2 is below 3.5, so it returns 3.0.
        return rating < maxRating ? definiteRating : maxRating;
    }
}
