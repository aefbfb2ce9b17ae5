/*
 * Immutable record of one door that holds exactly what the constructor is given and checks none of
 * it.
 */
package com.ralrelia.device.model;

/**
 * A door reached over Wi-Fi: its access point (name and password), its id, the kind of connector
 * it needs (type 3: supplicant state, others: WebSocket), the key sent to open it and the code its
 * replies are checked against.
 */
public class DoorDevice {
    private final String deviceId;
    private final String name;
    private final String password;
    private final int type;
    private final String openKey;
    private final String checkCode;

    /**
     * Arguments come in field order: id, access-point name, password, type, open key, check code.
     * Two swapped strings would not be caught here.
     */
    public DoorDevice(String deviceId, String name, String password, int type, String openKey, String checkCode) {
        this.deviceId = deviceId;
        this.name = name;
        this.password = password;
        this.type = type;
        this.openKey = openKey;
        this.checkCode = checkCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public String getOpenKey() {
        return openKey;
    }

    public String getCheckCode() {
        return checkCode;
    }
}
