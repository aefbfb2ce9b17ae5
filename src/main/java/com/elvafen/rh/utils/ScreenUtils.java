/*
 * Reads and sets the system brightness mode through Settings.System, and sets a per-window
 * brightness through the window's layout attributes. A mode change affects the whole device, while
 * the window level affects only that activity's window.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen brightness: the system's automatic mode and the window's own level (for showing codes
 * to a scanner).
 */
public class ScreenUtils {

    public static boolean isAutoBrightness(Context context) {
        try {
            // A device without the setting is reported as in manual mode.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static boolean isAutoBrightnessOn(Context context) {
        return isAutoBrightness(context);
    }

    public static void disableAutoBrightness(Context context) {
        setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void restoreAutoBrightness(Context context) {
        setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private static void setBrightnessMode(Context context, int mode) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            // Writing system settings needs the user's permission; without it the mode stays.
            Logger.logWarn("ScreenUtils", "brightness mode not changed: " + e.getMessage());
        }
    }

    /**
     * Sets this window's brightness from 0 to 255; a negative value gives the level back to the
     * system.
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness < 0) {
            // BRIGHTNESS_OVERRIDE_NONE lets the window follow the system level again.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values above 255 are capped and then scaled to 0..1: 128 gives about 0.502, and 300
            // gives 1.0.
            lp.screenBrightness = Math.min(brightness, 255) / 255f;
        }
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(lp);
    }
}
