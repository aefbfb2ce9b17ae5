/*
 * Two volatile static settings read by the Bluetooth classes, so a change on any thread is seen by
 * the next reader. When notReCreateGatt is true, BaseUartService.connect reuses the existing GATT
 * object for a repeat connect to the same address instead of closing it and creating a new one.
 * writeInterval defaults to 20 milliseconds.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

/**
 * Bluetooth settings of the SDK: the pause between written blocks and whether a GATT connection
 * is kept (closed rather than recreated) after each open.
 */
public class BluetoothConfig {

    private static volatile boolean notReCreateGatt = false;
    private static volatile long writeInterval = 20;

    public static boolean isNotReCreateGatt() {
        return notReCreateGatt;
    }

    public static void setNotReCreateGatt(boolean notReCreate) {
        notReCreateGatt = notReCreate;
    }

    public static long getWriteInterval() {
        return writeInterval;
    }

    public static void setWriteInterval(long millis) {
        writeInterval = millis;
    }
}
