/*
 * Tracks the screen on and off broadcasts, keeps the latest state and forwards each change to an
 * optional listener. Other actions are ignored.
 */
package com.torsano.accesscontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsano.core.util.Logger;

public class ScreenStateReceiver extends BroadcastReceiver {
    private ScreenListener listener;
    /**
     * Starts true, so isScreenOn reports the screen as on until the first SCREEN_OFF broadcast
     * arrives.
     */
    private boolean screenOn = true;

    public interface ScreenListener {
        void onScreenOff();

        void onScreenOn();
    }

    public void setListener(ScreenListener screenListener) {
        this.listener = screenListener;
    }

    public boolean isScreenOn() {
        return this.screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            // The listener runs before the flag is updated, so during the callback isScreenOn
            // still returns the previous state.
            ScreenListener screenListener = this.listener;
            if (screenListener != null) {
                screenListener.onScreenOn();
            }
            Logger.log("OnePixelActivity screenOn");
            this.screenOn = true;
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            ScreenListener screenListener2 = this.listener;
            if (screenListener2 != null) {
                screenListener2.onScreenOff();
            }
            Logger.log("OnePixelActivity screenOff");
            this.screenOn = false;
        }
    }
}
