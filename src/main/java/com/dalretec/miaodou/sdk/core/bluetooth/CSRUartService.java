/*
 * Bound service built on BaseUartService that hands its own instance to clients. onBind returns
 * the one binder created in the constructor, and CSRBinder.getService returns the enclosing
 * service.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * BLE communication Service
 */
@SuppressLint("NewApi")
public class CSRUartService extends BaseUartService {
    private final static String TAG = NRFUartService.class.getSimpleName();
    private final IBinder binder;

    public class CSRBinder extends Binder {
        public CSRUartService getService() {
            return CSRUartService.this;
        }
    }

    public CSRUartService() {
        binder = new CSRBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
