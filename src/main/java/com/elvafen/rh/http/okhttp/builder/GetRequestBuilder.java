/*
 * Builds GET requests whose params are appended to the url as query parameters.
 */
package com.elvafen.rh.http.okhttp.builder;

import com.elvafen.rh.http.okhttp.callback.FileDownloadCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET; the params go into the query after the url's own query.
 */
public class GetRequestBuilder extends RequestBuilder {

    /**
     * The download listener is the request's tag, so the download can be cancelled through it.
     */
    public void setListener(FileDownloadCallback listener) {
        // Only takes effect when no tag is set yet, so an earlier setTag or setCallback keeps its
        // tag.
        if (tag == null) {
            tag = listener;
        }
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder builder) {
        HttpUrl httpUrl = HttpUrl.get(url);
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.url(urlBuilder.build()).get();
    }
}
