/*
 * Base for managers: keeps the Context given at construction and reaches the shared CacheStore
 * through it on each getCache call.
 */
package com.torsano.core.module;

import android.content.Context;

import com.torsano.core.util.CacheStore;

public class BaseManager {

    private Context context;

    protected BaseManager(Context context) {
        this.context = context;
    }

    public CacheStore getCache() {
        return CacheStore.getInstance(context);
    }

    public Context getContext(){
    	return context;
    }
}
