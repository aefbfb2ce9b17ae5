/*
 * Opens QrCodeForPosActivity for an order, passing order_no and order_money from the parameters.
 * It starts the screen for a result, so the host activity receives the outcome in
 * onActivityResult.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.property.QrCodeForPosActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 *  先扫二维码再缴费接口
 *			order_no 订单号
 *			order_money 订单金额
 *
 */
public class QrCodePosAction extends BaseBrowserAction {

    /**
     * Set by execute and read by openQrCodePage, so openQrCodePage must run after execute.
     */
    private String orderNo;

    public QrCodePosAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        orderNo = params.get("order_no");

        openQrCodePage();
    }

    private void openQrCodePage() {
        Intent intent = new Intent(activity, QrCodeForPosActivity.class);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("order_money", params.get("order_money"));
        // Request code 7 identifies this result in the host's onActivityResult. TempPayAction uses
        // 6 for its payment screen, so the two codes must stay distinct.
        activity.startActivityForResult(intent, 7);
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }

}
