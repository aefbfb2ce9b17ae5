/*
 * Wraps the system WifiManager for the whole process: it builds saved network configurations and
 * looks them up by SSID, adds, enables and removes them, runs scans and reads the current
 * connection. The system may report SSIDs wrapped in double quotes, so every lookup compares and
 * returns them unquoted.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.util.HashMap;
import java.util.List;

/**
 * Wraps WifiManager for the Wi-Fi door connectors: joins a door's access point and finds the
 * door's address on it (the access point's DHCP gateway).
 */
class WifiHelper {
    /**
     * Created by the first getInstance call and kept for the process; contexts passed later are
     * ignored.
     */
    private static WifiHelper instance;
    private final WifiManager wifiManager;

    private WifiHelper(Context context) {
        // Uses the application context, so the singleton does not keep the caller's context alive.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    static synchronized WifiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiHelper(context);
        }
        return instance;
    }

    /**
     * Strips one pair of surrounding quotes, so "\"Door\"" becomes "Door"; a lone quote, null or
     * an unquoted name comes back unchanged.
     */
    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** A WPA network with the password, or an open one when the password is empty. */
    WifiConfiguration createWifiConfig(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if (TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // WifiConfiguration reads a quoted preSharedKey as an ASCII passphrase, so "abc123" is
            // stored as "\"abc123\"".
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Returns the first saved network whose unquoted SSID equals ssid. Returns null when none
     * matches or the manager gives no list; ssid must not be null.
     */
    WifiConfiguration getConfiguredNetwork(String ssid) {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return null;
        }
        for (WifiConfiguration network : networks) {
            if (ssid.equals(unquote(network.SSID))) {
                return network;
            }
        }
        return null;
    }

    int addNetwork(WifiConfiguration config) {
        return wifiManager.addNetwork(config);
    }

    boolean enableNetwork(int networkId) {
        // Passing true asks the system to disable the other networks so that it connects to this
        // one.
        return wifiManager.enableNetwork(networkId, true);
    }

    /**
     * Returns false when ssid is null, no saved network matches, or the manager refuses the
     * removal.
     */
    boolean removeNetwork(String ssid) {
        WifiConfiguration network = ssid == null ? null : getConfiguredNetwork(ssid);
        return network != null && wifiManager.removeNetwork(network.networkId);
    }

    boolean startScan() {
        return wifiManager.startScan();
    }

    /** The last scan's results by unquoted SSID; for a repeated SSID the last one listed. */
    HashMap<String, ScanResult> getScanResults() {
        HashMap<String, ScanResult> results = new HashMap<String, ScanResult>();
        // A null list from the manager gives an empty map rather than null.
        List<ScanResult> list = wifiManager.getScanResults();
        if (list != null) {
            for (ScanResult result : list) {
                results.put(unquote(result.SSID), result);
            }
        }
        return results;
    }

    boolean isStronger(int level, int otherLevel) {
        return level > otherLevel;
    }

    /**
     * Returns null when the manager has no connection info; otherwise returns the SSID without its
     * quotes.
     */
    String getCurrentSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : unquote(info.getSSID());
    }

    String getDeviceIpAddr() {
        // Formatter turns the DHCP gateway int into dotted form; the result is null when there is
        // no DHCP info.
        return wifiManager.getDhcpInfo() == null ? null : Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
    }
}
