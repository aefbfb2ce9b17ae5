/*
 * Runs as a scan thread whose timeout is the config's operate timeout. A message resets the shared
 * scan queue to no listener, the config's scan mode and active, then starts a poll on the task's
 * own queue. The poll treats a non-null queue listener, which the scanner sets to a granted card,
 * as a successful open. It then records a timestamp, sends result 1 and a SUCCESS notice, and
 * finishes the task. onFinished deactivates the queue.
 */
package com.torsano.accesscontrol.scan;

import android.content.Context;
import android.os.SystemClock;

import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;

/**
 * One door-open attempt: waits, within the config's operate timeout, for the scanner to put a
 * granted card on the scan queue, then reports the result; without one it reports the door as too
 * far away.
 */
public class OpenTask extends BaseScanThread {

    private final BaseScanThread scanner;
    private boolean opened = false;
    private boolean cancelled = false;

    public OpenTask(Context context, ReaderConfig config, ScanQueue scanQueue, BaseScanThread scanner) {
        super(context, config, scanQueue);
        this.scanner = scanner;
    }

    public void setReader(AbstractCardReader reader) {
        setNoticeSender(reader);
    }

    public OpenTask getTask() {
        return this;
    }

    public ReaderConfig getConfig() {
        return getScanConfig();
    }

    public BaseScanThread getScanner() {
        return scanner;
    }

    /**
     * 4 while the task is still waiting for a granted card; 5 once the door was opened; 6 when it
     * ended without opening.
     */
    public int getTaskState() {
        if (opened) {
            return 5;
        }
        return isFinished() ? 6 : 4;
    }

    public void cancel() {
        // Set before finishTask, so onFinished finds the task cancelled and sends no too-far
        // notice.
        cancelled = true;
        finishTask();
    }

    @Override
    protected long getTimeout() {
        return getScanConfig().getOperateTimeout();
    }

    @Override
    protected void handleMessage(int message, Object payload) {
        // The listener is cleared first, so only a card granted after this message counts as an
        // open.
        getScanQueue().setListener(null).setMode(getScanConfig().getScanMode()).setActive(true).touch();
        enqueue(new PayloadRunnable() {
            @Override
            public void run() {
                if (getScanQueue().getListener() != null) {
                    opened = true;
                    recordTimestamp();
                    // Without a notice sender the door still counts as opened, but nothing is
                    // reported.
                    if (getNoticeSender() != null) {
                        sendResult(1);
                        sendNotice(Notice.SUCCESS);
                    }
                    finishTask();
                } else {
                    // Polls the queue every 30 ms until the timeout ends the task.
                    SystemClock.sleep(30L);
                    // Re-enqueues the same runnable instead of looping inside it, so each poll is
                    // a separate queued job.
                    enqueue(this);
                }
            }
        });
    }

    @Override
    public void onFinished() {
        getScanQueue().setActive(false);
        // Only an ending without an open and without cancel is reported as BE_TOO_FAR_AWAY.
        if (!opened && !cancelled && getNoticeSender() != null) {
            sendNotice(Notice.BE_TOO_FAR_AWAY);
        }
    }
}
