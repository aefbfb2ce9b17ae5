/*
 * Builds a POST whose body is a single string sent with a settable media type, which is JSON in
 * UTF-8 unless changed.
 */
package com.elvafen.rh.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST of a string body (JSON by default). The short forms url/content/mediaType chain, as in
 * OkHttpManager.postString().url(..).content(..).mediaType(..).build().
 */
public class PostJsonRequestBuilder extends RequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String content;
    /**
     * Defaults to JSON; the charset named in this type is the one the string is encoded with.
     */
    private MediaType mediaType = JSON;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public PostJsonRequestBuilder url(String url) {
        setUrl(url);
        return this;
    }

    public PostJsonRequestBuilder content(String content) {
        setContent(content);
        return this;
    }

    public PostJsonRequestBuilder mediaType(MediaType mediaType) {
        setMediaType(mediaType);
        return this;
    }

    @Override
    protected Request.Builder buildRequest(Request.Builder builder) {
        // A content left null is sent as an empty body of the same type rather than failing.
        return builder.url(url).post(RequestBody.create(mediaType, content == null ? "" : content));
    }
}
