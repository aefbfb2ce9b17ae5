package com.elvafen.rh.http.portBusiness;

import okhttp3.Request;

/**
 * Subclasses must bind T directly, because the response type is read from the subclass's generic
 * superclass.
 */
public abstract class BusinessCallback<T> {

    /**
     * 请求之前的方法
     */
    public void onBefore( Request request) {

    }

    /**
     * 请求完成之后的方法
     */
    public void onAfter() {

    }

    /**
     * 请求成功
     *
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 请求异常
     *
     * @param request
     * @param error
     */
    public abstract void onError(Request request, ResponseException error);

    /**
     * 上传进度
     *
     * @param total 进度值
     */
    public void onProgress(float total) {

    }
}
