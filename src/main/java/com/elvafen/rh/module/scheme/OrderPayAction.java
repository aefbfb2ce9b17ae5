/*
 * Pays an order described by the params. It maps action to a payment way, then sends that with
 * order_no and an optional type through PortBusinessApi.payOrder. The loading dialog shown before
 * the request is dismissed on both success and error. Balance payment ("pay_yepay") ends in place
 * with a toast and, on a commodity detail page, a success result. The other ways hand the returned
 * charge string to the app's WXPayEntryActivity with request code 3.
 */
package com.elvafen.rh.module.scheme;

import android.content.ComponentName;
import android.content.Intent;

import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class OrderPayAction extends BaseBrowserAction {

    public OrderPayAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show(activity,"网络不可用");
        }

        activity.showLoadingDialog();

        HashMap<String, String> paramMap = new HashMap<>();
        String action = params.get("action");
        String payWay = null;
        // Maps action values to payment ways, for example "pay_wx" to "wx" and "pay_ali" to
        // "alipay". An unrecognised action leaves payWay null, and null is still put under
        // order_pay_way.
        switch (action) {
            case "pay_ali":
                payWay = "alipay";
                break;
            case "pay_wx":
                payWay = "wx";
                break;
            case "pay_yepay":
                payWay = "yepay";
                break;
        }

        paramMap.put("order_pay_way", payWay);
        paramMap.put("order_no", params.get("order_no"));

        // type is forwarded only when the key exists in params.
        if (params.containsKey("type")) {
            paramMap.put("type", params.get("type"));
        }

        PortBusinessApi.getInstance().payOrder(paramMap, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String o) {
                handleResult(o);
            }

            public void handleResult(String s) {
                activity.dismissLoadingDialog();
                // The check uses contains rather than equals, so any action string that includes
                // pay_yepay counts as balance payment.
                if (params.get("action").contains("pay_yepay")) {
                    ToastUtils.show(activity, "支付成功");
                    if (activity instanceof CommodityDetailWebActivity) {
                        ((CommodityDetailWebActivity) activity).loadPayResult(true);
                    }
                } else {
                    Intent intent = new Intent();
                    String packageName = activity.getPackageName();
                    // The entry activity is named from the running package name plus
                    // ".wxapi.WXPayEntryActivity", so it resolves inside this application.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi" +
                            ".WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", s);
                    // The outcome reaches the activity's onActivityResult under request code 3.
                    activity.startActivityForResult(intent, 3);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                activity.dismissLoadingDialog();
                // Only balance payment reports failure back to the page. The other ways just
                // dismiss the dialog.
                if (params.get("action").contains("pay_yepay")) {
                    if (activity instanceof CommodityDetailWebActivity) {
                        ((CommodityDetailWebActivity) activity).loadPayResult(false);
                    }
                }
            }
        });
    }


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }


}
