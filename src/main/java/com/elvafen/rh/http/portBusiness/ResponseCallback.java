/*
 * Untyped receiver for BusinessManager: a success arrives as an Object that the caller casts to
 * the expected bean.
 */
package com.elvafen.rh.http.portBusiness;

import okhttp3.Request;

/**
 * Untyped result callback of BusinessManager: onSuccess gets the parsed bean as an Object.
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(Object result);

    public abstract void onError(Request request, ResponseException e);
}
