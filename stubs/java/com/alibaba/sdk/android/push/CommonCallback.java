// Stand-in for the push SDK's com.alibaba.sdk.android.push.CommonCallback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
