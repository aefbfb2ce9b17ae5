/*
 * Asks WeChat for a user-info authorization on behalf of an activity. The callback reports only
 * whether the request left; the authorization itself arrives elsewhere.
 */
package com.elvafen.rh.wxapi;

import android.app.Activity;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信请求用户授权，微信的授权结果回到本包的微信回调页。
 */
public class WXLoginPresenter {

    private final Activity activity;
    private final IWXAPI wxApi;

    public WXLoginPresenter(Activity activity) {
        this.activity = activity;
        // The app id is registered with WeChat when the presenter is built, before any request can
        // be sent.
        this.wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wxAppId, false);
        this.wxApi.registerApp(AppConstants.wxAppId);
    }

    /**
     * Without WeChat installed a toast is shown and the callback gets false; otherwise it gets
     * whether the authorization request went out.
     */
    public void loginWithWx(ResultCallback callback) {
        // The callback runs synchronously in both branches, before loginWithWx returns.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.not_install_wx_app);
            callback.onResult(false);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, and WeChat sends it back with its answer.
        req.state = String.valueOf(System.currentTimeMillis());
        callback.onResult(wxApi.sendReq(req));
    }
}
