// Stand-in for the Weibo SDK's share entry point implementation. The Weibo client is not installed
// here: the app cannot register with it and every share ends as cancelled.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

class WeiboShareAPIImpl implements IWeiboShareAPI {

    /** Extras the Weibo client puts on the intent that brings its answer back. */
    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    @Override
    public boolean registerApp() {
        return false;
    }

    /** Passes on an answer the intent carries from the Weibo client; false for any other intent. */
    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
        response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
        // Sends nothing and always reports cancel, unlike the Weibo SDK, which opens the Weibo
        // client or its web share page.
        if (listener != null) {
            listener.onCancel();
        }
        return false;
    }
}
