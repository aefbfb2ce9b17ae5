// Stands in for the EaseMob chat SDK 2.x helper library (com.easemob.applib.controller): the app's
// one chat helper: started once per process (onInit), it binds the chat to the application, makes
// the notifier with the app's notification provider, and turns connection events into the
// onConnection... calls an app overrides.
package com.easemob.applib.controller;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;

import java.util.List;

public abstract class HXSDKHelper {
    private static final String TAG = "HXSDKHelper";
    private static HXSDKHelper me = null;

    protected Context mAppContext = null;
    protected HXSDKModel hxModel = null;
    protected HXNotifier notifier = null;
    protected EMConnectionListener connectionListener = null;
    protected boolean mIsVideoCalling = false;
    protected boolean mIsVoiceCalling = false;
    private boolean sdkInited = false;

    protected HXSDKHelper() {
        me = this;
    }

    /** The helper the app made (the last one constructed). */
    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Starts the chat for this application, once (again only for a new application). Only in the
     * process the model names; elsewhere it returns false and does nothing.
     */
    public synchronized boolean onInit(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sdkInited && app == mAppContext) {
            return true;
        }
        mAppContext = app;
        hxModel = createModel();
        String processName = currentProcessName(app);
        if (hxModel != null && hxModel.getAppProcessName() != null
                && !hxModel.getAppProcessName().equalsIgnoreCase(processName)) {
            EMLog.e(TAG, "not the app's process: " + processName);
            return false;
        }
        EMChat.getInstance().init(app);
        initHXOptions();
        initListener();
        sdkInited = true;
        return true;
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28 && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * Sets up only the notifier, whereas the library's version also copies the model's chat
     * settings (accepting invitations, roster, read and delivery acks) into the chat options
     * before making the notifier.
     */
    protected void initHXOptions() {
        notifier = createNotifier();
        notifier.init(mAppContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
    }

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /** Listens to the connection: account removed, conflict (logged in elsewhere), lost, made. */
    protected void initListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                if (error == EMError.USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                } else {
                    onConnectionDisconnected(error);
                }
            }

            @Override
            public void onConnected() {
                onConnectionConnected();
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    protected abstract HXSDKModel createModel();

    /** The app's notification texts and intents; null keeps the notifier's defaults. */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    protected void onConnectionConflict() {
    }

    protected void onCurrentAccountRemoved() {
    }

    protected void onConnectionDisconnected(int error) {
    }

    protected void onConnectionConnected() {
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /** Logs the chat user out; on success the notifier is cleared and the callback told. */
    public void logout(final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (notifier != null) {
                    notifier.reset();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
