/*
 * Sends explicit intents, limited to this app's package, that start the access-control service for
 * init data, direct execution or door-record upload. It also cancels the app's notifications. The
 * singleton keeps the application context, so it does not hold on to the caller's context.
 */
package com.torsano.accesscontrol;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torsano.accesscontrol.config.InitConfig;
import com.torsano.accesscontrol.config.ReaderConfig;

/**
 * 门禁模块服务
 */
public class AccessServiceLauncher {

    private static AccessServiceLauncher instance;
    /**
     * While this is false, QuickRetryScanThread releases its strategy and keeps re-posting its
     * start message instead of scanning.
     */
    public static boolean scanEnabled = true;
    private Context appContext;
    private NotificationManager notificationManager;

    private AccessServiceLauncher(Context context) {
        appContext = context.getApplicationContext();
        context.getPackageName();
    }

    public static AccessServiceLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new AccessServiceLauncher(context);
        }
        return instance;
    }

    /**
     * Fetched once, on first use by cancelNotifications.
     */
    private void ensureNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void startDirectExecute() {
        Intent intent = new Intent("com.torsano.accesscontrol.action.DIRE_EXECUTE");
        intent.putExtra("execute_type", 1);
        // setPackage restricts resolution to components of this app's own package.
        intent.setPackage(appContext.getPackageName());
        appContext.startService(intent);
    }

    public void uploadDoorRecord(int pushType, InitConfig config) {
        // Only push types 1 and 3 start an upload; any other value does nothing.
        if (pushType == 1 || pushType == 3) {
            Intent intent = new Intent("com.torsano.accesscontrol.action.UPLOAD_DOOR_RECORD");
            intent.addCategory("com.torsano.accesscontrol.category.UPLOAD_DOOR_RECORD");
            intent.putExtra("extra_config", config);
            intent.setPackage(appContext.getPackageName());
            appContext.startService(intent);
        }
    }

    public void initData(ReaderConfig readerConfig) {
        Intent intent = new Intent("com.torsano.accesscontrol.action.INIT_DATA");
        intent.putExtra("init_config", readerConfig);
        intent.setPackage(appContext.getPackageName());
        appContext.startService(intent);
    }

    public void cancelNotifications() {
        ensureNotificationManager();
        notificationManager.cancelAll();
    }

}
