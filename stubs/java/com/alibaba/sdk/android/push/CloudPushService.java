// Stand-in for the push SDK's com.alibaba.sdk.android.push.CloudPushService.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Declares only three of the push SDK interface's many methods.
 */
public interface CloudPushService {

    void setNotificationSoundFilePath(String path);

    void register(Context context, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
