/*
 * Holds the opening rights of one door unit, with the unit's wireless fields (wSsid, wPassword,
 * wPort, wifiPower, bluetoothPower), its display name and phone, and a list of DcPower entries. It
 * is Serializable, so inside a UserCard it can be cached whole through CacheStore.
 * getPermissionBits and getUnitCode return the same values as getRight and getUid.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个门禁单元的开门权限
 */
public class Permission implements Serializable {
    private String uid;
    private String bName;
    private String hwVer;
    private String wPassword;
    /**
     * The int fields (wPort, wifiPower, bluetoothPower, hisMonth, entry, entryMode) read 0 when
     * never set, while the String fields read null.
     */
    private int wPort;
    private String wSsid;
    private int wifiPower;
    private int bluetoothPower;
    private String right;
    private String showName;
    private String showTelephone;
    /**
     * Held as given: the getter hands out the same list the setter took, so changes made to it
     * show through this object.
     */
    private List<DcPower> dcPowers;
    /**
     * role, hisMonth, entry, entryMode and deviceCode have getters but no setters, so in this
     * class they change only by a path that writes fields directly, such as deserialization.
     */
    private String role;
    private int hisMonth;
    private int entry;
    private int entryMode;
    private String deviceCode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBName() {
        return bName;
    }

    public void setBName(String bName) {
        this.bName = bName;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getWPassword() {
        return wPassword;
    }

    public void setWPassword(String wPassword) {
        this.wPassword = wPassword;
    }

    public int getWPort() {
        return wPort;
    }

    public void setWPort(int wPort) {
        this.wPort = wPort;
    }

    public String getWSsid() {
        return wSsid;
    }

    public void setWSsid(String wSsid) {
        this.wSsid = wSsid;
    }

    public int getWifiPower() {
        return wifiPower;
    }

    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    public int getBluetoothPower() {
        return bluetoothPower;
    }

    public void setBluetoothPower(int bluetoothPower) {
        this.bluetoothPower = bluetoothPower;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowTelephone() {
        return showTelephone;
    }

    public void setShowTelephone(String showTelephone) {
        this.showTelephone = showTelephone;
    }

    public List<DcPower> getDcPowers() {
        return dcPowers;
    }

    public void setDcPowers(List<DcPower> dcPowers) {
        this.dcPowers = dcPowers;
    }

    public String getRole() {
        return role;
    }

    public int getHisMonth() {
        return hisMonth;
    }

    public int getEntry() {
        return entry;
    }

    public int getEntryMode() {
        return entryMode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    /**
     * The permission bits are the right string of the unit.
     */
    public String getPermissionBits() {
        return right;
    }

    /**
     * The unit code is the unit's uid.
     */
    public String getUnitCode() {
        return uid;
    }
}
