/*
 * Shows the wallet balance and starts a recharge. onResume fetches the balance each time the
 * screen returns. The recharge button validates the typed amount and hands it, still as text, to
 * the pay channel screen.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.bridge.WalletOverviewBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * 我的余额: shows the wallet balance and recharges it through SelectPayChannelActivity
 * (payment_type 1). With JUMP_TO_PAY_PAGE the recharge amount field takes the focus at once.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    public static final String JUMP_TO_PAY_PAGE = "JUMP_TO_PAY_PAGE";

    private TextView balanceText;
    private EditText amountEdit;
    private Button rechargeButton;

    @Override
    protected int getContentRes() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.my_wallet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balanceText = (TextView) findViewById(R.id.my_wallet_balance_tv);
        amountEdit = (EditText) findViewById(R.id.my_wallet_recharge_amount_et);
        rechargeButton = (Button) findViewById(R.id.my_wallet_recharge_btn);
        rechargeButton.setOnClickListener(this);
        // The focus request happens only when the caller sets the flag; by default the field is
        // not focused.
        if (getIntent() != null && getIntent().getBooleanExtra(JUMP_TO_PAY_PAGE, false)) {
            amountEdit.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a recharge finished in SelectPayChannelActivity shows here.
        loadWalletOverview();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_wallet_recharge_btn) {
            String amount = amountEdit.getText().toString().trim();
            // Empty, non-numeric and non-positive amounts stop here with the hint toast.
            if (!isValidAmount(amount)) {
                ToastUtils.show(this, R.string.recharge_amount_hint);
                return;
            }
            StatTracker.trackEvent(this, "me_wallet_rechargenow", null);
            Intent intent = new Intent(this, SelectPayChannelActivity.class);
            intent.putExtra("payment_type", 1);
            // The trimmed text is passed as typed, not the parsed number.
            intent.putExtra("payment_amount", amount);
            startActivity(intent);
        }
    }

    private boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        try {
            // For example, "0.01" passes; "0", "-5" and "NaN" fail because none of them is greater
            // than 0, and "abc" fails by the exception.
            return Float.parseFloat(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void loadWalletOverview() {
        // Without a network the balance keeps its last shown value.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            return;
        }
        PortBusinessApi.getInstance().getWalletOverview(0L, 10, new BusinessCallback<WalletOverviewBean>() {
            @Override
            public void onSuccess(WalletOverviewBean response) {
                // Late responses, and responses without a balance, leave the text as it is.
                if (isFinishing() || response == null || response.getBalance() == null) {
                    return;
                }
                try {
                    // A numeric balance is shown with two decimals, for example "12.5" becomes
                    // "12.50", formatted in the default locale. A non-numeric balance is shown
                    // raw.
                    balanceText.setText(String.format("%.2f", Float.valueOf(response.getBalance())));
                } catch (NumberFormatException e) {
                    balanceText.setText(response.getBalance());
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // The failure message is shown through the application context.
                ToastUtils.show(getApplicationContext(), exception.getMessage());
            }
        });
    }
}
