/*
 * Pays a property fee bill described by the params. handle copies bid, channel, money, village_id
 * and room_name into fields, then pay routes by channel. "alipay" and "wx" post a JSON
 * PaymentRequest on a background AsyncTask and pass the returned charge to WXPayEntryActivity with
 * request code 2. "balance" calls PortBusinessApi.balancePay and, on success, opens the parking
 * pay success screen with request code 8. The fields must be filled before the balance callback
 * reads them. Nothing happens when there is no login info or the channel is unrecognised.
 */
package com.elvafen.rh.module.scheme;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PaymentRequest;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.property.park.CarParkingPaySuccessActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyFeePayAction extends BaseBrowserAction {

    /**
     * These fields are refilled from params on each handle call. The balance success callback
     * reads room_name, money and village_id from them afterwards.
     */
    private String bid;
    private String channel;
    private String money;
    private String villageId;
    private String roomName;

    public PropertyFeePayAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        bid = params.get("bid");
        channel = params.get("channel");
        money = params.get("money");
        villageId = params.get("village_id");
        roomName = params.get("room_name");
        pay(bid);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public void pay(String bid) {
        // Null login info stops the payment silently, with no message.
        if (ZJHApplication.getInstance().getLoginInfo() != null) {

            if ("alipay".equals(channel)) {
                new PaymentTask().execute(new PaymentRequest(bid, "alipay"));
            } else if ("wx".equals(channel)) {
                new PaymentTask().execute(new PaymentRequest(bid, "wx"));
            } else if ("balance".equals(channel)) {
                payBalance(bid);
            }
        }
    }

    /**
     * The network post runs off the main thread. onPreExecute and onPostExecute run on the main
     * thread, which is why the dialog is shown and dismissed there.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Integer, String> {

        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog();
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            String data = null;
            PaymentRequest paymentRequest = pr[0];
            // Gson turns the request's fields into the JSON POST body.
            String json = new Gson().toJson(paymentRequest);

            // create payment bid on business
            try {
                // Any exception from the post is caught below and leaves data null.
                data = postJson("https://h5.community.example/pay/property_fee", json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            onPayResult(data);
        }

        protected void onPayResult(String data) {
            activity.dismissLoadingDialog();
            // A null result means the post failed. The dialog is already gone and nothing else is
            // shown.
            if (data == null) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                // Any reply carrying errorCode is treated as an error and returns before the
                // payment screen. Codes without a case show nothing. 200009 offers a dialog whose
                // positive button reloads the page.
                if (jsonObject.has("errorCode")) {
                    switch (jsonObject.optInt("errorCode")) {
                        case 200002:
                            ToastUtils.show(activity, "第三方支付系统错误");
                            break;
                        case 200009:
                            // The positive button reloads the page so the changed bill is shown.
                            // The negative button does nothing more than close the dialog.
                            activity.showConfirmDialog("提示", "账单发生变化，请刷新页面", false, R.string.refresh_immediately, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int which) {
                                    activity.reloadPage();
                                }

                                @Override
                                public void onNegativeClick(int which) {

                                }
                            });
                            break;
                        case 100001:
                            ToastUtils.show(activity, "参数错误");
                            break;
                    }
                    return;
                }
            } catch (JSONException e) {
                // A reply that is not JSON is reported to the user and stops before any payment
                // screen opens.
                e.printStackTrace();
                ToastUtils.show(activity, "数据格式错误");
                return;
            }

            // Reaching this point means the reply parsed as JSON without errorCode. It is passed
            // whole as the charge.
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi" +
                    ".WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            // The outcome reaches the activity's onActivityResult under request code 2.
            activity.startActivityForResult(intent, 2);
        }
    }


    /**
     * The call blocks the calling thread until the response arrives, so it belongs in
     * doInBackground. The body is read once, as a string.
     */
    private static String postJson(String url, String json) throws IOException {
        okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().url(url).post(body).build();
        return OkHttpManager.getInstance().getClient().newCall(request).execute().body().string();
    }

    /**
     * orderNo is the bid that pay received.
     */
    private void payBalance(final String orderNo) {

        PortBusinessApi.getInstance().balancePay(orderNo, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String o) {
                handleResult(o);
            }

            public void handleResult(String s) {
                // Only a null reply opens the success screen. Any non-null string is dropped
                // without a message.
                if (s == null) {
                    Intent intent = new Intent(activity, CarParkingPaySuccessActivity.class);
                    intent.putExtra("fromWhere", "wuyepay");
                    intent.putExtra("order_no", orderNo);
                    intent.putExtra("room_name", roomName);
                    intent.putExtra("money", money);
                    intent.putExtra("village_id", villageId);
                    activity.startActivityForResult(intent, 8);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // The ResponseException message is shown to the user as it is.
                ToastUtils.show(activity, e.getMessage());
            }
        });

    }
}
