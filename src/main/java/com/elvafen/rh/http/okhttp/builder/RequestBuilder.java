/*
 * Base of the request builders: it collects the url, headers, params, tag and callback, and
 * newRequestBuilder turns them into an okhttp Request.Builder, leaving the method and body to
 * buildRequest in each subclass.
 */
package com.elvafen.rh.http.okhttp.builder;

import com.elvafen.rh.http.okhttp.RequestCall;
import com.elvafen.rh.http.portBusiness.BusinessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Collects the url, the params and the tag of one request; build() turns them into a RequestCall.
 * Unless setTag is called, the callback (or download listener) is the tag, so
 * OkHttpManager.cancel(callback) stops that request.
 */
public abstract class RequestBuilder {

    protected String url;
    protected Object tag;
    /**
     * Insertion-ordered; putting a key again replaces its value but keeps its first position. Each
     * subclass decides whether these become query, form or multipart fields.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected BusinessCallback<?> callback;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setCallback(BusinessCallback<?> callback) {
        this.callback = callback;
        // setTag always overwrites, while this only fills an empty tag, so an explicit tag wins
        // whichever of the two is called first.
        if (tag == null) {
            tag = callback;
        }
    }

    /**
     * The okhttp request without cache control; RequestCall adds it.
     */
    public Request.Builder newRequestBuilder() {
        // The url is checked here rather than in setUrl, so the error surfaces from enqueue.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return buildRequest(builder);
    }

    protected abstract Request.Builder buildRequest(Request.Builder builder);

    public RequestCall build() {
        return new RequestCall(this);
    }
}
