/*
 * Thin front end over the RequestDispatcher singleton, offering a download-style post and a plain
 * GET.
 */
package com.elvafen.rh.http.portBusiness;

import com.elvafen.rh.http.okhttp.callback.FileDownloadCallback;

/**
 *  @des        发送请求封装
 */
public class RequestSender {

    public void post(String url, FileDownloadCallback fileDownloadCallback) {
        // Only exceptions thrown while building and enqueuing are caught and printed; request
        // outcomes arrive through the callback.
        try {
            RequestEntity  requestEntity = new RequestEntity(url, fileDownloadCallback);
            RequestDispatcher.getInstance().post(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel(Object tag) {
        RequestDispatcher.getInstance().cancel(tag);
    }
    /**
     * 发送get请求
     *
     * @param url      请求的url
     * @param callback 回调处理类
     * @param <T>      处理的Bean类型
     */
    public <T> void get(BusinessCallback<T> callback, String url) {
        try {
            // GET with ONLY_NETWORK and an empty parameter map before UrlBuilder normalises it.
            RequestEntity<T> requestEntity = new RequestEntity<>(url, RequestEntity.Method.GET, callback);
            RequestDispatcher.getInstance().execute(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
