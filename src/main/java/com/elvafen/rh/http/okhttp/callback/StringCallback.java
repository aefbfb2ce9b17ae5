/*
 * Reads a successful response fully into a string and hands it to onResponse; any other status
 * becomes an IOException sent to onError.
 */
package com.elvafen.rh.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands the response body back as a string.
 */
public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public String parseResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // Reads the whole body into memory while the response is still open.
        return response.body().string();
    }

    @Override
    public void onSuccess(String response) {
        onResponse(response);
    }

    public abstract void onResponse(String response);
}
