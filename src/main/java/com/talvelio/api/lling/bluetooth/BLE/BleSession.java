/*
 * Declares no members; BLEAdmin holds one in its session field.
 */
package com.talvelio.api.lling.bluetooth.BLE;

public class BleSession {

}
