/*
 * Lets the user rate a finished work order and submit either a plain evaluation or a paid one that
 * carries flowers. The order comes in the intent as a serialized bean, or as an id that is fetched
 * from the server. Only after a bean is present does bindDetail fill the views and attach the
 * edit, plus/minus and confirm listeners. The toolbar's right button calls submitEvaluation with
 * the two rating views' stars and flowers. The confirm button calls submitPaidEvaluation with the
 * rating bar score and flower count; when payRequired is set, it passes the server's charge string
 * to a payment activity and finishes once that activity reports success.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.WorkSheetNewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.user.wallet.BuyFlowerActivity;
import com.elvafen.rh.ui.fragments.CustomSimpleDialogFragment;
import com.elvafen.rh.ui.view.ActivityRatingWorkView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ToastUtils;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.NetworkUtils;

import java.text.DecimalFormat;

import okhttp3.Request;

public class EvaluateServiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The order being rated: null until it is read from the intent or loaded by loadWorksheet, and
     * read by every bind method afterwards.
     */
    private WorkSheetNewBean.RowsBean detailBean;
    private ImageView worksheetImg;//工单图片
    private TextView handleTimeView;//工单处理时间
    private TextView worksheetDesc;//工单描述
    private TextView expressView;//工单物品描述

    /**
     * Copied from detailBean in bindDetail. It stays 0 until then, and both submit methods refuse
     * to run while it or starId is 0.
     */
    private long orderId;//工单ID
    private long starId;//服务大师ID

    private ActivityRatingWorkView workerRatingView;
    private ActivityRatingWorkView housekeeperRatingView;
    private EditText suggestionEdit;
    private TextView wordsCountView;
    /**
     * Last text of suggestionEdit, written by its watcher; stays null if the user never types, and
     * submitEvaluation passes that null on.
     */
    private String suggestion;

    private TextView nameView;
    private ImageView starAvatarView;
    private TextView roleView;
    private TextView scoreView;
    private TextView flowerFeeView ;
    private RatingBar ratingBar;
    private EditText encourageEdit;

    private Button confirmButton ;
    private RadioGroup payGroup ;
    private TextView payNumberView ;
    private ImageView minusView ;
    private ImageView addView ;
    private TextView payAmountView ;
    private TextView commentSizeView ;
    /**
     * Set in onSaveInstanceState and cleared in onResume, so showBuyFlowerDialog can skip showing
     * a fragment after state has been saved.
     */
    private boolean  paused = false ;
    /**
     * True while the flower count is above 0; the paid submission's success callback uses it to
     * choose between starting payment and finishing.
     */
    private boolean  payRequired = false  ;
    @Override
    protected int getContentRes() {
        return R.layout.activity_evaluate_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            SoftKeyboardAdjuster.attach(this);
        }
        // Must run before bindDetail, which writes into the views looked up here.
        initViews();

        // A bean extra wins. Otherwise the "order_id" string is parsed with Long.valueOf, which
        // throws on non-numeric text, and an empty or missing id returns with nothing bound and no
        // listeners attached.
        detailBean = (WorkSheetNewBean.RowsBean) getIntent().getSerializableExtra("detail_bean");
        if(detailBean == null){
            String orderId = getIntent().getStringExtra("order_id");
            if(TextUtils.isEmpty(orderId)) return ;
            loadWorksheet(Long.valueOf(orderId));
        }else {
            bindDetail();
        }
    }

    private void bindDetail() {
        initRatingViews();
        setListeners();

        String orderImageUrl = detailBean.getOrder_thumbpic();
        String orderDesc = detailBean.getOrder_description();
        Long orderHandleTime = detailBean.getOrder_handle_time();
        WorkSheetNewBean.RowsBean.StarinfoBean starInfo = detailBean.getStarinfo() ;
        // Reset to 0 and left there when star info or its id is null, which later blocks both
        // submissions.
        starId = 0 ;
        if(starInfo != null){
            starId = (null == starInfo.getStarID()) ? 0 : detailBean.getStarinfo().getStarID();
        }
        orderId = detailBean.getOrder_id();

        if(!TextUtils.isEmpty(orderImageUrl)){
            ImageLoaderUtils.displayImageWithPlaceholder(orderImageUrl,worksheetImg,R.drawable.ic_gongdan_moren);
        }if(!TextUtils.isEmpty(orderDesc)){
            worksheetDesc.setText(orderDesc);
        }
        // The express text is shown only when order_isexpress is non-zero; 0 hides the view
        // entirely.
        if(detailBean.getOrder_isexpress() == 0){
            expressView.setVisibility(View.GONE);
        }else{
            expressView.setVisibility(View.VISIBLE);
            expressView.setText(detailBean.getOrder_express());
        }
        // The handle time is in seconds and is scaled to milliseconds for formatting, e.g.
        // 1500000000 becomes 1500000000000. A value of 0 leaves the view's layout text in place.
        if(0 != orderHandleTime){
            String time = DateUtils2.formatDateTimeWithSeconds(orderHandleTime*1000);
            handleTimeView.setText(time);
        }
        bindStarInfo();
    }

    @SuppressLint("StringFormatMatches")
    private void bindStarInfo() {
        // The bar starts at 5 to match the "5.0" written below. The listener keeps scoreView equal
        // to the bar's float value, and submitPaidEvaluation later parses the score back out of
        // that text.
        ratingBar.setRating(5.0f);
        if (detailBean != null && detailBean.getStarinfo() != null) {
            nameView.setText(detailBean.getStarinfo().getTruename());
            roleView.setText(detailBean.getStarinfo().getRole_name());
            scoreView.setText("5.0");
            // The flower rate string from star info fills the service_flower_fee format;
            // changeFlowerCount parses the same string as a float.
            flowerFeeView.setText(String.format(getString(R.string.service_flower_fee),detailBean.getStarinfo().getFlower_rate()));

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    scoreView.setText("" + rating);
                }
            });


            String userPhotoUrl = detailBean.getStarinfo().getUserPhoto() ;
            ImageLoaderUtils.displayImageWithPlaceholder(userPhotoUrl,starAvatarView, R.drawable.icon_morentouxiang_80pt);
        }

    }


    /**
     * 获取工单详情
     */
    public void loadWorksheet(Long orderId) {
        // Dismissed in both callbacks, so the dialog never outlives the request.
        showLoadingDialog();
        PortBusinessApi.getInstance().getWorkOrderDetail(orderId, new BusinessCallback<WorkSheetNewBean.RowsBean>() {
            @Override
            public void onSuccess(WorkSheetNewBean.RowsBean data) {
                onDetailLoaded(data);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }

            public void onDetailLoaded(WorkSheetNewBean.RowsBean data){
                dismissLoadingDialog();
                // A null result leaves the screen unbound, the same as a missing intent extra.
                if(data == null) return ;
                detailBean = data ;
                bindDetail();
            }

        });
    }

        /**
     * 设置监听
     */
    private void setListeners() {
        suggestionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                suggestion = s.toString();
                // Remaining characters are 100 minus the length, e.g. 30 typed characters show
                // "70/100"; the text turns red only when exactly 100 are typed.
                int wordsCount = 100 - suggestion.length();
                wordsCountView.setText(wordsCount + "/100");
                if (wordsCount == 0) {
                    wordsCountView.setTextColor(Color.RED);
                }
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 means add; changeFlowerCount treats every other mode, such as the 2 used
                // for minus, as remove.
                changeFlowerCount(1) ;
            }
        });

        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFlowerCount(2) ;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer.parseInt(payNumberView.getText().toString()) ;
                // The confirm button always takes the paid path. Whether payment actually starts
                // depends on payRequired, which follows the flower count.
                submitPaidEvaluation();
            }
        });

        encourageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts trimmed text. Past 50 it writes back the first 50 trimmed characters,
                // which fires this watcher again and then shows "50/50".
                String text = encourageEdit.getText().toString().trim() ;

                int nb = text.length() ;
                commentSizeView.setText(nb  + "/50");
                // 超过50字时截断
                if (nb >50) {

                    encourageEdit.setText(text.substring(0, 50));

                }
            }
        });
    }

    /**
     * mode 1 adds one flower and any other mode removes one, with a floor of 0. The button label
     * and payRequired follow the new count. The amount is count times flower_rate to two decimals,
     * for example 3 at rate 1.5 shows "4.50元". Without star info there is no rate and nothing
     * changes.
     */
    private void changeFlowerCount(int mode) {
        if (detailBean.getStarinfo() == null) return ;
        // The count lives only in the label text, so the label has to hold an integer before the
        // first tap.
        int base = Integer.parseInt(payNumberView.getText().toString()) ;
        int change ;
        if(mode == 1){
            change = base + 1 ;
        }else {
            change = base - 1 ;
            // Removing from 0 stays at 0 instead of going negative.
            if(change <= 0){
                change = 0 ;
            }
        }

        // The count decides both the button label and whether confirm leads to payment.
        if(change <= 0 ){
            confirmButton.setText(getString(R.string.btn_suer_comfir));
            payRequired = false ;
        }else {
            confirmButton.setText(getString(R.string.btn_suer_comfir_and_pay));
            payRequired = true ;
        }

        payNumberView.setText("" + change);
        // Assumes the flower rate parses as a float. Otherwise this throws on every +/- tap.
        float rate = Float.parseFloat(detailBean.getStarinfo().getFlower_rate()) ;
        DecimalFormat dl = new DecimalFormat( "0.00" );
        String amount = dl.format(change * rate) ;
        payAmountView.setText(amount + "元");
    }


    /**
     * 带鲜花评价
     */
    private void submitPaidEvaluation() {
        // No request is made when the network is down, so the confirm button stays clickable.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络无法连接,请稍后再评价");
            return;
        }

        if (starId == 0 || orderId == 0) {
            ToastUtils.show(this, "参数不正确,请稍后再评价");
            Toast.makeText(this, "参数不正确,请稍后再评价", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        // Any checked id other than rb_wx, including no selection, sends "alipay".
        String channel = payGroup.getCheckedRadioButtonId() == R.id.rb_wx ? "wx" : "alipay" ;
        String content =  encourageEdit.getText().toString().trim();
        long flowersNum =  Long.parseLong(payNumberView.getText().toString()) ;
        // The float score is truncated, e.g. "4.5" becomes 4; any rating below 1 becomes 0 and is
        // rejected below.
        int score = (int)Float.parseFloat(scoreView.getText().toString()) ;

        if(0 == score ){
            ToastUtils.show(this, R.string.evaluate_can_not_for_zero);
            dismissLoadingDialog();
            return ;
        }

        // Disabled to prevent duplicate submits. It is re-enabled on error, on a success without
        // payment, or when a payment result returns with RESULT_OK.
        confirmButton.setClickable(false);


        // The second score and second flower count are sent as 0 here; only submitEvaluation fills
        // both.
        PortBusinessApi.getInstance().evaluateWorkOrder(orderId, starId , score ,0, content, flowersNum, 0L, channel,new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onChargeReceived(data);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), "评价失败!");
                confirmButton.setClickable(true);
            }

            public void onChargeReceived(final String charge){
                dismissLoadingDialog();
                dismissSubmitDialog();
                // On success the payload is treated as a charge string and handed to the payment
                // activity, and onActivityResult handles the outcome under request code 9.
                if(payRequired){
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The payment activity is addressed by class name inside this app's own
                    // package, not by an action, and the charge rides under a fixed extra key.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                    startActivityForResult(intent, 9);
                }else{
                    ToastUtils.show(getApplicationContext(), "评价成功!", Toast.LENGTH_LONG);
                    confirmButton.setClickable(true);
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });




    }
    /**
     * 提交评价
     */
    private void submitEvaluation() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "网络无法连接,请稍后再评价");
            return;
        }

        // Listeners for the toolbar button are set in initViews, so this check also stops
        // submissions made before any order is bound.
        if (starId == 0 || orderId == 0) {
            ToastUtils.show(this, "参数不正确,请稍后再评价");
            Toast.makeText(this, "参数不正确,请稍后再评价", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog();

        // Null or empty text is sent as it is; any other text is trimmed.
        String content = TextUtils.isEmpty(suggestion) ? suggestion : suggestion.trim();
        long flowersNum1 = workerRatingView.getFlowerNumber();
        int score1 = workerRatingView.getRatingStar();
        long flowersNum2 = housekeeperRatingView.getFlowerNumber();
        int score2 = housekeeperRatingView.getRatingStar();

        // Both the worker and the housekeeper need at least one star before the request is sent.
        if( score1 == 0 || score2 == 0){
            ToastUtils.show(this, R.string.evaluate_can_not_for_zero);
            dismissLoadingDialog();
            return;
        }

        // An empty channel and no payment step: a success only shows a toast, sets RESULT_OK and
        // finishes.
        PortBusinessApi.getInstance().evaluateWorkOrder(orderId, starId , score1 , score2 , content, flowersNum1 ,flowersNum2 ,"",new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onChargeReceived(data);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();


                // Server code 110110 offers a route to buying flowers, 110109 asks the user to
                // change the count, and any other code shows a generic failure.
                if (e.getCode() == 110110) {
                    showBuyFlowerDialog();
                } else if(e.getCode() == 110109) {
                    ToastUtils.show(getApplicationContext(), "您的锤子余额不足,请修改锤子数量!");
                }else {
                    ToastUtils.show(getApplicationContext(), "评价失败!");
                }

            }

            public void onChargeReceived(final String charge){

                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), "评价成功!", Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();

            }

        });

    }


    /**
     * 初始化布局控件
     */
    private void initViews() {
        worksheetImg = (ImageView) findViewById(R.id.iv_activity_evaluate_service_worksheet_img);
        handleTimeView = (TextView) findViewById(R.id.tv_activity_evaluate_service_worksheet_calendar);
        worksheetDesc = (TextView) findViewById(R.id.tv_activity_evaluate_serviceg_worksheet_desc);

        workerRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_activity_evaluate_service_worksheet_worker);
        housekeeperRatingView = (ActivityRatingWorkView) findViewById(R.id.wsrv_activity_evaluate_service_worksheet_housekeeper);
        suggestionEdit = (EditText) findViewById(R.id.et_activity_evaluate_service_worksheet_suggestion);
        wordsCountView = (TextView) findViewById(R.id.tv_activity_evaluate_service_worksheet_words_counts);
        expressView =  (TextView) findViewById(R.id.tv_activity_evaluate_service_worksheet_middle);

        // Attached here rather than in setListeners, so these two buttons work even while no order
        // is bound.
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_evaluate_name);
        starAvatarView = (ImageView) findViewById(R.id.iv_evaluate_head);
        roleView = (TextView) findViewById(R.id.tv_evaluate_role);
        scoreView = (TextView) findViewById(R.id.tv_evaluate_core);

        payNumberView = (TextView) findViewById(R.id.txt_pay_number);
        flowerFeeView = (TextView) findViewById(R.id.tv_evaluate_flower_fee);
        payAmountView = (TextView) findViewById(R.id.txt_pay);
        commentSizeView = (TextView) findViewById(R.id.tv_evaluate_comment_size);
        confirmButton = (Button)findViewById(R.id.btn_pay_confirm);
        payGroup = (RadioGroup)findViewById(R.id.rg_pay);
        addView  = (ImageView)findViewById(R.id.iv_add);
        minusView  = (ImageView)findViewById(R.id.iv_minus);
        encourageEdit = (EditText) findViewById(R.id.edit_encourage) ;

        ratingBar = (RatingBar)findViewById(R.id.rb_evaluate_start);
    }

    private void initRatingViews() {
        // Both views start at 0 flowers and 5 stars; only the worker view gets the star's ID
        // photo, and only when star info exists.
        workerRatingView.setFlowerNumber(0);
        workerRatingView.setRatingStar(5);
        if(detailBean.getStarinfo() != null) workerRatingView.setRoundIcon(detailBean.getStarinfo().getIDPhoto());

        housekeeperRatingView.setFlowerNumber(0);
        housekeeperRatingView.setRatingStar(5);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                submitEvaluation();
                break;
            case R.id.ib_back:
                finish() ;
                break ;
        }
    }

    /**
     * 提示充值锤子
     */
    private void showBuyFlowerDialog() {
        String message = getResources().getString(R.string.flower_not_enough_buy_now);
        String confirmText = getResources().getString(R.string.go_to_buy);
        String cancelText = getResources().getString(R.string.do_it_later);
        CustomSimpleDialogFragment dialog = new CustomSimpleDialogFragment(message, confirmText, cancelText);
        dialog.setButtonListener(new CustomSimpleDialogFragment.ButtonListener() {
            @Override
            public void onConfirm() {

                // Opens the purchase screen flagged as coming from a reward page; the evaluation
                // is not resubmitted afterwards.
                Intent i = new Intent(EvaluateServiceActivity.this, BuyFlowerActivity.class);
                i.putExtra("from_reward_page", true);
                startActivity(i);

            }

            @Override
            public void onCancel() {
            }
        });
        // Showing a dialog fragment after state is saved makes the fragment manager throw, so the
        // prompt is dropped while paused.
        if (!paused) dialog.show(getSupportFragmentManager(), "dialog");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // With RESULT_OK the data intent is expected to carry a "pay_result" string. "success"
            // finishes the screen with RESULT_OK, "cancel" and any other value show a toast, and
            // the user stays on the screen.
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                ToastUtils.show(getApplicationContext(), "评价成功!", Toast.LENGTH_LONG);
                setResult(RESULT_OK);
                finish();
            } else {
                if ("cancel".equals(result)) {
                    ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                }
            }
            // Runs for every RESULT_OK outcome, so the user can submit again after a cancelled or
            // failed payment.
            confirmButton.setClickable(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the window from saved state until the next onResume, when committing fragments is
        // not allowed.
        paused = true ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag so the buy-flower dialog can show again.
        paused = false ;
    }

}
