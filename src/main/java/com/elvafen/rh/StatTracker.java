/*
 * Sends custom analytics events and page begin and end marks to the Tencent stat SDK's
 * StatService. trackEvent tags each event with the current user and default village read from the
 * ZJHApplication singleton, then lays the caller's properties on top.
 */
package com.elvafen.rh;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * 腾讯统计分析
 */
public class StatTracker {

    /**
     * 腾讯事件分析
     * @param context 上下文
     * @param eventId 事件Id
     * @param properties 附加参数
     */
    public static void trackEvent(Context context, String eventId, Properties properties) {
        // Common fields are filled first so that putAll below overwrites them: if the caller
        // passes user_id "5" while the logged-in id is 12, the event carries 5. An id of 0 means
        // none, so it is left out rather than sent as "0".
        Properties commonProperties = new Properties();
        if (null != ZJHApplication.getInstance()) {
            if (ZJHApplication.getInstance().getVillageId() != 0) {
                commonProperties.setProperty("village_id", String.valueOf(ZJHApplication.getInstance().getVillageId()));
            }
            if (ZJHApplication.getInstance().getDefaultVillage() != null && ZJHApplication.getInstance().getDefaultVillage().getVillageName() != null) {
                commonProperties.setProperty("village_name", ZJHApplication.getInstance().getDefaultVillage().getVillageName());
            }
            if (ZJHApplication.getInstance().getUserID() != 0) {
                commonProperties.setProperty("user_id", String.valueOf(ZJHApplication.getInstance().getUserID()));
            }
            if (ZJHApplication.getInstance().getLoginInfo() != null && ZJHApplication.getInstance().getLoginInfo().getAccount() != null) {
                commonProperties.setProperty("user_name", ZJHApplication.getInstance().getLoginInfo().getAccount());
            }
        }
        if (properties != null) {
            commonProperties.putAll(properties);
        }
        StatService.trackCustomKVEvent(context, eventId, commonProperties);
    }
    /**
     * 页面开始
     */
    public static void trackPageStart(Context context, String pageName) {
        StatService.trackBeginPage(context, pageName);
    }
    /**
     * 页面结束
     */
    public static void trackPageEnd(Context context, String pageName) {
        StatService.trackEndPage(context, pageName);
    }
}
