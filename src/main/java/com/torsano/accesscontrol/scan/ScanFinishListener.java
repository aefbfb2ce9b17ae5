/*
 * Called by BaseScanThread.finishTask, at most once per thread, when the thread finishes.
 */
package com.torsano.accesscontrol.scan;

public interface ScanFinishListener {

    void onFinish();

}
