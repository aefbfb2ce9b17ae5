/*
 * Collects small helpers for the screens: density-based size conversion, 万-style count and amount
 * formatting built on BigDecimal, a shared fast-click gate, package and build info, permission
 * checks, fake-bold text styling and the mapping between user ids and chat account texts. Many
 * public methods are plain aliases that forward to one implementation (dip2px, formatNumber,
 * isFastClick, applyTextStyle, userIdToAccount, accountToUserId), so a change in behavior belongs
 * in that target. The only mutable state is lastClickTime, read and written under the class lock
 * by isFastClick. Phone checks go through the PhoneValidator instance, and start-up failures are
 * written with Logger rather than thrown.
 */
package com.elvafen.rh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Sizes, counts, app and device info, permissions, text styles and the chat account ids used
 * across the screens.
 */
public class DensityUtils {

    /**
     * Window in milliseconds within which a repeat call to isFastClick counts as fast.
     */
    private static final long FAST_CLICK_INTERVAL = 800L;
    /**
     * Time of the most recent isFastClick call, shared by every caller in the process; it is 0
     * until the first call, so the first call is never fast.
     */
    private static long lastClickTime;


    // ---------------------------------------------------------------- sizes

    /**
     * dp to px, rounded to the nearest pixel (negative values keep their sign).
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding half with the value's sign and then truncating rounds half away from zero: 10 dp
        // at density 2.75 is 27.5 + 0.5 = 28 px, and -10 dp gives -28 px.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // applyDimension includes the user's font scale; adding 0.5 before the int cast rounds a
        // positive result to the nearest pixel.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name; 0 comes back when the
        // resource is absent.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    // ---------------------------------------------------------------- numbers

    /**
     * A count for display: null stays null, up to 9999 as it is (no trailing ".0"), from 10000
     * on in units of 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String formatNumber(Number number) {
        if (number == null) {
            return null;
        }
        // The threshold test uses the double, but the digits come from the decimal text of number,
        // so a Long or BigDecimal keeps its exact digits.
        double value = number.doubleValue();
        if (Math.abs(value) >= 10000) {
            // Moving the point four places divides by 10000, and ROUND_DOWN truncates toward zero
            // to one decimal: 12345 gives 1.2345 then 1.2; 19999 gives 1.9, never 2.0; 10000 gives
            // 1.0, shown as "1万".
            BigDecimal wan = new BigDecimal(String.valueOf(number)).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN);
            return plain(wan) + "万";
        }
        // Below 10000 only trailing zeros are dropped, so 25.0 shows as "25" and 25.50 as "25.5".
        return plain(new BigDecimal(String.valueOf(number)));
    }

    /**
     * The same for a count sent as text; text that is not a number comes back unchanged.
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return null;
        }
        try {
            // Trimmed so " 123 " parses; the parsed value then takes the Number path above.
            return formatNumber(new BigDecimal(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String formatCount(Number number) {
        return formatNumber(number);
    }

    public static String formatCount(String number) {
        return formatNumber(number);
    }

    /**
     * An amount with at most two decimals and no trailing zeros, e.g. 12.50 gives "12.5".
     */
    public static String formatAmount(Number amount) {
        if (amount == null) {
            return "0";
        }
        // HALF_UP at two places: 12.345 gives 12.35, and 3.00 gives "3" once plain strips the
        // zeros. A null amount gives "0", unlike formatNumber.
        return plain(new BigDecimal(String.valueOf(amount)).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    private static String plain(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        // stripTrailingZeros writes 100 as 1E+2 with scale -2; setting the scale to 0 brings it
        // back to the integer 100 before printing.
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped.toPlainString();
    }

    // ---------------------------------------------------------------- clicks

    /**
     * True when called again within 800 ms of the previous call; every call records its time.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Every call records its time, fast or not, so taps every 500 ms keep counting as fast
        // until a gap of at least 800 ms.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    // ---------------------------------------------------------------- app and device

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // "" when the package info is missing or carries no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVcode(Context context) {
        return getVersionCode(context);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic package info; NameNotFoundException becomes null for
            // both callers.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Opens the system installer for a downloaded apk.
     */
    public static void installApk(Context context, String path) {
        // A missing context, an empty path or a file that does not exist ends the call without any
        // effect.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Any failure to start the installer is logged and not passed on.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("DensityUtils", "cannot install " + path + ": " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- permissions

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Results arrive in the activity's onRequestPermissionsResult under requestCode, where
        // verifyGranted can check them.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when every result is granted (and there is at least one).
     */
    public static boolean verifyGranted(int[] grantResults) {
        // An empty result array counts as not granted, so a request with no answers is never taken
        // as success.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError("DensityUtils", "no settings screen: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- phone numbers

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNumber(String phone) {
        // Delegates to the shared PhoneValidator, which trims the text and matches the whole
        // number.
        return PhoneValidator.getInstance().isValid(phone);
    }

    public static boolean isValidPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    // ---------------------------------------------------------------- text styles

    /**
     * Medium weight for a title or number: the paint draws the text fake-bold.
     */
    public static void applyTextStyle(TextView textView) {
        if (textView != null) {
            // Fake bold thickens the strokes of the current typeface rather than switching to a
            // bold face; invalidate redraws the view with the changed paint.
            textView.getPaint().setFakeBoldText(true);
            textView.invalidate();
        }
    }

    public static void applyTitleStyle(TextView textView) {
        applyTextStyle(textView);
    }

    public static void setTextStyle(TextView textView) {
        applyTextStyle(textView);
    }

    public static void styleTitleText(TextView textView) {
        applyTextStyle(textView);
    }

    public static void adjustTitleView(TextView textView) {
        applyTextStyle(textView);
    }

    /**
     * The typeface for large digits (passwords, balances): bold sans serif.
     */
    public static Typeface getTypeface(Context context) {
        // A bold sans-serif typeface is created on each call.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    // ---------------------------------------------------------------- chat accounts

    /**
     * A user's chat account is the decimal text of the user id.
     */
    public static String userIdToAccount(Long userId) {
        // A null id gives "", while 42L gives "42".
        return userId == null ? "" : String.valueOf(userId);
    }

    /**
     * The user id behind a chat account; 0 for an account that is not a user id (a service
     * account such as a housekeeper).
     */
    public static Long accountToUserId(String account) {
        if (TextUtils.isEmpty(account)) {
            return 0L;
        }
        try {
            // Surrounding spaces are trimmed; text with letters or a value that overflows a long
            // throws NumberFormatException and gives 0, the same as a service account.
            return Long.valueOf(account.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String toUsername(Long userId) {
        return userIdToAccount(userId);
    }

    public static String toChatUserId(Long userId) {
        return userIdToAccount(userId);
    }

    public static String toStringId(Long userId) {
        return userIdToAccount(userId);
    }

    public static String toText(Long userId) {
        return userIdToAccount(userId);
    }

    public static Long toUserId(String account) {
        return accountToUserId(account);
    }

    public static Long parseId(String account) {
        return accountToUserId(account);
    }

    /**
     * Items joined by ","; "" for null or empty.
     */
    public static String listToString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // TextUtils.join puts no spaces around the commas, e.g. ["a", "b"] gives "a,b".
        return TextUtils.join(",", list);
    }
}
