/*
 * When AppConfig.isDebug() is true, joins the arguments with a tab after each and logs them at
 * info level under one tag.
 */
package com.torsano.core.util;

import android.util.Log;

import com.torsano.core.AppConfig;

/**
 * 调试模式下输出日志
 */
public class Logger {
    public static void log(String... s) {
        if (AppConfig.isDebug()) {
            StringBuffer sb = new StringBuffer();
            for (String str : s) {
                sb.append(str);
                sb.append("\t");
            }
            Log.i("CommunityCore", sb.toString());
        }
    }
}
