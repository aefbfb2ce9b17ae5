/*
 * Turns a filled RequestBuilder into an okhttp call and routes its outcome to a BaseCallback.
 * enqueue builds the Request, posts onBefore through the manager's delivery, then starts the call.
 * The response is parsed on the okhttp thread, and onSuccess or onError, each followed by onAfter,
 * is posted back. The builder is read only when enqueue runs, so changes made to it after build()
 * still count.
 */
package com.elvafen.rh.http.okhttp;

import com.elvafen.rh.http.okhttp.builder.RequestBuilder;
import com.elvafen.rh.http.okhttp.callback.BaseCallback;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request. enqueue sends it on okhttp's threads: the callback's parseResponse runs there,
 * onBefore, onSuccess/onError and onAfter run on the main thread.
 */
public class RequestCall {

    private final RequestBuilder builder;
    /**
     * Set by each enqueue and read by cancel; it is null until the first enqueue, so a cancel
     * before that does nothing, and later only the latest call is cancelled.
     */
    private Call call;

    public RequestCall(RequestBuilder builder) {
        this.builder = builder;
    }

    public <T> void enqueue(BaseCallback<T> callback) {
        enqueue(callback, null);
    }

    /**
     * Same as enqueue: the request goes out in the background and the callback gets the result.
     */
    public <T> void execute(BaseCallback<T> callback) {
        enqueue(callback, null);
    }

    public <T> void enqueue(final BaseCallback<T> callback, CacheControl cacheControl) {
        final OkHttpManager manager = OkHttpManager.getInstance();
        // A bad url throws here, to the caller, before anything is sent.
        Request.Builder requestBuilder = builder.newRequestBuilder();
        if (cacheControl != null) {
            requestBuilder.cacheControl(cacheControl);
        }
        final Request request = requestBuilder.build();
        manager.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        call = manager.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The response is closed in finally right after this returns, so parseResponse
                    // must read everything it needs from the body here; whatever it throws,
                    // including for a bad status, is delivered as onError.
                    final T result = callback.parseResponse(response);
                    OkHttpManager.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, request, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliverError(final BaseCallback<T> callback, final Request request, final Exception e) {
        OkHttpManager.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // onAfter follows onError inside the same posted task, just as it follows
                // onSuccess, so it runs once for each outcome.
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
