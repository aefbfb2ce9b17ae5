/*
 * Subclasses decide in processResults what a batch of results means, and in onTimeout what happens
 * when time runs out. execute drives both and blocks the calling thread for the whole pass.
 */
package com.torsano.accesscontrol.task.wifi;

import android.net.wifi.ScanResult;
import android.os.SystemClock;

import com.torsano.accesscontrol.reader.AbstractCardReader;
import com.torsano.accesscontrol.scan.ScanHost;
import com.torsano.accesscontrol.scan.ScanQueue;
import com.torsano.accesscontrol.util.WifiController;

import java.util.List;

/**
 * A Wi-Fi scan pass run on its scan host's thread: scans every interval until the timeout ends
 * the pass, handing each batch of results to processResults, then calls onTimeout.
 */
public abstract class ScanTask {
    private final int timeoutMs;
    private final int intervalMs;
    private ScanHost host;

    public ScanTask(int timeoutMs, int intervalMs) {
        this.timeoutMs = timeoutMs;
        this.intervalMs = intervalMs;
    }

    public void attach(ScanHost host) {
        this.host = host;
    }

    public ScanHost getHost() {
        return host;
    }

    public ScanQueue getScanQueue() {
        return host.getScanQueue();
    }

    public AbstractCardReader getReader() {
        return host.getNoticeSender();
    }

    /** Marks the scan queue active before a batch is read. */
    protected void prepareResults() {
        getScanQueue().touch();
    }

    public abstract boolean processResults(List<ScanResult> results);

    public abstract void onTimeout();

    public void execute() {
        WifiController wifi = WifiController.getInstance(host.getContext());
        // The deadline uses elapsedRealtime, so changes to the wall clock do not shorten or
        // lengthen the pass.
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        // The deadline is checked only before each scan, so a pass can run up to one interval
        // late. With timeout 3000 and interval 1000, scans start near 0, 1000 and 2000 ms, and
        // onTimeout runs near 3000 ms.
        while (SystemClock.elapsedRealtime() < end) {
            wifi.scan();
            List<ScanResult> results = wifi.getScanResults();
            // A null result list skips processing for that round, but the loop still sleeps.
            if (results != null) {
                processResults(results);
            }
            SystemClock.sleep(intervalMs);
        }
        onTimeout();
    }
}
