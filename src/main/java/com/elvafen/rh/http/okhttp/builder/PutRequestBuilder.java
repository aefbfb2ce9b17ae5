/*
 * Builds a PUT whose body is the params as an application/x-www-form-urlencoded form.
 */
package com.elvafen.rh.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * PUT with the params as a url-encoded form.
 */
public class PutRequestBuilder extends RequestBuilder {

    @Override
    protected Request.Builder buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // With no params the form is empty but is still a body, which okhttp requires for PUT.
        return builder.url(url).put(form.build());
    }
}
