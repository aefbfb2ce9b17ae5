/*
 * Starts a transfer payment. execute reads money, a URL-encoded reason text, village_id and to_id
 * from the parameters, and decodes the reason as UTF-8. It then opens SelectPayChannelActivity
 * with payment type 2. The sender id is taken from the login info held by the application.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.user.wallet.SelectPayChannelActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 赠礼缴费转账
 */
public class PaymentTransferAction extends BaseBrowserAction {

    public PaymentTransferAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        try {
            String money = params.get("money");
            // URLDecoder turns %XX escapes and + into characters, so text=rent%20due becomes "rent
            // due". UTF-8 support is guaranteed by the Java platform, so the
            // UnsupportedEncodingException branch is never taken.
            String reasonText = URLDecoder.decode(params.get("text"), "UTF-8");
            String villageId = params.get("village_id");
            String toId = params.get("to_id");

            openTransferChannel(money, reasonText, villageId, toId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void openTransferChannel(String money, String reasonText, String villageId, String toId) {
        Intent intent = new Intent(activity, SelectPayChannelActivity.class);
        // Payment type 2 selects the transfer flow; RechargeAction opens the same screen with type
        // 1.
        intent.putExtra("payment_type", 2);
        intent.putExtra("village_id", villageId);
        intent.putExtra("amount", money);
        intent.putExtra("to_id", toId);
        // Precondition: the application must hold login info at this point, because its user id is
        // read directly.
        intent.putExtra("sender_id", ZJHApplication.getInstance().getLoginInfo().getUserID());
        intent.putExtra("reason", reasonText);
        activity.startActivity(intent);
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }
}
