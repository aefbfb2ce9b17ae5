/*
 * Process-wide store that keeps the visitor list as one JSON string under a single cache key.
 * Every read parses the stored JSON again, so callers get a new list each time, and changes to it
 * persist only through saveVisitors.
 */
package com.torsano.accesscontrol.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsano.accesscontrol.api.bean.DoorVisitor;
import com.torsano.core.util.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last fetched visitor passes, as JSON in the cache store, so they survive restarts.
 */
public class VisitorStore {

    private static final String KEY = "door_visitors";
    private static VisitorStore instance;
    private final Context context;

    private VisitorStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VisitorStore getInstance(Context context) {
        if (instance == null) {
            instance = new VisitorStore(context);
        }
        return instance;
    }

    /**
     * A null list is stored as an empty JSON array, so later reads return an empty list.
     */
    public void saveVisitors(List<DoorVisitor> visitors) {
        if (visitors == null) {
            visitors = new ArrayList<DoorVisitor>();
        }
        CacheStore.getInstance(context).put(KEY, new Gson().toJson(visitors));
    }

    public List<DoorVisitor> getVisitors() {
        String json = CacheStore.getInstance(context).getString(KEY);
        if (json == null) {
            return new ArrayList<DoorVisitor>();
        }
        List<DoorVisitor> list = new Gson().fromJson(json, new TypeToken<List<DoorVisitor>>() {
        }.getType());
        // When Gson yields null, an empty list is returned instead, so callers never get null.
        return list == null ? new ArrayList<DoorVisitor>() : list;
    }

    /**
     * Parses the full stored list just to test whether it is empty.
     */
    public boolean hasVisitors() {
        return !getVisitors().isEmpty();
    }
}
