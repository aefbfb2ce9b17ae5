/*
 * Adds and removes home-screen shortcuts for two door-opening entries, keyed by the type strings
 * "miaodou" and "lingling", each mapped to its own icon and label. createShortcuts picks the types
 * from the door-control settings, and createShortcut then skips any type whose label already
 * appears in the launcher's favorites. On Android O and later it asks ShortcutManager to pin the
 * shortcut, while older versions get an INSTALL_SHORTCUT broadcast. Favorites are read from the
 * installed content provider guarded by the launcher READ_SETTINGS permission.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShortcutHelper {
    public static final String TAG = "d";

    //生成创建快捷方式的Intent对象
    public static Intent createShortcutIntent(final Activity activity, final String type) {
        // The inner intent is what the shortcut launches: the calling activity's own class as a
        // launcher entry, with the type as a name extra.
        Intent shortcut = new Intent();
        shortcut.setClass(activity, activity.getClass());
        shortcut.setAction("android.intent.action.MAIN");
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra("android.intent.extra.shortcut.NAME", type);

        int res = 0;
        String name = "";

        // An unrecognised type leaves the icon resource 0 and the name empty.
        if (type.equals("miaodou")) {//判断生成快捷方式的图标和名称
            res = R.drawable.ic_shortcut_open_door;
            name = activity.getString(R.string.tianding_open_door);
        } else if (type.equals("lingling")) {
            res = R.drawable.ic_qrcode_shortcut;
            name = activity.getString(R.string.qrcode_open_door);
        }

        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //设置快捷方式不可以重复添加
        intent.putExtra("duplicate", false);
        //设置名字
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        //设置图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, res);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        //设置意图
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);

        final String finalName = name;
        // Besides returning the broadcast, the method schedules a one-time check, so every call
        // also starts a timer.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the launcher check and toast are
                // moved to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasShortcut(activity, type)){
                            ToastUtils.show(activity, finalName +
                                    "的快捷方式已添加至桌面");
                        }
                    }
                });
            }
        };
        Timer timer = new Timer();
        // The check fires 2000 ms after the intent is built, giving the launcher time to add the
        // shortcut before the toast is decided.
        timer.schedule(timerTask, 2000);

        return intent;
    }

    //删除快捷方式
    public static void removeShortcut(Context context, String type) {
        //意图
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // The shortcut to remove is identified by its label; an unrecognised type leaves the title
        // null.
        String title = null;
        if (type.equals("miaodou"))
            title = context.getString(R.string.tianding_open_door);
        else if (type.equals("lingling")) {
            title = context.getString(R.string.qrcode_open_door);
        }
        //快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        // The launch intent repeats the class, action and category used when the shortcut was
        // created.
        Intent intent = new Intent();
        intent.setClass(context, context.getClass());
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    //判断快捷方式是否已经存在
    public static boolean hasShortcut(Context context,String type) {
        // Starts true and becomes false only for a null cursor, zero rows or any exception during
        // the query.
        boolean result = true;
        String title = null;
        String uriStr = null;
        try {
            uriStr = getLauncherAuthority(context, "com.android.launcher.permission.READ_SETTINGS");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null authority is concatenated as the text "null" into this URI.
        Uri CONTENT_URI = Uri.parse("content://" + uriStr + "/favorites?notify=true");

        if (type.equals("miaodou")) {
            title = context.getString(R.string.tianding_open_door);
        } else if ((type.equals("lingling"))){
            title = context.getString(R.string.qrcode_open_door);
        }

        Cursor c = null;
        try {
            // Rows are matched on their title column against the label for type.
            c = context.getContentResolver().query(CONTENT_URI,
                    new String[]{"title"}, "title=?",
                    new String[]{title}, null);
            if (c == null || c.getCount() <= 0) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, and a failure while closing is only printed.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the authority of the first installed provider whose read or write permission equals
     * the given one, checking read before write for each provider; null when none matches. The
     * per-version launcher authorities are returned only when the package list itself is null.
     */
    private static String getLauncherAuthority(Context context, String permission) {
        if (permission == null) {
            return null;
        }
        List<PackageInfo> packinfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);

        if (packinfos != null) {
            for (PackageInfo pak : packinfos) {
                ProviderInfo[] providers = pak.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                            if (permission.equals(provider.readPermission)) {
                                return provider.authority;
                            }
                            if (permission.equals(provider.writePermission)) {
                                return provider.authority;
                            }
                    }
                }
            }
            return null;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                return "com.android.launcher.settings";
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return "com.android.launcher2.settings";
            } else {
                return "com.android.launcher3.settings";
            }
        }
    }

    //根据门禁类型创建快捷方式
    public static void createShortcuts(Activity activity) {
        // Without a settings bean no shortcut is made. Two-channel villages get both types;
        // otherwise "miaodou" is made when the Bluetooth open type is 1 or 3, and "lingling" in
        // every other case.
        FirstMainBean bean = ZJHApplication.getInstance().getFirstMainBean();
        if (bean == null) {
            return;
        }
        if (DoorControlHelper.getInstance().isTwoChannelSupported(bean)) {
            createShortcut(activity, "lingling");
            createShortcut(activity, "miaodou");
        } else {
            if (DoorControlHelper.getInstance().isBluetoothOpenTypeOneOrThree(bean)) {
                createShortcut(activity, "miaodou");
            } else {
                createShortcut(activity, "lingling");
            }
        }
    }

    private static void createShortcut(Activity activity, String type) {
        Logger.logInfo(TAG, Logger.getCallerThreadAndMethod() + " create shortcut method " + type);

        //判断快捷方式是否存在
        if (hasShortcut(activity, type)) {
            return;
        }
        //广播创建快捷方式
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            requestPinShortcut(activity, type);
        } else {
            activity.sendBroadcast(createShortcutIntent(activity, type));
        }

    }

    /**
     * Called only on Android O and later; nothing happens when the launcher does not support pin
     * requests.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void requestPinShortcut(Activity activity, String type) {
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        if (shortcutManager.isRequestPinShortcutSupported()) {

            Intent shortcutInfoIntent = new Intent();
            shortcutInfoIntent.setClass(activity, activity.getClass());
            shortcutInfoIntent.setAction("android.intent.action.MAIN");
            shortcutInfoIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutInfoIntent.putExtra("android.intent.extra.shortcut.NAME", type);

            int res = 0;
            String nameStr = "";

            if (type.equals("miaodou")) {//判断生成快捷方式的图标和名称
                res = R.drawable.ic_shortcut_open_door;
                nameStr = activity.getString(R.string.tianding_open_door);
            } else if (type.equals("lingling")) {
                res = R.drawable.ic_qrcode_shortcut;
                nameStr = activity.getString(R.string.qrcode_open_door);
            }

            // Pinned shortcuts are compared to the type's label by short label; a match shows a
            // toast and stops.
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            if (pinnedShortcuts != null && pinnedShortcuts.size() > 0) {
                for (ShortcutInfo shortcutInfo : pinnedShortcuts) {
                    if (shortcutInfo.getShortLabel().equals(nameStr)) {
                        ToastUtils.show(activity, "该快捷方式已存在");
                        return;
                    }
                }
            }
            // The label doubles as the shortcut id, so each type is told apart by its own label.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(activity, nameStr)
                    .setIcon(Icon.createWithResource(activity, res))
                    .setShortLabel(nameStr)
                    .setIntent(shortcutInfoIntent)
                    .build();
            // No callback is passed, so the user's answer to the pin request is not reported back.
            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
        }
    }
}
