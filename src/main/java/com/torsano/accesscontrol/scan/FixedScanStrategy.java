/*
 * ScanStrategy that also exposes a scan entry point.
 */
package com.torsano.accesscontrol.scan;

public interface FixedScanStrategy extends ScanStrategy {

    void scan();

}
