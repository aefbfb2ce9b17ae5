/*
 * Contract for cookie storage behind the jar: save response cookies per URL, load them for
 * requests, clear everything, list everything.
 */
package com.elvafen.rh.http.okhttp.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveFromResponse(HttpUrl url, List<Cookie> cookie);

    List<Cookie> loadForRequest(HttpUrl url);

    boolean removeAll();

    List<Cookie> getAllCookies();
}
