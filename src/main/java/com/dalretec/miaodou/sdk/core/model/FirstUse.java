/*
 * Snapshot of app key, package name, SDK version, device details and a formatted current time,
 * built by createFirstRecord. Every field starts as an empty string.
 */
package com.dalretec.miaodou.sdk.core.model;

import android.content.Context;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.SdkConfig;

import java.util.Calendar;

/**
 * The one-time report that the SDK was first used in this app.
 */
public class FirstUse {

    private String app_key = "";
    private String app_package = "";
    private String sdk_version = "";
    private String phone_detail = "";
    private String time = "";

    public static FirstUse createFirstRecord(Context context, String appKey) {
        FirstUse f = new FirstUse();
        // A null appKey is stored as an empty string; the other fields take whatever their sources
        // return.
        f.app_key = appKey == null ? "" : appKey;
        f.app_package = context.getPackageName();
        f.sdk_version = MiaodouKeyAgent.JAR_VERSION;
        f.phone_detail = AppUtil.getDeviceInfo();
        f.time = SdkConfig.formatTimestamp(Calendar.getInstance());
        return f;
    }
}
