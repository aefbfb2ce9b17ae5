/*
 * Base for Wi-Fi connect steps: subclasses implement execute and call onFinished when they are
 * done. The accessors that go through host need attach to have been called first.
 */
package com.torsano.accesscontrol.task.wifi;

import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;
import com.torsano.accesscontrol.scan.ScanHost;
import com.torsano.accesscontrol.scan.ScanQueue;

/**
 * One step of a Wi-Fi door opening, run on its scan host's thread: it picks among the candidates
 * of type T on the host's scan queue and reports back through the host.
 */
public abstract class ConnectTask<T> {
    private final ReaderConfig config;
    private ScanHost host;
    private boolean finished;

    public ConnectTask(ReaderConfig config) {
        this.config = config;
    }

    /**
     * Must be called before getScanQueue, getReader or onFinished, which all dereference host.
     */
    public void attach(ScanHost host) {
        this.host = host;
    }

    public ScanHost getHost() {
        return host;
    }

    public ReaderConfig getConfig() {
        return config;
    }

    public ScanQueue getScanQueue() {
        return host.getScanQueue();
    }

    /** The host's reader, which finds cards and checks their permission. */
    public AbstractCardReader getReader() {
        return host.getNoticeSender();
    }

    public abstract void execute();

    /**
     * Sets finished before logging; an override must call super, or isFinished stays false.
     */
    public void onFinished(boolean success) {
        finished = true;
        host.logInfo("task finished, success " + success);
    }

    public boolean isFinished() {
        return finished;
    }
}
