/*
 * Serializes objects to JSON through one shared Gson instance, which Gson permits to be reused
 * across calls.
 */
package com.dalretec.miaodou.sdk.common.util;

import com.google.gson.Gson;

/**
 * Object to JSON text for the SDK's uploads.
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
