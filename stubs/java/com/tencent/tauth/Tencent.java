// Stand-in for the QQ connect SDK's com.tencent.tauth.Tencent. QQ is not installed here, so every
// share ends as cancelled and no QQ answer ever comes back through an activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        if (context == null) {
            return null;
        }
        Global.setContext(context.getApplicationContext());
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Always ends in onCancel, unlike the QQ connect SDK, which opens QQ or a web page to
        // share.
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Returns whether the result was a QQ answer; none is ever outstanding, so never. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
