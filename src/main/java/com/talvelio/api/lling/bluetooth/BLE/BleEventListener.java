/*
 * Declares no methods; BLEAdmin holds one as its listener.
 */
package com.talvelio.api.lling.bluetooth.BLE;

public interface BleEventListener {
}
