/*
 * Runnable carrying one object, set before queueing and read back when the task runs.
 */
package com.torsano.accesscontrol.scan;

public abstract class PayloadRunnable implements Runnable {

    private Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

}
