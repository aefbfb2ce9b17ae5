/*
 * Binds the SDK's GATT UART link to this app. The base class does all the Bluetooth work, and this
 * subclass only supplies the cn.lanbebex action names and data extra, sends every event through
 * LocalBroadcastManager, and hands itself to in-process clients through a local binder.
 */
package cn.lanbebex.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.dalretec.miaodou.sdk.core.bluetooth.BaseUartService;

/**
 * UART link used by {@link AutoOpenServices}; broadcasts "cn.lanbebex.ACTION_..." with the
 * data extra "cn.lanbebex.EXTRA_DATA" through LocalBroadcastManager.
 */
public class UartService extends BaseUartService {

    /**
     * Binder for clients in the same process. getService returns this very service object, so
     * callers invoke its methods directly.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected String actionPrefix() {
        return "cn.lanbebex.";
    }

    @Override
    protected String dataExtra() {
        return "cn.lanbebex.EXTRA_DATA";
    }

    /** The base class's events go where AutoOpenServices listens: the local broadcasts. */
    @Override
    public void sendBroadcast(Intent intent) {
        // The base class's broadcast helpers all call sendBroadcast, so this override keeps every
        // event inside the process. A receiver registered only through Context.registerReceiver
        // will not get them.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** The RX/TX characteristics are the fixed Nordic UART ones, so there is nothing to pick. */
    public void setRedWritUUID() {
    }

    /** Turns on the TX notifications (see {@link #refresh()}). */
    public void enableNotification() {
        // Completion is reported later, as ACTION_WRITE_DES_DONE or a failure action, and not as a
        // return value.
        refresh();
    }

    public boolean writeData(byte[] data) {
        // True only means the write was started. The outcome arrives through the base class's
        // write callback.
        return write(data);
    }
}
