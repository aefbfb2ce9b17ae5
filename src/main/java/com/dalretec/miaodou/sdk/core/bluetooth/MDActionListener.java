/*
 * Callbacks that follow one door-opening attempt from scanning through success or failure. Errors
 * come in two forms, one of which also names the key involved, and extra results or a disconnect
 * may follow.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * What the host app hears from MiaodouKeyAgent while opening a door.
 */
public interface MDActionListener {

    void scaningDevices();

    void findAvaliableKey(MDVirtualKey key);

    /** The door opened (actionType 1008). */
    void onComplete(int actionType, MDVirtualKey key);

    void onError(int actionType, int errorCode);

    void onError(int actionType, int errorCode, MDVirtualKey key);

    void onOpendoorGetSurpirsed(List<BigSurprise> surprises);

    void onDisconnect();
}
