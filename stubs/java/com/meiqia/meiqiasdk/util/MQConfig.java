// Stand-in for the customer-service chat SDK's com.meiqia.meiqiasdk.util.MQConfig. The chat service
// cannot be reached from here, so init keeps the app key and reports, on the main thread, that the
// service is unreachable.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

    /** Error code the SDK gives when its server cannot be reached. */
    public static final int ERROR_NET_NOT_WORK = 20001;

    private static String appKey;

    private MQConfig() {
    }

    public static void init(Context context, String key, final OnInitCallback callback) {
        appKey = key;
        if (callback == null) {
            return;
        }
        // Always reports failure and never calls onSuccess, unlike the Meiqia SDK, which contacts
        // its server and can succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_NET_NOT_WORK, "customer service unreachable");
            }
        });
    }
}
