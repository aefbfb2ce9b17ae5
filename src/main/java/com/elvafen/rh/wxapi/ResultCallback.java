/*
 * Receives, once per login attempt, whether the WeChat request was sent.
 */
package com.elvafen.rh.wxapi;

/**
 * 微信登录结果回调：true 表示已向微信发出授权请求，false 表示没有发出。
 */
public interface ResultCallback {

    void onResult(boolean result);
}
