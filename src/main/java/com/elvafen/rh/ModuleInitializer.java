/*
 * Lazy synchronized singleton whose init runs two setup steps in a fixed order: the statistics
 * settings first, then UrlBuilder's common request parameters.
 */
package com.elvafen.rh;

import android.app.Application;

import com.elvafen.rh.http.UrlBuilder;

/**
 * Sets up, once per process, the parts that the code expects to be ready before their first use
 * and that ZJHApplication does not set up itself. Called from ZJHApplication.onCreate, after the
 * static instance is set and before the push, chat and customer-service SDKs start.
 */
public class ModuleInitializer {

    private static ModuleInitializer instance;

    private ModuleInitializer() {
    }

    public static synchronized ModuleInitializer getInstance() {
        if (instance == null) {
            instance = new ModuleInitializer();
        }
        return instance;
    }

    /**
     * init keeps no flag of its own, so running it once per process depends on the caller calling
     * it once.
     */
    public void init(Application app) {
        // 统计: pages are tracked by StatTracker.trackPageStart/trackPageEnd, so the statistics
        // SDK's own automatic activity tracking is turned off before any screen starts.
        new ZJHApplication.ActivityStatSettings().run();

        // 网络: the common request parameters the request builders add to every call.
        UrlBuilder.init();
    }
}
