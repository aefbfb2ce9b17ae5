/*
 * Pays a wallet recharge or a reward through a channel the user picks. Tapping confirm disables
 * the button. If the network is up, it reads the channel from the pay view and sends a recharge or
 * reward request, chosen by the "payment_type" extra. The shared callback passes the returned
 * charge string to an in-app payment screen started for a result. onActivityResult reads
 * "pay_result" and routes the user: a reward success goes to the dynamic or reward-success screen,
 * and a recharge success shows a dialog that leads to the wallet. The confirm button is turned
 * back on when there is no network, when the request fails, and on each payment result.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.activity.rewardpunish.RewardSuccessActivity;
import com.elvafen.rh.ui.view.AggregatePayView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * Lets the user pick a pay channel and pays either a wallet recharge or a reward.
 */
public class SelectPayChannelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values expected in the "payment_type" extra; any other value, including the default 0, makes
     * submitPayment send no request.
     */
    private static final int PAYMENT_RECHARGE = 1;
    private static final int PAYMENT_REWARD = 2;
    /**
     * Links startActivityForResult in handleCharge to the request-code check in onActivityResult.
     */
    private static final int REQUEST_CODE_PAYMENT = 0;

    @BindView(R.id.charge_aggregate_pay)
    AggregatePayView mAggregatePayView;

    @BindView(R.id.btn_pay_confirm)
    Button mPayConfirm;
    /**
     * Read once in initData, then used both to pick the request and to route the payment result.
     */
    private int paymentType;
    /**
     * Set from the intent when a request is sent, so the recharge success dialog shows the amount
     * that was submitted.
     */
    private String amount;
    /**
     * Replaced by the pay view's choice in submitPayment before either request reads it.
     */
    private String payChannel = "wx";

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_payment_channel;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.pay_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initListeners();
    }

    private void initData() {
        ButterKnife.bind(this);
        if (getIntent() != null)
            paymentType = getIntent().getIntExtra("payment_type", 0);
    }

    private void initListeners() {
        mPayConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay_confirm) {
            // Disabled before submitting so repeated taps cannot start a second payment; each path
            // that ends the attempt turns it back on.
            mPayConfirm.setClickable(false);
            submitPayment();
            StatTracker.trackEvent(this, "me_wallet_rechargenow_recharge_pay", null);

        }
    }

    public void submitPayment() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            mPayConfirm.setClickable(true);
            return;
        }
        // The channel is read at submit time, so a change made in the pay view just before
        // confirming is used.
        payChannel = mAggregatePayView.checkPayType(this);
        switch (paymentType) {
            case PAYMENT_RECHARGE:
                payRecharge();
                break;
            case PAYMENT_REWARD:
                payReward();
                break;
        }
    }

    /**
     * Shared by both requests; on success the server's charge string is passed on to the payment
     * screen.
     */
    private BusinessCallback<String> payCallback = new BusinessCallback<String>() {
        @Override
        public void onSuccess(String data) {
            handleCharge(data);
        }

        public void handleCharge(String data) {
            if (data == null) {
                return;
            }
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The payment screen is addressed by class name under this app's own package, as
            // packageName plus ".wxapi.WXPayEntryActivity", not by a class reference.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            // The charge travels under this fixed extra key; the outcome comes back to
            // onActivityResult with REQUEST_CODE_PAYMENT.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            dismissSubmitDialog();

        }

        @Override
        public void onError(Request call, ResponseException exception) {
            // A failed request closes the progress dialog and allows another attempt.
            dismissSubmitDialog();
            mPayConfirm.setClickable(true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; every result re-enables the confirm button.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("pay_result");
                switch (result) {
                    case "success":
                        // For a reward, a caller village id that matches a cached cottage leads to
                        // the dynamic screen; an empty or missing cache, or no match, leads to the
                        // reward-success screen.
                        if (paymentType == PAYMENT_REWARD) {
                            List<CottageBean> cottages = VillageCottageService.getInstance().getCottages();
                            if (cottages != null && cottages.size() > 0 && isVillageMatched(cottages)) {
                                goToDynamic();
                            } else {
                                goToRewardSuccess();
                            }
                        } else if (paymentType == PAYMENT_RECHARGE) {
                            showSuccessDialog();
                            StatTracker.trackEvent(this, "me_wallet_rechargenow_recharge_pay_success", null);

                        } else {
                            ToastUtils.show(this, getResources().getString(R.string.pay_success));
                            // Returns the payment screen's data to the caller before closing.
                            setResult(RESULT_OK, data);
                            finish();
                        }
                        break;
                    case "cancel":
                        ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                        break;
                    default:
                        ToastUtils.show(this, getResources().getString(R.string.pay_failure));
                        break;
                }
            }
            mPayConfirm.setClickable(true);
        }
    }

    private void showSuccessDialog() {
        // The dialog shows the amount field set by payRecharge; only its positive button has an
        // action.
        SimpleDialogFragment dialog = (SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle("充值成功")
                .setMessage("您已成功充值" + amount + "元")
                .setPositiveButtonRes(R.string.confirm)
                .show();
        dialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int buttonId) {
                goToMyWallet();
            }

            @Override
            public void onNegativeClick(int buttonId) {

            }
        });

    }

    /**
     * 判断前一页面获取的id与VillageCottageService里面的小区是否匹配
     */
    private boolean isVillageMatched(List<CottageBean> cottages) {
        // A missing intent, a missing extra and an empty string all map to village id 0, which
        // then matches only a cottage whose id is 0.
        final String id = getIntent() == null ? "" : getIntent().getStringExtra("village_id");
        long villageId = TextUtils.isEmpty(id) ? 0 : Long.valueOf(id);
        for (CottageBean cottage : cottages) {
            // Returns on the first matching cottage, so duplicate ids make no difference.
            if (cottage.getVillageID() == villageId) {
                return true;
            }
        }
        return false;
    }

    private void goToRewardSuccess() {
        Intent intent = new Intent(this, RewardSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToMyWallet() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        // If MyWalletActivity is already in the task, CLEAR_TOP closes every activity above it,
        // this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    private void goToDynamic() {
        ToastUtils.show(getApplicationContext(), R.string.praise_ok);
        Intent intent = new Intent(this, DynamicActivity.class);
        // Same CLEAR_TOP handling as goToMyWallet, applied to DynamicActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void payReward() {
        Intent rewardIntent = getIntent();
        // All reward fields come from the launching intent; sender_id defaults to 0 when it is
        // absent.
        String villageID = rewardIntent.getStringExtra("village_id");
        amount = rewardIntent.getStringExtra("amount");
        String toID = rewardIntent.getStringExtra("to_id");
        long senderID = rewardIntent.getLongExtra("sender_id", 0);
        String reason = rewardIntent.getStringExtra("reason");
        // The progress dialog opened here is closed by the callback, in handleCharge or onError.
        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().rewardPay(villageID, amount, toID, senderID, reason, payChannel, payCallback);
    }

    private void payRecharge() {
        // A recharge needs only the amount and the channel; the amount is kept for the success
        // dialog.
        amount = getIntent().getStringExtra("payment_amount");
        showSubmitDialog(R.string.submiting);
        PortBusinessApi.getInstance().walletPay(amount, payChannel, payCallback);
    }
}
