/*
 * Selects the first candidate from the shared scan queue once Wi-Fi is on and accepts it if its
 * signal meets a per-device minimum, capped at -60. execute first ensures Wi-Fi is enabled and
 * sends message 2 if it is not. It then waits up to 30 polls of 100 ms for a candidate and spends
 * the rest of the budget re-checking the candidate's strength. An accepted candidate is recorded
 * in the queue, and connectTo reports message 1 plus a TRIGGER notice unless this is a retry. A
 * candidate that stays too weak yields result 4 and onFinished(false); no candidate yields
 * onFinished(true).
 */
package com.torsano.accesscontrol.task.wifi;

import android.os.SystemClock;
import android.util.Log;

import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.scan.ScanQueue;
import com.torsano.accesscontrol.util.WifiController;

import java.util.List;

public class WifiSelectTask extends ConnectTask<ScanQueue.NameScanEntry> {
    private boolean retry;

    public WifiSelectTask(ReaderConfig readerConfig, boolean z) {
        super(readerConfig);
        this.retry = z;
    }

    protected void connectTo(List<ScanQueue.NameScanEntry> list) {
        // Only the first entry is used; execute calls this only with a non-empty list.
        ScanQueue.NameScanEntry nameScanEntry = list.get(0);
        getHost().sendMessage(1);
        getScanQueue().setListener(nameScanEntry.listener);
        if (!this.retry) {
            getHost().sendNotice(Notice.TRIGGER);
        }
    }

    @Override
    public void onFinished(boolean z) {
        if (this.retry) {
            getHost().logInfo("Wifi  In retryScan failed");
            getHost().sendNotice(Notice.PLEASE_RETRY_AFTER_NEAR_THE_DOOR);
        }
        super.onFinished(z);
    }

    @Override
    public void execute() {
        if (!ensureWifiEnabled()) {
            getHost().sendMessage(2);
            return;
        }
        ScanQueue scanQueue = getScanQueue();
        // Wait for the first candidate; whatever is left of the budget is used below
        int waitCount = 30;
        // The budget is shared between both loops. If a candidate appears on the 11th check, 19
        // polls remain for selection; if none appears, remaining ends at -1 and the second loop
        // never runs.
        int remaining;
        while (true) {
            remaining = waitCount - 1;
            if (waitCount <= 0) {
                break;
            }
            if (!getCandidates().isEmpty()) {
                // Pauses 150 ms after the first candidate shows up, before the selection loop
                // reads the list.
                SystemClock.sleep(150L);
                break;
            }
            SystemClock.sleep(100L);
            waitCount = remaining;
        }
        CardData cardData = null;
        boolean tooWeak = false;
        int rssi = 0;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            List<ScanQueue.NameScanEntry> list = getCandidates();
            if (list.size() > 0) {
                ScanQueue.NameScanEntry nameScanEntry = list.get(0);
                rssi = nameScanEntry.getRssi();
                cardData = nameScanEntry.getListener();
                int minRssi = getReader().checkAccess(cardData.getUnitId(), cardData.getDeviceNo());
                getHost().logInfo("selected rssi " + rssi + "  minRssi " + minRssi);
                // Caps the required minimum at -60. Example: a device minimum of -50 becomes -60,
                // so -58 is accepted; a minimum of -75 stays as it is.
                if (minRssi > -60) {
                    minRssi = -60;
                }
                if (rssi >= minRssi) {
                    scanQueue.setMode(rssi);
                    scanQueue.setListener(nameScanEntry.listener);
                    connectTo(list);
                    return;
                }
                // Records that a candidate was seen but was too weak; rssi and cardData keep the
                // values from the last poll.
                tooWeak = true;
            }
            SystemClock.sleep(100L);
            remaining = next;
        }
        // A too-weak candidate is still stored in the queue with result 4, then the task finishes
        // with false. If no candidate was seen, it finishes with true.
        if (tooWeak) {
            scanQueue.setMode(rssi);
            scanQueue.setListener(cardData);
            getHost().sendResult(4);
        }
        onFinished(!tooWeak);
    }

    protected List<ScanQueue.NameScanEntry> getCandidates() {
        return getScanQueue().getTaskSnapshot();
    }

    public boolean ensureWifiEnabled() {
        WifiController wifiController = WifiController.getInstance(getHost().getContext());
        if (wifiController.isWifiEnabled()) {
            getScanQueue().setActive(true);
            getHost().logInfo("wifiEnable true");
            return true;
        }
        // In WifiStatus state 4, it returns false without trying to enable Wi-Fi.
        int state = WifiStatus.getState();
        boolean z = false;
        if (state != 4) {
            getHost().logInfo("wifiEnable false");
            wifiController.getWifiManager().setWifiEnabled(true);
            getScanQueue().setActive(false);
            // The loop exits after 30 polls of 100 ms, about 3 s, and reports whether Wi-Fi is on
            // by then.
            int i = 30;
            while (true) {
                i--;
                try {
                    SystemClock.sleep(100L);
                    z = wifiController.isWifiEnabled();
                    if (i <= 0) {
                        return z;
                    }
                } catch (Exception e) {
                    Log.e("AccessControl", "WaitForWifiEnableThread Exception");
                    return z;
                }
            }
        }
        return z;
    }
}
