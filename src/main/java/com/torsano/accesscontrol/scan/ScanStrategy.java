/*
 * Lifecycle of a scan engine: attached to a host, polled for done, stopped, then released.
 */
package com.torsano.accesscontrol.scan;

public interface ScanStrategy {

    void attach(ScanHost host);

    boolean isDone();

    void stop();

    void release();

}
