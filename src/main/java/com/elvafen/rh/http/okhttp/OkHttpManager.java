/*
 * Builds one OkHttpClient per application instance, with timeouts, a disk cache, a persistent
 * cookie jar and a redirecting interceptor. The interceptor and the cookie jar work as a pair.
 * ApiBaseInterceptor stores the app's url in a ThreadLocal before passing on the rewritten
 * request, and AppUrlCookieJar reads it back, so cookies are saved and loaded against the app's
 * url. This relies on OkHttp running the whole interceptor chain, cookie handling included, on the
 * thread that sends the call.
 */
package com.elvafen.rh.http.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.okhttp.builder.GetRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.MultipartRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.PostJsonRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.PutRequestBuilder;
import com.elvafen.rh.http.okhttp.cookie.CookieManager2;
import com.elvafen.rh.http.okhttp.cookie.CookieStore;
import com.elvafen.rh.http.okhttp.cookie.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's one OkHttpClient (cookies kept by PersistentCookieStore, a disk cache for the
 * cache strategies of RequestDispatcher) and hands out the request builders.
 *
 * The setting {@value #API_BASE_PROPERTY} (a Java system property such as
 * "http://127.0.0.1:8080"), when set, replaces the scheme, host and port of every request sent
 * through this client, keeping path and query; the cookie store still sees the app's own urls.
 * Without it the urls stand as written.
 */
public class OkHttpManager {

    public static final String API_BASE_PROPERTY = "rh.api.base";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static OkHttpManager instance;

    /**
     * The app's own url of the request being sent on this thread, while the setting redirects it.
     */
    private static final ThreadLocal<HttpUrl> appUrl = new ThreadLocal<>();

    private final Context context;
    private final OkHttpClient client;
    private final CookieManager2 cookieManager;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    /**
     * One manager per application instance (a new one when the application changes, as between
     * Robolectric tests).
     */
    public static synchronized OkHttpManager getInstance() {
        Context app = ZJHApplication.getInstance();
        // Compared by identity, so a different application object gets a fresh client, cookie
        // store and cache.
        if (instance == null || instance.context != app) {
            instance = new OkHttpManager(app);
        }
        return instance;
    }

    private OkHttpManager(Context context) {
        this.context = context;
        this.cookieManager = new CookieManager2(new PersistentCookieStore(context));
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "okhttp"), CACHE_SIZE))
                .cookieJar(new AppUrlCookieJar(cookieManager))
                .addInterceptor(new ApiBaseInterceptor())
                .build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public CookieStore getCookieStore() {
        return cookieManager.getCookieStore();
    }

    /**
     * Main-thread handler the callbacks are delivered on.
     */
    public Handler getDelivery() {
        return delivery;
    }

    public static GetRequestBuilder getGetRequest() {
        return new GetRequestBuilder();
    }

    public static PostJsonRequestBuilder getPostJsonRequest() {
        return new PostJsonRequestBuilder();
    }

    public static PostJsonRequestBuilder postString() {
        return new PostJsonRequestBuilder();
    }

    public static MultipartRequestBuilder getMultipartRequest() {
        return new MultipartRequestBuilder();
    }

    public static PutRequestBuilder getPutRequest() {
        return new PutRequestBuilder();
    }

    /**
     * Cancels the waiting and running requests whose tag is the given object.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // Both queued and running calls are checked, with tags matched by equals.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The url a request is really sent to: the app's url with scheme, host and port taken from
     * the setting when it is set.
     */
    public static HttpUrl applyApiBase(HttpUrl url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        // An unset or empty property leaves the url as written, and so does a value HttpUrl cannot
        // parse, because parse returns null.
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.parse(base.trim());
        if (baseUrl == null) {
            return url;
        }
        // Example: a base with scheme http and port 8080 turns an https request on port 443 into
        // an http request on port 8080 with the same path and query. HttpUrl.port gives the
        // scheme's default when no port is written, so a base without a port sends to 80 or 443.
        return url.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
    }

    private static class ApiBaseInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = applyApiBase(request.url());
            // Unchanged urls leave the ThreadLocal alone, so the cookie jar finds null and uses
            // the url as given.
            if (target.equals(request.url())) {
                return chain.proceed(request);
            }
            // The previous value is restored in finally, so a nested or failing proceed leaves the
            // thread as it found it.
            HttpUrl previous = appUrl.get();
            appUrl.set(request.url());
            try {
                return chain.proceed(request.newBuilder().url(target).build());
            } finally {
                appUrl.set(previous);
            }
        }
    }

    /**
     * Gives the cookie store the app's own url of a redirected request, so what it keeps and sends
     * does not depend on the setting.
     */
    private static class AppUrlCookieJar implements CookieJar {
        private final CookieJar delegate;

        AppUrlCookieJar(CookieJar delegate) {
            this.delegate = delegate;
        }

        /**
         * Maps a cookie url back to the app's url only when it matches the redirect target's host
         * and port. A url on another host, such as one reached by following a redirect response,
         * passes through unchanged.
         */
        private HttpUrl toAppUrl(HttpUrl url) {
            HttpUrl original = appUrl.get();
            if (original == null) {
                return url;
            }
            HttpUrl target = applyApiBase(original);
            if (!url.host().equals(target.host()) || url.port() != target.port()) {
                return url;
            }
            // Only scheme, host and port are swapped back, so the path and query the cookie store
            // sees are those of the sent request.
            return url.newBuilder().scheme(original.scheme()).host(original.host()).port(original.port()).build();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            delegate.saveFromResponse(toAppUrl(url), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return delegate.loadForRequest(toAppUrl(url));
        }
    }
}
