/*
 * Static helpers with no state; most pass straight through to DensityUtils, ScreenUtils2,
 * KeyboardUtils and ToastUtils, while window dimming, the navigation bar size and the update check
 * do their own work.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window dimming, screen sizes, keyboard closing and version checks.
 */
public class AndroidUtils {

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils2.getScreenWidth(context);
    }

    /**
     * Dims the activity's window behind a popup: 1 is normal, lower is darker.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1f clears the dim flag; any other value, such as 0.5, adds it.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed params take effect only once written back here.
        activity.getWindow().setAttributes(lp);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the platform's own dimension by name; getIdentifier gives 0 when no such
        // resource exists, and then 0 is returned.
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Closes the soft keyboard, if it is open, before the activity moves on.
     */
    public static void closeIfKeyboardHidden(Activity activity) {
        KeyboardUtils.closeKeyboard(activity);
    }

    public static String getVersionName(Context context) {
        return DensityUtils.getVersionName(context);
    }

    /**
     * Shows the message as a toast unless it is empty.
     */
    public static void showToastIfValid(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            // Empty and null messages are both skipped.
            ToastUtils.show(context, message);
        }
    }

    /**
     * True when the last update check stored a version ("updateinfo") newer than the one
     * installed.
     */
    public static boolean isNewVersion(Context context) {
        // Reads the JSON saved under "updateinfo"; none saved means no update.
        String json = SPUtils.getInstance().getString("updateinfo", null);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject info = new JSONObject(json);
            // "versionCode" is tried first, then "version_code"; with neither the value is 0, so
            // no update is reported for any installed version code above 0.
            int latest = info.optInt("versionCode", info.optInt("version_code", 0));
            return latest > DensityUtils.getVersionCode(context);
        } catch (JSONException e) {
            // Text that is not a JSON object also means no update.
            return false;
        }
    }
}
