package com.torsano.accesscontrol.config;

import java.util.HashMap;

public class PermissionConfig extends DoorConfig {
    //权限位图
    private String permissionBits = "";
    //key：卡号
    //value: 过期时间点
    private HashMap<Integer, Long> expireTimes;

    /**
     * Hex string; with the empty default, every card fails the length check in hasPermission.
     */
    public PermissionConfig setPermissionBits(String permissionBits) {
        this.permissionBits = permissionBits;
        return this;
    }

    public PermissionConfig setExpireTimes(HashMap<Integer, Long> expireTimes) {
        this.expireTimes = expireTimes;
        return this;
    }

    public String getPermissionBits() {
        return permissionBits;
    }

    public HashMap<Integer, Long> getExpireTimes() {
        return expireTimes;
    }
}
