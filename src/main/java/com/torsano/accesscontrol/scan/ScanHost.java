/*
 * Services a scan thread offers to its ScanStrategy: posting messages or tasks back to the thread,
 * sending notices and results, logging, and reading context, config, queue and timing.
 * BaseScanThread implements it.
 */
package com.torsano.accesscontrol.scan;

import android.content.Context;
import android.os.Handler;

import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;

public interface ScanHost {

    void sendMessage(final int message);

    void sendMessageDelayed(final int message, final int delay);

    void postRunnable(final PayloadRunnable runnable);

    void sendNotice(Notice notice);

    void logInfo(String msg);

    void sendResult(int result);

    Context getContext();

    long getElapsedTime();

    Handler getHandler();

    void recordTimestamp();

    AbstractCardReader getNoticeSender();

    ScanQueue getScanQueue();

    ReaderConfig getScanConfig();

}
