/*
 * Confirms a parking-fee payment whose park user id, discount, month count and amount arrive as
 * intent extras. The user picks a pay type: "wx" is the default and is checked on open, and the
 * other choice is "alipay". Confirming asks the server for a charge through chargeParkFee. The
 * returned charge JSON is then handed to this app's WXPayEntryActivity under request code 2.
 * onActivityResult reads "pay_result": on "success" the screen returns RESULT_OK with the same
 * data and closes, and any other value only shows a toast.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.SmoothCheckBox;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

public class PayConfirmActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before that
     * call.
     */
    @BindView(R.id.btn_pay_confirm)
    Button btnPayConfirm;
    @BindView(R.id.rv_buy_ailpay)
    RelativeLayout rv_buy_ailpay;
    /**
     * The view with id rv_buy_balance selects the "wx" pay type in onClick.
     */
    @BindView(R.id.rv_buy_balance)
    RelativeLayout rv_buy_wx;
    @BindView(R.id.ail_pay_scb)
    SmoothCheckBox ailPayScb;
    @BindView(R.id.wx_pay_scb)
    SmoothCheckBox wxPayScb;

    private String parkUserId;
    private int discount;
    private int amountPayable;
    private int monthNum;
    /**
     * The default matches wxPayScb being checked in onCreate. The two must change together.
     */
    private String payType = "wx";


    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.pay_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        wxPayScb.setChecked(true);
        Intent intent = getIntent();
        // A missing extra gives null, which submitPay rejects before any request is sent.
        parkUserId = intent.getStringExtra("park_user_id");
        // Missing int extras default to 0 and are sent to the server as 0.
        discount = intent.getIntExtra("discount", 0);
        monthNum = intent.getIntExtra("month_num", 0);
        amountPayable = intent.getIntExtra("amount_payable", 0);
        bindClicks();
    }

    private void bindClicks() {
        rv_buy_ailpay.setOnClickListener(this);
        rv_buy_wx.setOnClickListener(this);
        btnPayConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two pay rows behave like a radio pair: each sets payType and unchecks the other box.
        switch (v.getId()) {
            case R.id.rv_buy_ailpay:
                payType = "alipay";
                wxPayScb.setChecked(false);
                ailPayScb.setChecked(true);
                break;
            case R.id.rv_buy_balance:
                payType = "wx";
                wxPayScb.setChecked(true);
                ailPayScb.setChecked(false);
                break;
            case R.id.btn_pay_confirm:
                submitPay();
                break;
        }

    }

    /**
     * 提交购买
     */
    public void submitPay() {
        // The checks run in order: network first, then the park user id. The submit dialog only
        // opens once both pass.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        if (TextUtils.isEmpty(parkUserId)) {
            ToastUtils.show(this, "业主车位ID为空");
            return;
        }
        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().chargeParkFee(parkUserId, discount, payType, monthNum, amountPayable, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String res) {
                onPayChargeReceived(res);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissSubmitDialog();
                Log.e("PayConfirmActivity", "onError");
            }

            private void onPayChargeReceived(String chargeJsonString) {
                // A null charge stops here without launching the payment screen.
                if (chargeJsonString == null) {
                    return;
                }

                Intent intent = new Intent();
                String packageName = getPackageName();
                // The component is built from this app's own package name, so it resolves to the
                // WXPayEntryActivity inside this app.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeJsonString);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2);
                dismissSubmitDialog();
            }
        });
    }

    /**
     * 获取支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("pay_result");
                // Java matches case labels regardless of their order, so "cancel" still gets its
                // own toast even though it comes after default. default covers every other result
                // string.
                switch (result) {
                    case "success":
                        ToastUtils.show(this, getResources().getString(R.string.pay_success));
                        // Passes the payment screen's data back unchanged to whichever activity
                        // opened this one.
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                    default:
                        ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                        break;
                    case "cancel":
                        ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                        break;
                }
            }
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_pay_confirm;
    }

}
