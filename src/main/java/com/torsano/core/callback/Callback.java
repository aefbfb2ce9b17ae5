/*
 * Single-method listener that receives the typed Result of a request.
 */
package com.torsano.core.callback;

/**
 * 接口请求的回调，结果在主线程回调
 */
public interface Callback<T> {
    void onResult(Result<T> result);
}
