// Stand-in for the push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory. No push server
// is reachable: register makes this device an id once (kept in the app's preferences) and reports
// success with it; no message is ever pushed.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        SERVICE.context = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    static final class LocalPushService implements CloudPushService {

        private static final String PREFS = "push_stand_in";
        private static final String KEY_DEVICE_ID = "device_id";

        Context context;
        private String soundFilePath;
        private String deviceId;

        @Override
        public void setNotificationSoundFilePath(String path) {
            // Only stored and never played, unlike the SDK, which uses it as the sound of pushed
            // notifications.
            soundFilePath = path;
        }

        @Override
        public void register(Context ctx, CommonCallback callback) {
            if (context == null && ctx != null) {
                context = ctx.getApplicationContext();
            }
            if (context == null) {
                if (callback != null) {
                    callback.onFailed("not_initialized", "PushServiceFactory.init was not called");
                }
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
            if (callback != null) {
                // Called at once on the calling thread, whereas the SDK answers asynchronously
                // after registering with its server.
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            // No account is ever bound here, so there is nothing to undo.
            if (callback != null) {
                callback.onSuccess("unbound");
            }
        }
    }
}
