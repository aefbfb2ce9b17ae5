/*
 * Serializable per-door settings that a ReaderConfig holds in its device list and searches by name
 * and prefix. Setters return this, so a door can be set up in one chained expression. deviceName
 * is the key that ReaderConfig.findDevice matches exactly. serialNumber and bleNamePrefix act as
 * prefixes that BleCardReader matches against scanned names, both to pick candidate doors and to
 * split the serial and card parts off a name.
 */
package com.torsano.accesscontrol.config;

import java.io.Serializable;
import java.util.List;

public class DoorConfig implements Serializable {
    /**
     * Matched exactly by ReaderConfig.findDevice, and copied into a parsed card's serial when the
     * scanned name carries none.
     */
    private String deviceName;
    /**
     * Prefix for reader mode 1: findDevicesBySerialNumber keeps the doors whose value starts the
     * scanned name.
     */
    private String serialNumber;
    private String namePrefix;
    /**
     * Prefix for reader mode 2, matched against the Bluetooth device name.
     */
    private String bleNamePrefix;
    private int doorType;
    private int doorIndex;

    private int mode = 2;
    private String serverHost = "192.168.1.200";
    private int serverPort = 8000;
    private String password;
    private String gateway;
    //时间段
    private List<TimeSlot> timeSegments;

    public DoorConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DoorConfig setTimeSegments(List<TimeSlot> timeSegments) {
        this.timeSegments = timeSegments;
        return this;
    }

    public DoorConfig setDoorIndex(int doorIndex) {
        this.doorIndex = doorIndex;
        return this;
    }

    public DoorConfig setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DoorConfig setDoorType(int doorType) {
        this.doorType = doorType;
        return this;
    }

    public DoorConfig setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DoorConfig setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public DoorConfig setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
        return this;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public DoorConfig setBleNamePrefix(String bleNamePrefix) {
        this.bleNamePrefix = bleNamePrefix;
        return this;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public int getDoorIndex() {
        return doorIndex;
    }

    public int getDoorType() {
        return doorType;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public List<TimeSlot> getTimeSegments() {
        return timeSegments;
    }

    public String getPassword() {
        return password;
    }

    public String getGateway() {
        return gateway;
    }
}
