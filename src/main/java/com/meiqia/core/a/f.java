/*
 * Writes debug and error messages to the Android log under the tag meiqia_log, but only while the
 * flag MeiQiaService.a is true.
 */
package com.meiqia.core.a;

import android.util.Log;

import com.meiqia.core.MeiQiaService;

import okhttp3.Request;

public class f {

    public static void b(String log) {
        if (MeiQiaService.a) {
            Log.d("meiqia_log", log);
        }
    }

    public static void a(String log) {
        if (MeiQiaService.a) {
            Log.e("meiqia_log", log);
        }
    }

    public static void a(Request response) {
    }
}
