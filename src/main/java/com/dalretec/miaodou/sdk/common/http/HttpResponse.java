/*
 * Immutable pair of status code and body text, as built by HttpClient. The body is null when the
 * response carried none.
 */
package com.dalretec.miaodou.sdk.common.http;

/**
 * Status code and body text of one answer of the SDK's server.
 */
public class HttpResponse {

    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
