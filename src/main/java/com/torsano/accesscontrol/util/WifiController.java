/*
 * Wraps the system WifiManager to join a door's Wi-Fi network and later return to the network in
 * use before. A caller records the current network with rememberNetwork, then joins with connect,
 * which adds a configuration built by createConfiguration and enables it. restoreNetwork undoes
 * this. createConfiguration forces a static address by reflection: through the IpConfiguration
 * methods from Lollipop on, and through the older linkProperties fields before that. The single
 * instance keeps the added networkId, the remembered previousNetworkId and the lists captured by
 * the last scan.
 */
package com.torsano.accesscontrol.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.torsano.accesscontrol.config.DoorConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class WifiController {

    /**
     * Refreshed from the system by getSsid and getNetworkId.
     */
    private WifiInfo connectionInfo;

    /**
     * Set only by scan(), so it is null until the first scan.
     */
    private List<ScanResult> scanResults;

    /**
     * Also filled only by scan(); findConfiguration reads it.
     */
    private List<WifiConfiguration> configuredNetworks;

    private WifiManager.WifiLock wifiLock;

    /**
     * Static and set by the constructor, so every instance method uses the manager of the first
     * context passed in.
     */
    private static WifiManager wifiManager;

    /**
     * Holds -1 when there is no earlier network to return to.
     */
    private int previousNetworkId;

    /**
     * Holds the id chosen by connect, or -1 before any connect; reconnectNetwork re-enables it.
     */
    private int networkId = -1;

    private static WifiController instance;

    private WifiController(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
        initWifiLock();
    }

    /**
     * Created lazily; later calls ignore their context and return the first instance.
     */
    public static WifiController getInstance(Context context) {
        if (instance == null) {
            instance = new WifiController(context);
        }
        return instance;
    }

    /**
     * getField sees only public fields, including inherited ones.
     */
    private static Object getFieldValue(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException
    {
        return target.getClass().getField(fieldName).get(target);
    }

    /**
     * getDeclaredField finds fields declared on the runtime class itself. Because setAccessible is
     * not called, the field must already be accessible.
     */
    private static <T> T getDeclaredFieldValue(Object target, String fieldName, Class<T> type)
            throws IllegalAccessException, NoSuchFieldException
    {
        return type.cast(target.getClass().getDeclaredField(fieldName).get(target));
    }

    private static Object createEnum(String className, String constantName) throws ClassNotFoundException
    {
        return Enum.valueOf((Class) Class.forName(className), constantName);
    }

    private static Object newInstance2(String className, Class<?>[] parameterTypes, Object[] args)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
    }

    /**
     * Sets the assignment to STATIC first, then builds a StaticIpConfiguration holding the address
     * and prefix, the gateway and the DNS list, and attaches it to the configuration.
     */
    private static void setStaticIp(WifiConfiguration config, InetAddress address, int prefixLength, InetAddress gatewayAddress, InetAddress[] dnsAddresses)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
    {
        Object staticAssignment = createEnum("android.net.IpConfiguration$IpAssignment", "STATIC");
        invokeMethod(config, "setIpAssignment", new String[] { "android.net.IpConfiguration$IpAssignment" }, new Object[] { staticAssignment });
        Object staticIpConfig = createInstance("android.net.StaticIpConfiguration");
        setDeclaredField(staticIpConfig, "ipAddress", newInstance2("android.net.LinkAddress", new Class[] { InetAddress.class, Integer.TYPE }, new Object[] { address, Integer.valueOf(prefixLength) }));
        setDeclaredField(staticIpConfig, "gateway", gatewayAddress);
        // Clearing first leaves only the given DNS servers in the list.
        getDeclaredFieldValue(staticIpConfig, "dnsServers", ArrayList.class).clear();
        for (int i = 0; i < dnsAddresses.length; i++) {
            getDeclaredFieldValue(staticIpConfig, "dnsServers", ArrayList.class).add(dnsAddresses[i]);
        }
        invokeMethod(config, "setStaticIpConfiguration", new String[] { "android.net.StaticIpConfiguration" }, new Object[] { staticIpConfig });
    }

    private static void setDeclaredField(Object target, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException
    {
        target.getClass().getDeclaredField(fieldName).set(target, value);
    }

    /**
     * The constant is resolved in the enum type of the field itself, so the caller passes only its
     * name.
     */
    private static void setEnumField(Object target, String constantName, String fieldName)
            throws IllegalAccessException, NoSuchFieldException
    {
        Field field = target.getClass().getField(fieldName);
        field.set(target, Enum.valueOf((Class<Enum>) field.getType(), constantName));
    }

    /**
     * Parameter types are resolved by class name. getDeclaredMethod requires the method to be
     * declared on the exact runtime class, not inherited.
     */
    private static void invokeMethod(Object target, String methodName, String[] parameterTypeNames, Object[] args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException
    {
        Class[] parameterTypes = new Class[parameterTypeNames.length];
        for (int i = 0; i < parameterTypeNames.length; i++) {
            parameterTypes[i] = Class.forName(parameterTypeNames[i]);
        }
        target.getClass().getDeclaredMethod(methodName, parameterTypes).invoke(target, args);
    }

    private static void setIpAssignment(String assignment, WifiConfiguration config)
            throws IllegalAccessException, NoSuchFieldException
    {
        setEnumField(config, assignment, "ipAssignment");
    }

    /**
     * Replaces all link addresses with the single given one. Without linkProperties it returns
     * silently.
     */
    private static void setLinkAddress(InetAddress address, int prefixLength, WifiConfiguration config)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
    {
        Object linkProps = getFieldValue(config, "linkProperties");
        if (linkProps == null) {
            return;
        }
        Object linkAddress = Class.forName("android.net.LinkAddress").getConstructor(new Class[] { InetAddress.class, Integer.TYPE }).newInstance(new Object[] { address, Integer.valueOf(prefixLength) });
        ArrayList linkAddresses = (ArrayList)getPrivateField(linkProps, "mLinkAddresses");
        linkAddresses.clear();
        linkAddresses.add(linkAddress);
    }

    private static void setRouteGateway(InetAddress gateway, WifiConfiguration config)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException
    {
        String fieldName = "mGateways";
        Object gatewayEntry = gateway;
        Object linkProps = getFieldValue(config, "linkProperties");
        if (linkProps == null) {
            return;
        }
        // From Ice Cream Sandwich on, the gateway is stored as a RouteInfo in mRoutes; before
        // that, the bare address goes into mGateways.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            gatewayEntry = Class.forName("android.net.RouteInfo").getConstructor(new Class[] { InetAddress.class }).newInstance(new Object[] { gateway });
            fieldName = "mRoutes";
        }
        ArrayList entries = (ArrayList)getPrivateField(linkProps, fieldName);
        entries.clear();
        entries.add(gatewayEntry);
    }

    /**
     * Unlike getDeclaredFieldValue, this calls setAccessible, so private fields can be read.
     */
    private static Object getPrivateField(Object target, String fieldName)
            throws IllegalAccessException, NoSuchFieldException
    {
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Removes one pair of surrounding quotes: "\"Door\"" becomes Door. A lone quote character or
     * an unquoted name is returned unchanged, and null becomes "".
     */
    public static String stripQuotes(String value)
    {
        if (value == null) {
            return "";
        }
        int len = value.length();
        if ((len > 1) && (value.charAt(0) == '"') && (value.charAt(len - 1) == '"')) {
            value = value.substring(1, len - 1);
        }
        return value;
    }

    private static void setDnsServer(InetAddress dns, WifiConfiguration config)
            throws IllegalAccessException, NoSuchFieldException
    {
        Object linkProps = getFieldValue(config, "linkProperties");
        if (linkProps == null) {
            return;
        }
        ArrayList dnses = (ArrayList)getPrivateField(linkProps, "mDnses");
        dnses.clear();
        dnses.add(dns);
    }

    public static String quote(String value)
    {
        return '"' + value + '"';
    }

    private static Object createInstance(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        return newInstance2(className, new Class[0], new Object[0]);
    }

    /**
     * Builds a new network entry for ssid. The door password selects open or WPA-PSK security, and
     * the gateway from the door config becomes part of a static address. Failures in the static IP
     * step are logged, and the configuration is still returned without them.
     */
    public WifiConfiguration createConfiguration(DoorConfig doorInfo, String ssid, boolean allowQuote)
    {
        String pwd = doorInfo.getPassword();
        WifiConfiguration conf = new WifiConfiguration();
        // The SSID is left raw only when quoting is declined on Lollipop or later; otherwise it is
        // wrapped in quotes.
        if (allowQuote == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            conf.SSID = ssid;
        } else {
            conf.SSID = quote(ssid);
        }
        conf.priority = 1000000;
        // A password shorter than 8 characters gives an open network: bit 0 of
        // allowedKeyManagement is KeyMgmt.NONE. Longer ones use WPA_PSK (bit 1) with TKIP and CCMP
        // ciphers.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
            conf.allowedKeyManagement.set(0);
        } else {
            conf.preSharedKey = quote(pwd);
            conf.hiddenSSID = true;
            conf.allowedAuthAlgorithms.set(0);
            conf.allowedGroupCiphers.set(2);
            conf.allowedKeyManagement.set(1);
            conf.allowedPairwiseCiphers.set(1);
            conf.allowedGroupCiphers.set(3);
            conf.allowedPairwiseCiphers.set(2);
            conf.status = 0;
        }
        // One host number is drawn: with min 50 and max 195 the expression gives 50 to 194.
        int[] v = randomDistinct(50, 195, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                setStaticIp(conf, InetAddress.getByName("192.168.1." + v[0]), 24, InetAddress.getByName(doorInfo.getGateway()), new InetAddress[] { InetAddress.getByName("192.168.1.200") });
            } catch (Exception e) {
                Log.e("AccessControl", "\u914d\u7f6e\u9759\u6001IP\u5931\u8d25.");
            } finally {
                Log.d("AccessControl", "\n\u6dfb\u52a0\u914d\u7f6e:\n" + conf.toString());
            }
            return conf;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return conf;
        }
        try {
            // Between those versions, the public ipAssignment field and the private linkProperties
            // lists are written directly.
            setIpAssignment("STATIC", conf); //"STATIC" or "DHCP" for dynamic setting
            setLinkAddress(InetAddress.getByName("192.168.1." + v[0]), 24, conf);
            setRouteGateway(InetAddress.getByName(doorInfo.getGateway()), conf);
            setDnsServer(InetAddress.getByName("192.168.1.200"), conf);
        } catch (Exception e) {
            Log.e("AccessControl", "\u914d\u7f6e\u9759\u6001IP\u5931\u8d25.");
        } finally {
            Log.d("AccessControl", "\n\u6dfb\u52a0\u914d\u7f6e:\n" + conf.toString());
        }
        return conf;
    }

    /**
     * Depends on the list from the last scan(), so it returns null before any scan. The stripped
     * stored SSID must equal ssid exactly.
     */
    public WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> ss = getConfiguredNetworks();
        if (ss == null || ss.isEmpty()) return null;
        for (WifiConfiguration wc : ss) {
            String cssid = WifiController.stripQuotes(wc.SSID);
            if (cssid.equals(ssid)) {
                return wc;
            }
        }
        return null;
    }

    /**
     * With isPrefix the current SSID only has to start with ssid, otherwise it must match exactly.
     * A missing SSID or a mismatch gives null.
     */
    public WifiInfo getMatchingConnection(Context context, String ssid, boolean isPrefix)
    {
        String currentSSID = null;
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        if ((wi != null) && (!TextUtils.isEmpty(wi.getSSID()))) {
            currentSSID = stripQuotes(wi.getSSID());
            if ((!isPrefix) && (!currentSSID.equals(ssid))) {
                return null;
            }
            if ((isPrefix) && (!currentSSID.startsWith(ssid))) {
                return null;
            }
            return wi;
        }
        return null;
    }

    /**
     * Returns the SSID as the platform reports it, usually still in quotes, unlike getCurrentSsid.
     */
    public String getSsid() {
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return "<unknown ssid>";
        }
        return connectionInfo.getSSID();
    }

    public boolean enableNetwork(int netid) {
        return wifiManager.enableNetwork(netid, true);
    }

    /**
     * Remembers the resulting id in networkId so reconnectNetwork can enable it again.
     */
    public boolean connect(DoorConfig doorInfo, String cSSID) {
        WifiConfiguration saveConfig = findSavedConfiguration(cSSID);
        if (saveConfig == null) {
            networkId = wifiManager.addNetwork(createConfiguration(doorInfo, cSSID, true));
            // A negative id means addNetwork rejected the quoted form, so an unquoted
            // configuration is tried.
            if (networkId < 0) {
                //尝试不加引号
                networkId = wifiManager.addNetwork(createConfiguration(doorInfo, cSSID, false));
            }
        } else {
            networkId = saveConfig.networkId;
        }
        return wifiManager.enableNetwork(networkId, true);
    }

    /**
     * 生成N个不同的随机整数
     *
     * @param min 最小值
     * @param max 最大值
     * @param num 生成随机数数目
     * */
    public int[] randomDistinct(int min, int max, int num) {
        // Returns null when max is below min or when num exceeds the count of values from min to
        // max.
        int range = max - min;
        //如果限定的范围小于随机数数目则返回空值
        if (num > range+1 || max < min) {
            return null;
        }

        int[] result = new int[num];
        int r;
        for (int i = 0; i < num;) {
            // Math.random() is below 1, so r runs from min to max - 1.
            r = (int) (Math.random() * range) + min;
            boolean flag = true;
            for (int j = 0; j < num; j++) {
                if (r == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[i] = r;
                i++;
            }
        }
        return result;
    }

    /**
     * 获取当前使用的网络
     */
    public Network getCurrentNetwork(Context context) {
        // Calls the hidden getCurrentNetwork of WifiManager by reflection; any failure gives null.
        try {
            WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = wifiService.getClass().getDeclaredMethod("getCurrentNetwork");
            method.setAccessible(true);
            return (Network) method.invoke(wifiService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * The network is disabled before being removed, and the result of removeNetwork is returned.
     */
    public boolean forgetNetwork(int netId) {
        wifiManager.disableNetwork(netId);
        return wifiManager.removeNetwork(netId);
    }

    public WifiController setPreviousNetworkId(int previousNetworkId) {
        this.previousNetworkId = previousNetworkId;
        return this;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public void initWifiLock() {
        wifiLock = wifiManager.createWifiLock("TALLENO");
    }

    /**
     * Call before connect. The current network is kept as the one to return to unless its SSID is
     * the target, unknown, "0x", or one of the excluded names or prefixes; in those cases -1 is
     * stored.
     */
    public void rememberNetwork(String mSSID) {
        int previousNetworkId = -1;
        WifiInfo wi = getConnectionInfo2();
        if (wi != null) {
            String cc = stripQuotes(wi.getSSID());
            if ((!cc.equals(mSSID)) && (!cc.equals("<unknown ssid>")) && (!cc.equals("0x"))) {
                if ((!cc.startsWith("TallenoACS")) && (!cc.startsWith("TallenoLIFT")) && (!cc.equals("park"))) {
                    previousNetworkId = wi.getNetworkId();
                }
            }
        }
        setPreviousNetworkId(previousNetworkId);
    }

    public WifiConfiguration findSavedConfiguration(String ssid)
    {
        return null;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return configuredNetworks;
    }

    /**
     * startScan only starts a scan, so the results and configured networks captured right after
     * may be from an earlier scan.
     */
    public boolean scan() {
        boolean flag = wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
        return flag;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    /**
     * Returns -1 when no connection info is available.
     */
    public int getNetworkId(){
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return -1;
        }
        return connectionInfo.getNetworkId();
    }

    public WifiInfo getConnectionInfo2() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * Assumes getConnectionInfo is not null; the returned SSID has its quotes stripped.
     */
    public String getCurrentSsid(){
        String currentSSID = stripQuotes(wifiManager.getConnectionInfo().getSSID());
        return currentSSID;
    }

    /**
     * Does nothing and returns false until connect has set networkId.
     */
    public boolean reconnectNetwork() {
        boolean flag = false;
        if (networkId != -1) {
            flag = wifiManager.enableNetwork(networkId, true);
        }
        return flag;
    }

    public String getGatewayAddress() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // The DHCP gateway integer is turned into dotted-quad text by Formatter.formatIpAddress.
        String strGateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        return strGateway;
    }

    /**
     * Removes whatever network is current, normally the one connect joined. Then, if
     * rememberNetwork stored an id, it waits 500 ms and enables that earlier network again.
     */
    public void restoreNetwork() {
        forgetNetwork(getNetworkId());
        int previousNetworkId = getPreviousNetworkId();
        if (previousNetworkId != -1) {
            SystemClock.sleep(500);
            Log.d("AccessControl", "\u6062\u590d\u8fde\u63a5->" + previousNetworkId);
            enableNetwork(previousNetworkId);
        }
    }

    public int getPreviousNetworkId() {
        return previousNetworkId;
    }

}
