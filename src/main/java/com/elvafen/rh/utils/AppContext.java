/*
 * Finds the application once, by reflection on the framework's ActivityThread, and keeps it in a
 * static field for later calls.
 */
package com.elvafen.rh.utils;

import android.content.Context;

/**
 * The running application's context, for helpers whose callers pass none (SPUtils and friends).
 * It is looked up from the framework on first use, so it does not wait on ZJHApplication.
 */
final class AppContext {

    private static Context context;

    private AppContext() {
    }

    static Context get() {
        if (context == null) {
            try {
                // currentApplication is static, so it is invoked with no receiver.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    // The application context is preferred; the application object itself is used
                    // if that is null.
                    context = ((Context) app).getApplicationContext();
                    if (context == null) {
                        context = (Context) app;
                    }
                }
            } catch (Exception e) {
                // Failures are logged and null is returned; the field stays null, so the next call
                // tries again.
                Logger.logError("AppContext", "no application: " + e);
            }
        }
        return context;
    }
}
