/*
 * Moves a response from whatever thread produced it onto the thread of the Handler passed in,
 * where subclasses handle it in callbackOnHandler.
 */
package com.elvafen.rh.http;

import android.os.Handler;

/**
 * HttpCallback that passes the response on to callbackOnHandler on the given Handler's thread.
 */
public abstract class CallbackHandler implements HttpCallback {

    private final Handler handler;

    public CallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void callback(final HttpResponse2<?> response) {
        // The response is final so the posted Runnable can capture it; callbackOnHandler runs
        // later, after callback has already returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbackOnHandler(response);
            }
        });
    }

    public abstract void callbackOnHandler(HttpResponse2<?> response);
}
