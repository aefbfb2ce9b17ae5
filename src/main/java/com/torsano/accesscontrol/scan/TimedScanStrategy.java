/*
 * ScanStrategy extended with a scan method for callers to trigger.
 */
package com.torsano.accesscontrol.scan;

public interface TimedScanStrategy extends ScanStrategy {

    void scan();

}
