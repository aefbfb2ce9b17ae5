/*
 * Serializable reader settings: names, pin, mode flags, fixed timeouts and the list of door
 * configs, plus lookups that pick doors by exact name or by name prefix. AbstractCardReader and
 * BleCardReader query it during a scan to choose candidate doors, resolve the default door and
 * decide access. The lookups iterate getDevices directly, so the device list must be set before
 * they run.
 */
package com.torsano.accesscontrol.config;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReaderConfig implements Serializable {
    private static final long serialVersionUID = -1413216434987135442L;
    private String primaryName = "";
    private String fallbackName = "";
    private String pin = "2015";
    /**
     * The timeouts are fixed at construction and have no setters; each value is written as seconds
     * times 1000.
     */
    private int SCAN_TIMEOUT = 5 * 1000;
    private int READ_TIMEOUT = 4 * 1000;
    private int WRITE_TIMEOUT = 3 * 1000;
    private int CONNECT_TIMEOUT = 8 * 1000;
    private int POLL_INTERVAL = 3 * 1000;
    private int retryDelay = 0;
    private int RETRY_INTERVAL = 3 * 1000;
    private int HEARTBEAT_INTERVAL = 3 * 1000;
    private int OPERATE_TIMEOUT = 7 * 1000;
    private int scanMode;
    private int protocolVersion;
    private String[] authorizedNames;
    private int readerMode;
    /**
     * Declared with a wildcard so that a list of a subclass such as PermissionConfig can be stored
     * as it is.
     */
    List<? extends DoorConfig> devices = null;

    /**
     * Package-private, so code outside this package gets a config through a subclass such as
     * DefaultReaderConfig.
     */
    ReaderConfig(){}

    public ReaderConfig setReaderMode(int readerMode) {
        this.readerMode = readerMode;
        return this;
    }

    public List<? extends DoorConfig> getDevices() {
        return devices;
    }

    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    public void setDevices(List<? extends DoorConfig> devices) {
        this.devices = devices;
    }

    public void setAuthorizedNames(String[] authorizedNames) {
        this.authorizedNames = authorizedNames;
    }

    public int getReaderMode() {
        return readerMode;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    public ReaderConfig setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getFallbackName() {
        return fallbackName;
    }

    /**
     * Collects every door whose Bluetooth prefix starts bleName. An empty or null name yields an
     * empty list, and an empty prefix matches any name.
     */
    public List<DoorConfig> findDevicesByBleNamePrefix(String bleName) {
        List<DoorConfig> list = new ArrayList<>();
        if (!TextUtils.isEmpty(bleName)) {
            for (DoorConfig d : getDevices()) {
                if (bleName.startsWith(d.getBleNamePrefix())) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    /**
     * Same prefix test as above but on serial numbers, with no empty-name guard.
     */
    public List<DoorConfig> findDevicesBySerialNumber(String sn) {
        List<DoorConfig> list = new ArrayList<>();
        for (DoorConfig d : getDevices()) {
            if (sn.startsWith(d.getSerialNumber())) {
                list.add(d);
            }
        }
        return list;
    }

    /**
     * Compares against each door's device name, not its serial number, and returns the first match
     * or null. An empty or null argument switches to the name from getDefaultDeviceName.
     */
    public DoorConfig findDevice(String serialNumber) {
        DoorConfig device = null;
        if (TextUtils.isEmpty(serialNumber)) {
            String sn = getDefaultDeviceName();
            for (DoorConfig d : getDevices()) {
                if (d.getDeviceName().equals(sn)) {
                    device = d;
                    break;
                }
            }
        } else {
            for (DoorConfig d : getDevices()) {
                if (serialNumber.equals(d.getDeviceName())) {
                    device = d;
                    break;
                }
            }
        }
        return device;
    }

    public String[] getAuthorizedNames() {
        return authorizedNames;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getScanTimeout() {
        return SCAN_TIMEOUT;
    }

    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    public int getWriteTimeout() {
        return WRITE_TIMEOUT;
    }

    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    public int getOperateTimeout() {
        return OPERATE_TIMEOUT;
    }

    /**
     * Returns the pin when it is non-empty, otherwise the first door's device name. Because the
     * builder gives pin a non-empty default, built configs return the pin unless setPin cleared
     * it.
     */
    public String getDefaultDeviceName() {
        if(!TextUtils.isEmpty(pin))
            return pin;
        return getDevices().get(0).getDeviceName();
    }
}
