// Stands in for the EaseMob chat SDK 2.x (com.easemob.util): whether this app's task is the one in
// front.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).baseActivity == null) {
                return false;
            }
            return context.getPackageName().equalsIgnoreCase(tasks.get(0).baseActivity.getPackageName());
        } catch (SecurityException e) {
            return false;
        }
    }
}
