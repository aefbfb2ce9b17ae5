/*
 * Pays a temporary parking fee. execute reads channel, village_id, car_id and pay_money, rejects a
 * zero or unparsable amount with a toast, and otherwise runs TempPayTask when login info exists.
 * The task shows the loading dialog, posts the scheme parameters as a form on a background thread
 * through postPayRequest, then parses the JSON reply on the main thread. errorCode 0 with empty
 * data means payment is complete. Non-empty data is a charge handed to the payment entry activity
 * under request code 6.
 */
package com.elvafen.rh.module.scheme;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PaymentRequest;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	临时停车缴费接口
 *
 */
public class TempPayAction extends BaseBrowserAction {

    /**
     * These fields are filled by execute and later read by postPayRequest on the worker thread, so
     * execute must run first.
     */
    private String channel;
    private String villageId;
    private String carId;
    private String payMoney;

    public TempPayAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        channel = params.get("channel");
        villageId = params.get("village_id");
        carId = params.get("car_id");
        payMoney = params.get("pay_money");
        float amount;
        try {
            // Float.valueOf throws NullPointerException for a missing pay_money and
            // NumberFormatException for text such as "abc"; both cases fall back to 0.
            amount = Float.valueOf(payMoney);
        } catch (NullPointerException | NumberFormatException e) {
            amount = 0;
        }
        // Zero, whether parsed or defaulted, stops here with a toast; for example pay_money=0.00
        // parses to 0.0 and is rejected.
        if (amount == 0) {
            ToastUtils.show(activity, "订单支付金额不正确，请重新刷新！");
        } else {
            payNow();
        }
    }

    public void payNow() {
        // Without login info nothing is sent and no message is shown.
        if (ZJHApplication.getInstance().getLoginInfo() != null) {
            new TempPayTask().execute();
        }
    }

    /**
     * 发送支付记录
     * @throws IOException
     */
    private String postPayRequest(String url) throws IOException {
        // car_id arrives URL-encoded and is decoded once before posting, so A%2CB becomes A,B.
        String carIds = URLDecoder.decode(carId, "UTF-8");
        // A balance channel is renamed yepay for the server. This overwrites the field itself, so
        // any later call sees yepay.
        if ("balance".equals(channel)) {
            channel = "yepay";
        }
        FormBody.Builder paramsBody = new FormBody.Builder();
        // Every parameter except car_id and pay_type is copied unchanged. The decoded car_id and
        // the mapped channel are added below instead, so neither key is sent twice.
        for (String key : params.keySet()) {
            if(!key.equals("car_id") && !key.equals("pay_type")) {
                paramsBody.add(key, params.get(key));
            }
        }
        FormBody formBody = paramsBody
                .add("car_id", carIds)
                .add("pay_type", channel)
                .build();
        Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = OkHttpManager.getInstance().getClient().newCall(request);
        // This is a blocking network call, which is why only TempPayTask's doInBackground invokes
        // it. The response body is read fully into a string.
        String body = call.execute().body().string();
        return body;
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }

    class TempPayTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            activity.showLoadingDialog();
        }
        @Override
        protected String doInBackground(PaymentRequest... pr) {
            String data = null;
            try {
                // Any network or decoding failure is printed and turned into a null result.
                data = postPayRequest("https://api.community.example/v1/park/carport/temp_pay");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute(String data) {
            activity.dismissLoadingDialog();
            // A null result from a failed request ends here, with the dialog already dismissed and
            // no message shown.
            if (data == null) {
                return;
            }
            try {
                JSONObject resp = new JSONObject(data);
                // A reply without errorCode is ignored without feedback.
                if(resp.has("errorCode")){
                    int errorCode = resp.optInt("errorCode");
                    switch (errorCode) {
                        case 0:
                            String charge = resp.optString("data");
                            // optString returns an empty string rather than null for a missing
                            // key, so the emptiness check is what detects absent data. The success
                            // dialog's confirm button finishes the host activity.
                            if (charge == null || charge.isEmpty()) {
                               activity.showConfirmDialog("提示", "支付成功", false, R.string.confirm, new ISimpleDialogListener() {
                                    @Override
                                    public void onPositiveClick(int position) {
                                        activity.finish();
                                    }
                                    @Override
                                    public void onNegativeClick(int position) {
                                    }
                                });
                                break;
                            }
                            Intent intent = new Intent();
                            String packageName = activity.getPackageName();
                            // The target class name is built from the app package, so package p
                            // gives p.wxapi.WXPayEntryActivity. The charge string is attached
                            // under a fixed extra key.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            // Request code 6 lets the host's onActivityResult recognise the
                            // payment outcome.
                            activity.startActivityForResult(intent, 6);
                            break;
                        // Known error codes get fixed messages; any other code shows the server's
                        // msg text.
                        case 100001:
                            ToastUtils.show(activity, "参数错误");
                            break;
                        case 200002:
                            ToastUtils.show(activity, "第三方支付系统错误");
                            break;
                        default:
                            ToastUtils.show(activity, resp.optString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.show(activity, "数据格式错误");
            }
        }
    }

}
