/*
 * Generic over the success data; a failure carries only a code and a text.
 */
package com.talleno.face.net;

/**
 * 人脸接口的结果回调：成功给出数据，失败给出错误码与说明（1001 空响应，1003 无网络，1004 解析错误，其余为服务器 HTTP 码）
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
