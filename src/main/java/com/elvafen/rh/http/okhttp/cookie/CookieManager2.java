/*
 * Adapts OkHttp's CookieJar interface to a CookieStore. Saving and loading are forwarded unchanged
 * to the store given at construction, and getCookieStore exposes that store for bulk work such as
 * clearing.
 */
package com.elvafen.rh.http.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager2 implements CookieStoreHolder, CookieJar {
    private CookieStore cookieStore;

    public CookieManager2(CookieStore cookieStore) {
        // A store is required because every call delegates to it.
        if (null == cookieStore) throw new IllegalArgumentException("cookieStore can not be null.");
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        this.cookieStore.saveFromResponse(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.cookieStore.loadForRequest(url);
    }

    @Override
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }
}
