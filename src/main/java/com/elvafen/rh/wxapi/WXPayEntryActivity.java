/*
 * Starts a WeChat payment from a charge and reports the outcome back as an activity result. The
 * activity is entered twice. First it gets the charge, which pay parses and sends to WeChat. Then
 * it gets WeChat's answer, either through onNewIntent or, when no charge is present, through
 * onCreate, and both routes lead to onResp. Every outcome is reported through finishWithResult,
 * which always sets RESULT_OK, so the caller must read pay_result to tell success from failure.
 */
package com.elvafen.rh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvafen.rh.utils.AppConstants;
import com.pingplusplus.android.PingppLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页：拿到后台下发的支付凭据（charge，放在 EXTRA_CHARGE 里）后调起微信支付，微信的支付结果经
 * onResp 变成 "pay_result"（success / cancel / fail）以 RESULT_OK 交回发起支付的页面。
 * 凭据不是微信渠道、凭据无法解析、或者没装微信时，不付款，直接以 fail 返回。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    public static final String EXTRA_PAY_RESULT = "pay_result";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCEL = "cancel";
    public static final String RESULT_FAIL = "fail";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before both the charge path and the answer path, since both use
        // wxApi.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        wxApi.registerApp(AppConstants.wxAppId);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        if (charge == null) {
            // Opened by WeChat with its answer rather than by a pay screen.
            if (!wxApi.handleIntent(getIntent(), this)) {
                // An intent that carries no charge and that WeChat cannot handle has nothing to
                // report, so the screen closes with fail and reason no_charge.
                finishWithResult(RESULT_FAIL, "no_charge");
            }
            return;
        }
        pay(charge);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent.
        setIntent(intent);
        // WeChat's answer to the payment started here comes back through a new intent.
        wxApi.handleIntent(intent, this);
    }

    private void pay(String charge) {
        if (PingppLog.DEBUG) {
            Log.d(TAG, "charge=" + charge);
        }
        JSONObject credential;
        String channel;
        try {
            JSONObject json = new JSONObject(charge);
            // optString gives an empty string for a missing channel, so a charge without one fails
            // the wx check below instead of throwing.
            channel = json.optString("channel");
            credential = json.optJSONObject("credential");
        } catch (JSONException e) {
            finishWithResult(RESULT_FAIL, "invalid_charge");
            return;
        }
        // Only WeChat can be paid through here; any other channel has no client to pay with.
        JSONObject wx = credential == null ? null : credential.optJSONObject("wx");
        if (!channel.startsWith("wx") || wx == null) {
            finishWithResult(RESULT_FAIL, "channel_not_supported");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            finishWithResult(RESULT_FAIL, "wx_app_not_installed");
            return;
        }
        // Each PayReq field is copied from the key of the same name in credential.wx; a missing
        // key becomes an empty string.
        PayReq req = new PayReq();
        req.appId = wx.optString("appId");
        req.partnerId = wx.optString("partnerId");
        req.prepayId = wx.optString("prepayId");
        req.nonceStr = wx.optString("nonceStr");
        req.timeStamp = wx.optString("timeStamp");
        req.packageValue = wx.optString("packageValue");
        req.sign = wx.optString("sign");
        // When sendReq succeeds, the activity stays open and waits for WeChat's answer in onResp.
        if (!wxApi.sendReq(req)) {
            finishWithResult(RESULT_FAIL, "wx_request_failed");
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * WeChat's payment answer: 0 is paid, -2 cancelled by the user, anything else failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Answers of any other type are ignored and do not close the screen.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            finishWithResult(RESULT_SUCCESS, null);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finishWithResult(RESULT_CANCEL, resp.errStr);
        } else {
            finishWithResult(RESULT_FAIL, resp.errStr);
        }
    }

    /**
     * errorMsg is null on success and holds the reason text or WeChat's errStr otherwise.
     */
    private void finishWithResult(String payResult, String errorMsg) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, payResult);
        data.putExtra(EXTRA_ERROR_MSG, errorMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
