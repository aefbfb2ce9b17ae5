/*
 * Gives callers access to the CookieStore behind a cookie jar.
 */
package com.elvafen.rh.http.okhttp.cookie;

public interface CookieStoreHolder {
    CookieStore getCookieStore();
}
