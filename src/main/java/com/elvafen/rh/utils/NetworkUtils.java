/*
 * Reports whether the active network is connected or connecting through ConnectivityManager,
 * falling back to AppContext when no context is given.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

    /**
     * True when the device has a connected (or connecting) network.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context uses AppContext; if that is also null, the answer is false.
        Context target = context != null ? context : AppContext.get();
        if (target == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) target.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
