/*
 * Plain serializable bean of three ints, each 0 until set. Nothing in it converts or checks the
 * values, so their units and ranges come from whoever fills it.
 */
package com.torsano.core.network.bean;

import java.io.Serializable;

/**
 * 门禁设备的功率设置（设备号、蓝牙/WiFi 功率）
 */
public class DcPower implements Serializable {
    private int machineNo;
    private int androidBtPower;
    private int androidWifiPower;

    public int getMachineNo() {
        return machineNo;
    }

    public int getAndroidBtPower() {
        return androidBtPower;
    }

    public int getAndroidWifiPower() {
        return androidWifiPower;
    }

    public void setMachineNo(int machineNo) {
        this.machineNo = machineNo;
    }

    public void setAndroidBtPower(int androidBtPower) {
        this.androidBtPower = androidBtPower;
    }

    public void setAndroidWifiPower(int androidWifiPower) {
        this.androidWifiPower = androidWifiPower;
    }

}
