/*
 * Drives the parking-space renewal payment screen. onCreate reads the park user id, overdue days
 * and village id from the intent, builds the views, wires the pay button, then fetches the space's
 * details. When the details arrive they fill the header and the grid of fee tiers. Binding tier 0
 * selects it, which sets the amount, loads the wallet balance and computes the new validity
 * period. Paying submits a charge and routes the result to a success page, a POS QR screen or a
 * payment entry activity, and onActivityResult sends each result back into this flow.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CarportMessageBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.QrCodeForPosActivity;
import com.elvafen.rh.ui.view.AggregatePayView;
import com.elvafen.rh.ui.view.dialog.ParkPeyDesDialog;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位充值界面
 */

public class CarParkingPaymentActivity extends BaseActivity {

    /**
     * Adds this screen's title resource after the base class has set up its title builder.
     */
    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.addTitleRes(R.string.card_payment);
    }

    /**
     * Set only by a successful fetch and cleared at the start of each fetch; the pay button,
     * success navigation and period computation all stop while it is null.
     */
    private CarportMessageBean carportMessage;
    private TextView villageNameText;
    private TextView plateText;
    private TextView expireDateText;
    private TextView spareDaysText;
    private TextView spareDaysLabel;
    private RecyclerView.Adapter feeAdapter;
    private RecyclerView feeRecyclerView;
    private AggregatePayView payView;
    private Button payButton;
    private TextView periodText;
    /**
     * Epoch milliseconds computed by updateValidityPeriod for the chosen tier. They feed the
     * overdue dialog, and endTime also feeds the success page and the overdue recount.
     */
    private long startTime;
    private long endTime;
    /**
     * Comes from the intent; 0 means the extra was absent, and then no fetch is made.
     */
    private int parkUserId;
    /**
     * When positive, the header shows overdue days instead of remaining days and the pay button
     * asks for confirmation first. It is recomputed when the success page returns -3.
     */
    private int overtimeDay = 0;

    /**
     * 各充值档位的金额
     */
    private float[] feeMoneys;

    /**
     * Copied from the selected tier in updateValidityPeriod and sent with the charge request.
     */
    private int monthNum;//充值月数

    /**
     * Every holder the adapter has created, in creation order; selection repaints walk this list
     * and compare list index with the selected index.
     */
    private List<FeeViewHolder> holders = new ArrayList<>();
    private int selectedFeeIndex = 0;
    /**
     * The amount charged for the selected tier, set through updateAmounts; it is also shown on the
     * POS screen.
     */
    private float payAmount;
    private float extraAmount = 0.0f;
    private float walletAmount = 0.0f;
    /**
     * Cached wallet balance. While it is 0, each updateAmounts call fetches the wallet again.
     */
    private float walletBalance = 0.0f;
    /**
     * Result of payView.checkPayType; null means no payment type was chosen and the submit is
     * abandoned.
     */
    private String payChannel = null;
    /**
     * Parsed from the charge response and handed to the POS QR screen; if parsing fails, it keeps
     * its previous value.
     */
    private String orderNo;
    //充值详情
    private List<CarportMessageBean.FeeBean> feeList = new ArrayList<>();
    private View container;
    /**
     * Forwarded to the success page as a string.
     */
    private int villageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initPayButton, which uses payButton. The fetch runs last
        // because its callback writes into those views.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            parkUserId = getIntent().getIntExtra("Park_user_id", 0);
            overtimeDay = getIntent().getIntExtra("overtime_day", 0);
            villageId = getIntent().getIntExtra("village_id", 0);
        }
        initViews();
        initPayButton();
        requestCarportInfo();
    }

    /**
     * The amounts, channel, endTime and details are reset before anything else, so a re-fetch
     * never reuses the previous tier's values. The reset happens even when the fetch is then
     * skipped for lack of network or id.
     */
    private void requestCarportInfo() {
        payAmount = 0;
        extraAmount = 0;
        walletAmount = 0;
        walletBalance = 0;
        payChannel = null;
        endTime = 0;
        carportMessage = null;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this,getString(R.string.network_unavailable));
            return;
        }
        if(parkUserId==0){return;}
        showLoadingDialog();
        PortBusinessApi.getInstance().getParkCharge(parkUserId,new BusinessCallback<CarportMessageBean>(){
            @Override
            public void onSuccess(CarportMessageBean carportMessageBean) {
               handleCarportInfo(carportMessageBean);
            }

            // The loading dialog is dismissed before the null/finishing check so it never stays
            // up. The isFinishing guard keeps a late response from filling a closing screen.
            public void handleCarportInfo(CarportMessageBean messageBean){
                dismissLoadingDialog();
                if (messageBean == null||isFinishing()) {
                    return;
                }
                carportMessage = messageBean;
                showCarportInfo();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // Only a toast is shown. carportMessage stays null, so a later tap on pay reports
                // the missing details.
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(),e.getMessage());

            }
        });
    }

    /**
     * The sv_container view is made visible only in showCarportInfo, once details have arrived.
     */
    private void initViews(){
        container = findViewById(R.id.sv_container);
        villageNameText = (TextView) findViewById(R.id.tv_payment_village_name);
        plateText = (TextView) findViewById(R.id.tv_payment_license_plate_number);
        expireDateText = (TextView) findViewById(R.id.tv_payment_expire_date);
        spareDaysText = (TextView) findViewById(R.id.tv_payment_spare_days_number);
        spareDaysLabel = (TextView) findViewById(R.id.tv_spare_days_number);
        periodText = (TextView) findViewById(R.id.tv_payment_period);
        feeRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        payView = (AggregatePayView) findViewById(R.id.car_parking_aggregate_pay);
        payButton = (Button) findViewById(R.id.btn_payment_upload);
        initRecyclerView();
    }

    private void initRecyclerView() {

        // Two fixed columns with vertical scrolling turned off, so the tiers lay out in full
        // inside the page's own scroll container.
        feeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        feeAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated without a parent; each new holder is recorded so later selection
                // changes can repaint it.
                FeeViewHolder holder = new FeeViewHolder(View.inflate(CarParkingPaymentActivity.this, R.layout.item_car_parking_payment, null));
                holders.add(holder);
                return holder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                FeeViewHolder feeHolder = (FeeViewHolder) holder;
                // Binding position 0 also resets the selection to the first tier (see bindFee).
                feeHolder.bindFee(feeList,position);

            }

            @Override
            public int getItemCount() {
                return feeList != null ? feeList.size() : 0;
            }
        };
        feeRecyclerView.setAdapter(feeAdapter);
    }

    private void initPayButton(){
        // Both checks must pass before paying. When the space is overdue, a dialog shows the
        // overdue days and the new period; only confirm submits, and cancel does nothing.
        payButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (carportMessage == null) {
                    ToastUtils.show(CarParkingPaymentActivity.this, "没有获取到详细信息");
                    return;
                }
                if (carportMessage.getFee() == null || carportMessage.getFee().size()==0) {
                    ToastUtils.show(CarParkingPaymentActivity.this, "没有获取到详细信息");
                    return;
                }

                if(overtimeDay>0){
                    ParkPeyDesDialog.Builder builder=new ParkPeyDesDialog.Builder();
                    ParkPeyDesDialog dialog=builder.setExpiredDays(""+overtimeDay).setStartDate(DateUtils2.formatDate(startTime)).setEndDate(DateUtils2.formatDate(endTime)).build();
                    dialog.setOnActionListener(new ParkPeyDesDialog.OnDialogActionListener() {
                        @Override
                        public void onConfirm() {
                            submitPayment();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show(getSupportFragmentManager(),"PayDesDialogBuilder_3");


                }else{
                    submitPayment();
                }

            }
        });
    }

    /**
     * day is the value DateUtils2.daysBetween gives from the day after endTime to now. The park
     * user id is sent under the order_no key. Request code 8 is handled in onActivityResult.
     */
    private void navigateToPaySuccess() {
        if (carportMessage == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long day = DateUtils2.daysBetween(DateUtils2.addDays(endTime, 1), currentTime);
        Intent intent = new Intent(this, CarParkingPaySuccessActivity.class);
        intent.putExtra("carId",carportMessage.getCar_id());
        intent.putExtra("endTime",endTime);
        intent.putExtra("day",day);
        intent.putExtra("fromWhere","carparking");
        intent.putExtra("order_no",carportMessage.getPark_user_id());
        intent.putExtra("village_id",String.valueOf(villageId));
        startActivityForResult(intent,8);
    }


    private void submitPayment(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }

        // The pay view validates the user's choice itself; null here means it rejected the
        // selection.
        payChannel = payView.checkPayType(this);
        if (payChannel == null) {
            return;
        }
        // An empty channel marks a payment with nothing left to pay and a positive wallet part. An
        // empty channel is later routed straight to the success page.
        final String channel = payAmount == 0 && walletAmount > 0 ? "" : payChannel;

        showSubmitDialog(R.string.submiting);
        // The button stays disabled until the request answers, so a second tap cannot send a
        // second charge.
        payButton.setClickable(false);

        PortBusinessApi.getInstance().chargeParkFee(parkUserId + "", walletAmount, channel, monthNum, payAmount, new BusinessCallback<String>(){

            @Override
            public void onSuccess(String charge) {
               handlePaySubmit(charge);

            }

            // The button is re-enabled and the dialog dismissed before the null check, so a null
            // response still restores the screen.
            public void handlePaySubmit(String charge){
                payButton.setClickable(true);
                dismissSubmitDialog();
                if (charge == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(charge);
                    orderNo = jsonObject.optString("order_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Empty or yepay channels need no external step and go straight to success. pospay
                // goes to the QR screen. Any other channel passes the raw charge JSON to a payment
                // entry activity in this package, under request code 1.
                if (TextUtils.isEmpty(channel) || "yepay".equals(channel)) {
                    navigateToPaySuccess();
                }else if ((!TextUtils.isEmpty(channel))&&"pospay".equals(channel)){
                    navigateToPosQr();
                }else {
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void onError(Request call, ResponseException e) {
                // On error the button is re-enabled with no message to the user.
                payButton.setClickable(true);
                dismissSubmitDialog();
            }
        });
    }

    /**
     * 进入POS扫码界面
     */
    private void navigateToPosQr() {

        // Passes the parsed order number and the amount as a string; request code 2 comes back
        // through onActivityResult.
        Intent intent=new Intent(this,QrCodeForPosActivity.class);
        intent.putExtra("order_no",orderNo);
        intent.putExtra("order_money",String.valueOf(payAmount));
        startActivityForResult(intent,2);

    }

    /**
     * Builds {payAmount, 0}, stores it into payAmount and walletAmount, and returns it. When the
     * balance is unknown (0) and a user is logged in, it fetches the wallet first. Otherwise it
     * refreshes the pay view's balance state at once.
     */
    private float[] updateAmounts(float payAmount,float additionalAmount,boolean updateBalance) {

        float[] amounts={payAmount,0};


        this.payAmount = amounts[0];
        this.walletAmount = amounts[1];
        if (walletBalance == 0 && ZJHApplication.getInstance().getLoginInfo() != null) {

            PortBusinessApi.getInstance().getWallet(ZJHApplication.getInstance().getLoginInfo().userID,new BusinessCallback<WalletBean>(){
                @Override
                public void onSuccess(WalletBean walletBean) {
                    handleWallet(walletBean);
                }

                public void handleWallet(WalletBean bean){
                    // The callback reads the payAmount field at reply time, so a tier chosen
                    // meanwhile is reflected in the refresh.
                    walletBalance = bean.getMoney_amount();
                    payView.setBalance(walletBalance);
                    payView.updateBalanceState(CarParkingPaymentActivity.this.payAmount, walletBalance);
                }
                @Override
                public void onError(Request call, ResponseException e) {
                    ToastUtils.show(getApplicationContext(),e.getMessage());

                }
            });
        }else {
            payView.updateBalanceState(this.payAmount, walletBalance);

        }
        return amounts;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the payment entry activity. pay_result "success" opens the success page,
        // "cancel" shows the cancel toast, and any other value shows the failure toast. Only this
        // branch re-enables the pay button.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String result = data.getStringExtra("pay_result");
            switch (result) {
                case "success":
                    navigateToPaySuccess();
                    break;
                case "cancel":
                    ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                    break;
                default:
                    ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                    break;
            }
            payButton.setClickable(true);
        }else if(requestCode==8){
            if(resultCode==-3){
                long currentTime = System.currentTimeMillis();
                long day = DateUtils2.daysBetween(DateUtils2.addDays(endTime, 1), currentTime);
                if(day>0){
                    overtimeDay=(int)day;
                }else {
                    overtimeDay=0;
                }
                requestCarportInfo();

            }else {
                finish();
            }

        }else if(resultCode==RESULT_OK&&requestCode==2){
            // A confirmed POS payment leads to the same success page.
            navigateToPaySuccess();
        }
    }


    private void showCarportInfo() {

        // end_time is a seconds string, so it is multiplied by 1000 before formatting.
        container.setVisibility(View.VISIBLE);
        villageNameText.setText(carportMessage.getVillage_name() == null ? "" : carportMessage.getVillage_name());
        plateText.setText(carportMessage.getCar_id() == null ? "" : carportMessage.getCar_id());
        expireDateText.setText(carportMessage.getEnd_time() == null ? "-" : DateUtils2.formatFullDateTime(Long.valueOf(carportMessage.getEnd_time())*1000));
        // The normal colour and label are set first and then overridden only when the space is
        // overdue, so a re-fetch with overtimeDay 0 restores the normal display.
        spareDaysText.setTextColor(Color.parseColor("#333333"));
        spareDaysText.setText(String.format(getString(R.string.spare_days_no_other),carportMessage.getValid_life() == 0 ? 0 : carportMessage.getValid_life()));
        spareDaysLabel.setText("剩余天数");
        if(overtimeDay>0){
            spareDaysText.setTextColor(Color.parseColor("#F6586E"));
            spareDaysText.setText(overtimeDay+"天");
            spareDaysLabel.setText("过期天数");
        }

        // A missing fee list becomes an empty one, so the grid shows no tiers and feeMoneys has
        // length 0.
        feeList = carportMessage.getFee() == null ? new ArrayList<CarportMessageBean.FeeBean>() : carportMessage.getFee();
        feeMoneys=new float[feeList.size()];
        for(int i=0;i<feeList.size();i++){
            feeMoneys[i]= feeList.get(i).getMoney();
        }
        // The refresh rebinds position 0, and that rebind selects the first tier and computes its
        // amounts and period.
        feeAdapter.notifyDataSetChanged();

    }




    /**
     * 有效期
     */
    private void updateValidityPeriod(){

        // Uses the same guards as the pay button, because selectedFeeIndex indexes the fee list
        // directly.
        if (carportMessage == null) {
            ToastUtils.show(this, "没有获取到详细信息");
            return;
        }
        if (carportMessage.getFee() == null||carportMessage.getFee().size()==0) {
            ToastUtils.show(this, "没有获取到详细信息");
            return;
        }

        CarportMessageBean.FeeBean fee= carportMessage.getFee().get(selectedFeeIndex);
        monthNum = fee.getMonth_num();
        // Falls back to now when no end date exists; otherwise it starts the day after the
        // seconds-based end date. For example, with an end date of March 31 and monthNum 3, the
        // period runs April 1 to June 30.
        startTime = carportMessage.getEnd_time() == null ? System.currentTimeMillis() : DateUtils2.addDays(Long.valueOf(carportMessage.getEnd_time())*1000, 1);
        endTime = DateUtils2.addDays(DateUtils2.addMonths(startTime, monthNum), -1);
        //从到期后的第一天开始，向后推移 month_num 个月再减去 1 天为结束时间
        String startString = DateUtils2.formatDate(startTime);
        String endString = DateUtils2.formatDate(endTime);

        // Both dates are coloured and joined with the separator into one styled string.
        SpannableStringBuilder periodString = new SpannableStringBuilder();


        SpannableString startSpannableString = new SpannableString(startString);
        startSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0088D2")), 0, startSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableString endSpannableString = new SpannableString(endString);
        endSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0088D2")), 0, endSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        periodString.append(startSpannableString);
        periodString.append(" 至 ");
        periodString.append(endSpannableString);
        periodText.setText(periodString);

    }

    private void onFeeSelected(View view) {

        // Guards against taps before any tiers exist, because feeMoneys is indexed below.
        if(feeMoneys==null||feeMoneys.length==0){
            ToastUtils.show(this,"未选择充值金额");
            return;}
        // The tag is the adapter position stored by bindFee.
        selectedFeeIndex= (int) view.getTag();
        for(int i=0;i<holders.size();i++){
            holders.get(i).applySelection(selectedFeeIndex==i);

        }
        // The tier amount goes into updateAmounts, then the period is recomputed from the same
        // index.
        updateAmounts(feeMoneys[selectedFeeIndex],extraAmount,false);
        updateValidityPeriod();

    }


    /**
     * One tile in the fee grid; it paints its own selected state and reports taps to
     * onFeeSelected.
     */
    class FeeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView typeText;

        FeeViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
        }

        public void applySelection(boolean selected) {
            if (selected) {
                // Selected tiles get the highlight colour and check background; others get grey
                // text and a grey frame.
                typeText.setTextColor(Color.rgb(17, 147, 153));
                container.setBackgroundDrawable(ContextCompat.getDrawable(CarParkingPaymentActivity.this, R.drawable.ic_check_choose));
            } else {
                typeText.setTextColor(Color.rgb(188, 187, 187));
                container.setBackgroundDrawable(ContextCompat.getDrawable(CarParkingPaymentActivity.this, R.drawable.shape_round_rect_gray_frame));
            }
        }

        public void bindFee(List<CarportMessageBean.FeeBean> feeData,int position) {
            CarportMessageBean.FeeBean feeBean= feeData.get(position);
           // Each time position 0 is bound, the selection resets to the first tier and its amounts
           // and period are recomputed. This relies on feeMoneys being rebuilt before the adapter
           // refreshes.
           if(position==0){
               for(int i=0;i<holders.size();i++){
                   holders.get(i).applySelection(holders.get(i)==this);
               }
               selectedFeeIndex = 0;
               updateAmounts(feeMoneys[selectedFeeIndex], extraAmount, false);
               updateValidityPeriod();

           }

            // Two decimals always, so a money of 150 for 3 months shows as "150.00元/3个月".
            DecimalFormat decimalFormat=new DecimalFormat("0.00");//保留2位小数
            typeText.setText(decimalFormat.format(feeBean.getMoney())+"元/"+feeBean.getMonth_num()+"个月");
            // onFeeSelected reads this tag as the selected index.
            container.setTag(position);
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFeeSelected(v);
                }
            });
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_car_parking_payment;
    }



}
