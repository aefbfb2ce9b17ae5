/*
 * Runs on its own thread after the four-way handshake: reports success at once, waits three
 * seconds, then has the connector remove the network and unregister.
 */
package com.talvelio.api.lling.wifi;

import android.os.SystemClock;

class DelayedFinishTask implements Runnable {
    final SupplicantStateListener listener;

    DelayedFinishTask(SupplicantStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.returnSuccess(listener.owner.getTargetDevice().getDeviceId());
        SystemClock.sleep(3000);
        listener.owner.finishConnect();
    }
}
