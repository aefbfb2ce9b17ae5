/*
 * Singleton over the application context. checkAvailable reports a missing cached xid through the
 * callback via ApiHelper.postFailure, instead of throwing, and returns false so callers can stop
 * early.
 */
package com.torsano.core;

import android.content.Context;
import android.text.TextUtils;

import com.torsano.core.callback.Callback;
import com.torsano.core.module.CacheManager;
import com.torsano.core.util.ApiHelper;

/**
 * 门禁模块配置：调试开关，以及请求前检查用户数据（xid）是否已就绪
 */
public class AppConfig {
    private static boolean debug = false;
    private static AppConfig instance;
    private Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 没有 xid 时回调失败并返回 false
     */
    public boolean checkAvailable(Callback callback) {
        // TextUtils.isEmpty treats a null xid and an empty one alike.
        if (TextUtils.isEmpty(CacheManager.getInstance(context).getXid())) {
            ApiHelper.postFailure("用户数据未就绪", callback);
            return false;
        }
        return true;
    }
}
