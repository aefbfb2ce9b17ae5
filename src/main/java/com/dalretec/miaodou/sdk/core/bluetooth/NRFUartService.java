/*
 * Bound service that ties the shared UART logic in BaseUartService to NRF locks by supplying only
 * an action prefix and a data extra name. Clients bind, then call getService on the returned
 * LocalBinder to reach this instance.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalretec.miaodou.sdk.common.util.SdkConfig;

/**
 * UART link to NRF locks (key types 4 and 6); broadcasts under the host app's prefix
 * ("&lt;package&gt;.md.NRF.ACTION_...") with the data extra "com.md.NRF.EXTRA_DATA".
 */
public class NRFUartService extends BaseUartService {

    public class LocalBinder extends Binder {
        public NRFUartService getService() {
            return NRFUartService.this;
        }
    }

    /**
     * One binder per service instance, so every bound client receives the same object.
     */
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected String actionPrefix() {
        // The prefix depends on SdkConfig.getTagPrefix, so each host app gets its own action
        // names.
        return SdkConfig.getTagPrefix() + ".md.NRF.";
    }

    @Override
    protected String dataExtra() {
        return "com.md.NRF.EXTRA_DATA";
    }
}
