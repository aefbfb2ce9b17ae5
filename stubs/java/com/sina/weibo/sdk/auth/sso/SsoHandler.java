// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: Weibo sign-in. The Weibo client
// is not installed here, so a sign-in ends as cancelled and no answer ever comes back as an activity result.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        // Always ends in onCancel, unlike the Weibo SDK, which opens the Weibo client or a web
        // sign-in.
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
