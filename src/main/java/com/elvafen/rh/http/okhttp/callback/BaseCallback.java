/*
 * Receives the stages of one request from RequestCall; only parsing and the two outcomes have to
 * be written, and the other hooks do nothing by default.
 */
package com.elvafen.rh.http.okhttp.callback;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one okhttp request. parseResponse runs on the okhttp worker thread; the other
 * methods are called on the main thread by RequestCall.
 */
public abstract class BaseCallback<T> {

    /**
     * 请求之前
     */
    public void onBefore(Request request) {
    }

    /**
     * 请求完成之后（成功或失败都会调用）
     */
    public void onAfter() {
    }

    /**
     * 上传或下载进度，0 到 1
     */
    public void onProgress(float total) {
    }

    /**
     * 在子线程中把 response 转为结果，抛出的异常交给 onError
     */
    public abstract T parseResponse(Response response) throws Exception;

    public abstract void onSuccess(T response);

    /**
     * e is either okhttp's network failure or whatever parseResponse threw.
     */
    public abstract void onError(Request request, Exception e);
}
