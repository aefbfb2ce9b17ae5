package com.elvafen.rh.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

// 倒计时器, 每个 interval 回调一次 onTick, 并扣除 onTick 自身的执行时间
public abstract class CountdownTimer {
    
    private long countdownInterval;	
    private long millisInFuture; 	// the number of millis in the future from the call to start() until the countdown is done and onFinish() is called
    private long stopTimeInFuture;	// the millis since boot when the countdown should finish
    private boolean cancelled = false;
    
    /**
     * @param millisInFuture The number of millis in the future from the call to start() until the countdown is done and onFinish() is called.
     * @param countDownInterval The interval along the way to receive onTick(long) callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }
    
    /**
     * Set new value to millisInFuture for reuse, should call before start()
     * @param millisInFuture
     */
    public void setMillisInFuture(long millisInFuture) {
    	this.millisInFuture = millisInFuture;
    }
    
    /**
     * Removes pending ticks; the flag also stops a tick that is already queued. onFinish is not
     * called.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * A zero or negative duration calls onFinish at once, on the caller's thread, and never ticks.
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        handler.removeMessages(1);
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime is used so that wall-clock changes and sleep do not shift the end time.
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }
    
    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);
    
    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
    
    /**
     * The handler is tied to the looper of the thread that creates the timer, so callbacks run
     * there.
     */
    private Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to complete, skip to the next interval
                    while (delay < 0) delay += countdownInterval;
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };
}
