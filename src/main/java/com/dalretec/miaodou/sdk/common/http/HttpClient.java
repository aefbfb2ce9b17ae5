/*
 * Runs blocking HTTP calls for the SDK over one shared OkHttp client with 10-second connect and
 * read timeouts. Each call first passes its URL through target, which may send it to another host.
 * It then adds headers and either query parameters (get) or a form body (post). execute reads the
 * whole body as text before closing the response. Calls block the calling thread until the answer
 * or a timeout arrives.
 */
package com.dalretec.miaodou.sdk.common.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking GET and form POST for the SDK's request tasks. When the setting rh.api.base (a system
 * property, e.g. http://127.0.0.1:8080) is set, each request's scheme, host and port are replaced
 * by it, path and query kept, like the app's own HTTP layer does.
 */
public class HttpClient {

    public static final String API_BASE_PROPERTY = "rh.api.base";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static HttpUrl target(String url) {
        HttpUrl original = HttpUrl.get(url);
        String base = System.getProperty(API_BASE_PROPERTY);
        if (base == null || base.length() == 0) {
            return original;
        }
        HttpUrl b = HttpUrl.get(base);
        return original.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
    }

    public HttpResponse get(String url, Map<String, String> headers, Map<String, String> params) throws IOException {
        HttpUrl.Builder u = target(url).newBuilder();
        // Null params adds nothing. Each pair is percent-encoded by the builder and appended after
        // any query already in the URL.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder rb = new Request.Builder().url(u.build()).get();
        addHeaders(rb, headers);
        return execute(rb.build());
    }

    public HttpResponse post(String url, Map<String, String> headers, String formContent) throws IOException {
        Request.Builder rb = new Request.Builder().url(target(url))
                .post(RequestBody.create(FORM, formContent == null ? "" : formContent));
        addHeaders(rb, headers);
        return execute(rb.build());
    }

    private static void addHeaders(Request.Builder rb, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header() replaces an earlier value of the same name instead of adding a second
                // one.
                rb.header(e.getKey(), e.getValue());
            }
        }
    }

    private HttpResponse execute(Request request) throws IOException {
        // Network failures and timeouts surface as IOException. Non-2xx status codes do not throw;
        // they come back inside HttpResponse.
        Response response = client.newCall(request).execute();
        try {
            return new HttpResponse(response.code(), response.body() == null ? null : response.body().string());
        } finally {
            response.close();
        }
    }
}
