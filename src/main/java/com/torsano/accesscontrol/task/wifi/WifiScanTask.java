/*
 * Turns Wi-Fi scan results into queue entries for networks whose name reads as a card the reader
 * grants permission to. Results with unknown or empty SSIDs and ad-hoc (IBSS) networks are
 * skipped. Duplicates of a name keep the strongest signal, and each surviving name goes into the
 * scan queue with its card data. A match sets scanned; onTimeout uses that flag to choose between
 * message 1 and a failure report with an OPERATE_OVERTIME notice.
 */
package com.torsano.accesscontrol.task.wifi;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.torsano.accesscontrol.AccessServiceLauncher;
import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;
import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.util.WifiController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WifiScanTask extends ScanTask {
    private ReaderConfig config;
    private boolean scanned = false;

    public WifiScanTask(ReaderConfig readerConfig) {
        super(2500, 500);
        this.config = readerConfig;
    }

    @Override
    public boolean processResults(List<ScanResult> list) {
        prepareResults();
        // Each value is a two-element array: the strongest ScanResult so far and its CardData.
        HashMap hashMap = new HashMap();
        for (ScanResult scanResult : list) {
            if (!"<unknown ssid>".equals(scanResult.SSID) && !TextUtils.isEmpty(scanResult.SSID) && !scanResult.capabilities.contains("[IBSS]")) {
                String stripQuotes = WifiController.stripQuotes(scanResult.SSID);
                // Permission is checked only on the first accepted sighting of a name. Later
                // sightings just replace the stored result when stronger; for example, levels -70
                // then -55 keep -55.
                if (hashMap.containsKey(stripQuotes)) {
                    Object[] objArr = (Object[]) hashMap.get(stripQuotes);
                    if (((ScanResult) objArr[0]).level < scanResult.level) {
                        objArr[0] = scanResult;
                        hashMap.put(stripQuotes, objArr);
                    }
                } else {
                    AbstractCardReader reader = getReader();
                    CardData findCard = reader.readCard(stripQuotes);
                    // A name that reads as no card, or as a card without permission, is never
                    // stored, so its next duplicate is checked again.
                    if (findCard != null) {
                        boolean hasPermission = reader.hasPermission(findCard.getUnitId(), findCard.getDeviceNo());
                        getHost().logInfo("check wifi permission unitId:" + findCard.getUnitId() + " deviceNo:" + findCard.getDeviceNo() + " permission:" + hasPermission);
                        if (hasPermission) {
                            hashMap.put(stripQuotes, new Object[]{scanResult, findCard});
                        }
                    }
                }
            }
        }
        if (!hashMap.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                Object[] objArr2 = (Object[]) entry.getValue();
                ScanResult scanResult2 = (ScanResult) objArr2[0];
                getScanQueue().addNameResult((String) entry.getKey(), scanResult2.level, (CardData) objArr2[1]);
            }
            this.scanned = true;
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        // With scanning disabled, it reports message 1 at once instead of scanning.
        if (!AccessServiceLauncher.scanEnabled) {
            getHost().sendMessage(1);
        } else {
            super.execute();
        }
    }

    @Override
    public void onTimeout() {
        // scanned is never reset, so any earlier match makes the timeout report message 1.
        if (this.scanned) {
            getHost().sendMessage(1);
            return;
        }
        getHost().logInfo("Scan failed");
        getHost().sendMessage(2);
        getHost().sendNotice(Notice.OPERATE_OVERTIME);
    }
}
