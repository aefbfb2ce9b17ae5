/*
 * Plain holder filled by NetworkUtils.execute; body is null when the response had none.
 */
package com.talleno.face.net;

/**
 * 一次 HTTP 请求的应答：HTTP 码、消息与响应体
 */
public class ApiResponse {
    public int code;
    public String message;
    public String body;
}
