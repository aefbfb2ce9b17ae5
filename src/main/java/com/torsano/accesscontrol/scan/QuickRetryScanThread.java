/*
 * Drives a LeScanStrategy in a loop, where each posted scan outcome triggers the next scan after a
 * pause. Success grants five quick retries with a shorter pause or none. Errors restart scanning
 * instead of ending the thread.
 */
package com.torsano.accesscontrol.scan;

import android.content.Context;
import android.os.SystemClock;

import com.torsano.accesscontrol.AccessServiceLauncher;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.core.util.Logger;

public class QuickRetryScanThread extends BaseScanThread {

    private int retryCount = 0;
    private ReaderConfig scanConfig2;

    public QuickRetryScanThread(Context context, ReaderConfig scanConfig, ScanQueue scanQueue) {
        super(context, scanConfig, scanQueue);
        this.scanConfig2 = scanConfig;
    }

    private LeScanStrategy obtainStrategy(boolean startNewScan) {
        ScanStrategy oldStrategy = getStrategy();
        if (oldStrategy != null && oldStrategy instanceof LeScanStrategy) {
            return (LeScanStrategy) oldStrategy;
        }
        releaseStrategy();
        // The factory must return a LeScanStrategy for this config, or the cast below throws
        // ClassCastException.
        ScanStrategy strategy = ScanStrategyFactory.create(scanConfig2, null, this);
        strategy.attach(this);
        setStrategy(strategy);
        return (LeScanStrategy) strategy;
    }

    @Override
    protected void handleMessage(int message, Object payload) {
        // While scanning is switched off, message 0 is re-posted with no delay and the strategy is
        // released. The loop keeps polling this way until the switch turns back on.
        if (!AccessServiceLauncher.scanEnabled) {
            sendMessage(0);
            if (getStrategy() != null) {
                Logger.log("endScan");
                getStrategy().release();
                setStrategy(null);
            }
            return;
        }
        boolean startNewScan = false;
        int latency = 0;
        switch (message) {
            case 0:
                retryCount = 0;
                logInfo("scaning startScan");
                break;
            case 3:
                logInfo("scaning overtime");
                break;
            case 2:
                latency = scanConfig2.getReaderMode() == 2 ? 500 : 200;
                logInfo("scaning failure");
                break;
            case 1:
                startNewScan = true;
                retryCount = 5;
                logInfo("scaning successful");
                break;
        }
        // A pending quick retry overrides the latency. In reader mode 1 a failure pauses 100 ms
        // instead of 200; in mode 2 it pauses not at all instead of 500. After five such scans the
        // normal pauses return.
        if (retryCount > 0) {
            logInfo("scaning quickRetry");
            retryCount--;
            latency = scanConfig2.getReaderMode() == 1 ? 100 : 0;
        }
        if (latency > 0) {
            SystemClock.sleep(latency);
        }
        LeScanStrategy strategy = obtainStrategy(startNewScan);
        strategy.scan();
    }

    @Override
    public void logInfo(String msg) {
        super.logInfo(msg);
    }

    @Override
    public void onError(Throwable cause) {
        // Pending tasks are dropped and scanning restarts with message 0. run then re-enters the
        // loop on the current thread and resets the start time.
        taskQueue.clear();
        handleMessage(0, null);
        run();
    }

}
