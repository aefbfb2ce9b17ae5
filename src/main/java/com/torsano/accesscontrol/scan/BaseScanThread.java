/*
 * Runs a single-threaded message loop for a scan. run stamps the start time and handles message 0
 * directly. It then drains queued PayloadRunnables one by one, checking after each whether to
 * stop, and sleeps 30 ms whenever the queue is empty. The loop ends when finishTask has run, the
 * attached ScanStrategy reports done, or the subclass timeout has passed. finishTask's shutdown
 * steps run at most once. Subclasses supply handleMessage and may override getTimeout and onError.
 */
package com.torsano.accesscontrol.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;
import com.torsano.core.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseScanThread extends Thread implements ScanHost {

    private Context context;
    private ScanQueue scanQueue;
    private ReaderConfig scanConfig;
    private long startTime;
    /**
     * Guarded by this object's monitor in enqueue and dequeue.
     */
    LinkedList<PayloadRunnable> taskQueue = new LinkedList<PayloadRunnable>();
    private boolean finished = false;
    private Handler handler;
    private Object lock = new Object();
    /**
     * Times recorded since the last sendResult; each sendResult hands them off and clears them.
     */
    private List<Long> timestamps = new ArrayList<>();
    private AbstractCardReader noticeSender;
    private ScanStrategy strategy;
    private ScanFinishListener finishListener;

    public BaseScanThread(Context context, ReaderConfig scanConfig, ScanQueue scanQueue) {
        this.context = context;
        this.scanConfig = scanConfig;
        this.scanQueue = scanQueue;
    }

    /**
     * The strategy check precedes the timeout, so a done strategy is stopped before finishTask
     * releases it. With getTimeout returning 5000, an elapsed time of 5001 ms ends the loop.
     */
    private boolean shouldStop() {
        if (finished) {
            return true;
        }
        if (strategy != null && strategy.isDone()) {
            strategy.stop();
            finishTask();
            return true;
        }
        long timeout = getTimeout();
        if (timeout != -1 && getElapsedTime() > timeout) {
            finishTask();
            return true;
        }
        return false;
    }

    /**
     * Returning -1 means no timeout.
     */
    protected long getTimeout() {
        return -1;
    }

    @Override
    public void sendMessage(final int message) {
        sendMessageDelayed(message, 0);
    }

    @Override
    public void sendMessageDelayed(final int message, final int delay) {
        postMessage(message, null, delay);
    }

    protected abstract void handleMessage(int message, Object payload);

    /**
     * The delay is spent sleeping on the scan thread when the task runs, so a 500 ms delay also
     * holds back every task queued behind it. The message is dropped if the thread finished in the
     * meantime.
     */
    public void postMessage(final int message, final Object payload, final int delay) {
        PayloadRunnable task = new PayloadRunnable() {
            @Override
            public void run() {
                if (delay > 0) {
                    SystemClock.sleep(delay);
                }
                if (!finished) handleMessage(message, getPayload());
            }
        };
        task.setPayload(payload);
        enqueue(task);
    }

    @Override
    public void postRunnable(PayloadRunnable runnable) {
        enqueue(runnable);
    }

    public void setStrategy(ScanStrategy strategy) {
        this.strategy = strategy;
    }

    public void setFinishListener(ScanFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void sendNotice(Notice notice) {
        // Requires setNoticeSender first; with no sender this throws NullPointerException.
        getNoticeSender().dispatchNotice(getContext(), notice);
    }

    public void setNoticeSender(AbstractCardReader sender) {
        this.noticeSender = sender;
    }

    @Override
    public void logInfo(String msg) {
        Logger.log(msg, String.valueOf(getElapsedTime()));
    }

    public void onError(Throwable cause) {
        finishTask();
    }

    public ScanStrategy getStrategy() {
        return strategy;
    }

    @Override
    public void sendResult(int error) {
        // The copy is taken and the list cleared before reporting, so the reporter gets this batch
        // and later recordings start a new one.
        List<Long> oldList = new ArrayList<Long>();
        oldList.addAll(timestamps);
        timestamps.clear();
        getNoticeSender().reportRecords(getContext(), error, scanQueue, oldList, startTime);
    }

    public void enqueue(final PayloadRunnable message) {
        synchronized (this) {
            taskQueue.add(message);
        }
    }

    /**
     * Returns null when the queue is empty, which ends the inner drain loop in run.
     */
    public PayloadRunnable dequeue() {
        synchronized (this) {
            try {
                if (taskQueue.isEmpty()) {
                    return null;
                }
                PayloadRunnable runnable = taskQueue.pollFirst();
                return runnable;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    protected void releaseStrategy() {
        if (strategy != null) {
            strategy.release();
            strategy = null;
        }
    }

    public void finishTask() {
        logInfo("endMainTask");
        synchronized (this) {
            // The check and the set share the queue lock, so a second caller returns here. The log
            // line above is still written on each call.
            if (isFinished()) return;
            finished = true;
        }
        // If this thread's interrupt flag is already set, the strategy is not released and no
        // interrupt is sent. The listener and onFinished run on the thread that called finishTask.
        if (!isInterrupted()) {
            releaseStrategy();
            interrupt();
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
        onFinished();
    }

    public void onFinished() {
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getElapsedTime() {
        // Before run sets startTime, it is 0, so this returns the current epoch milliseconds.
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void recordTimestamp() {
        timestamps.add(System.currentTimeMillis());
    }

    @Override
    public AbstractCardReader getNoticeSender() {
        return noticeSender;
    }

    @Override
    public ScanQueue getScanQueue() {
        return this.scanQueue;
    }

    @Override
    public ReaderConfig getScanConfig() {
        return this.scanConfig;
    }

    @Override
    public void run() {
        // No Runnable target is given to Thread, so this call does nothing.
        super.run();
        logInfo("--------------------------------------------------------");
        try {
            startTime = System.currentTimeMillis();
            handleMessage(0, null);
            while (!finished) {
                if (shouldStop()) {
                    return;
                }
                PayloadRunnable taskRunnable;
                while ((taskRunnable = dequeue()) != null) {
                    taskRunnable.run();
                    if (shouldStop()) {
                        return;
                    }
                }
                SystemClock.sleep(30L);
            }
        } catch (Throwable throwable) {
            logInfo("throwable:" + throwable.getMessage());
            throwable.printStackTrace();
            // After finishTask, no error handling runs; otherwise onError decides, and the base
            // version finishes the task.
            if (!finished)
                onError(throwable);
        }
    }
}
