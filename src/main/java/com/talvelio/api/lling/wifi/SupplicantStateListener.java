/*
 * Watches supplicant state broadcasts while a WifiV3Connector joins a device's network, and treats
 * reaching the handshake on the target SSID as a successful open.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.AppLogger;

class SupplicantStateListener implements WifiEventListener {
    final WifiV3Connector owner;

    SupplicantStateListener(WifiV3Connector connector) {
        owner = connector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SupplicantState newState = null;
        // Only the supplicant STATE_CHANGE action is handled; other registered actions such as
        // supplicantError fall through without effect.
        if (intent.getAction().equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            newState = (SupplicantState) intent.getParcelableExtra("newState");
            AppLogger.info("EXTRA_NEW_STATE=" + newState);
            AppLogger.info("CURR SSID=" + owner.wifiHelper.getCurrentSsid());
            String currSsid = owner.wifiHelper.getCurrentSsid();
            // Events are ignored once finished is set or while the current SSID differs from the
            // target, so a late or foreign event cannot report a second result.
            if (!owner.finished && !TextUtils.isEmpty(currSsid) && currSsid.equals(owner.targetSsid)) {
                if (SupplicantState.FOUR_WAY_HANDSHAKE == newState) {
                    owner.handshakeDone = true;
                    // finished is set here, before the worker thread reports success, so any state
                    // change arriving in the meantime is dropped.
                    owner.finished = true;

                    new Thread(new DelayedFinishTask(this)).start();

                } else if (SupplicantState.DISCONNECTED == newState) {
                    if (owner.handshakeDone && !owner.finished) {
                        AppLogger.info("**************2WIFI success");
                        owner.returnSuccess(owner.getTargetDevice().getDeviceId());
                        owner.finishConnect();
                    }
                }
            }
        }
    }
}
