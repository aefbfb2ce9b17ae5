/*
 * Opens SelectPayChannelActivity for a balance top-up, passing the money parameter as
 * payment_amount with payment type 1.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.user.wallet.SelectPayChannelActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 余额充值
 */
public class RechargeAction extends BaseBrowserAction {

    public RechargeAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        String money = params.get("money");
        String rechargeType = params.get("recharge");
        openRechargeChannel(money, rechargeType);
    }

    private void openRechargeChannel(String money, String rechargeType) {
        Intent intent = new Intent(activity, SelectPayChannelActivity.class);
        // Type 1 selects the recharge flow, while PaymentTransferAction sends 2. The amount is
        // passed as the raw parameter string, so a missing money parameter arrives as a null
        // extra.
        intent.putExtra("payment_type", 1);
        intent.putExtra("payment_amount", money);
        activity.startActivity(intent);
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }
}
