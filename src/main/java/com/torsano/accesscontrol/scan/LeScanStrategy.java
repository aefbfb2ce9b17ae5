/*
 * ScanStrategy with a scan call, which QuickRetryScanThread invokes on each step.
 */
package com.torsano.accesscontrol.scan;

public interface LeScanStrategy extends ScanStrategy {

    void scan();

}
