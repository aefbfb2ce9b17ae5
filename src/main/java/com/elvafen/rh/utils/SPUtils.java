/*
 * Wraps two named SharedPreferences stores, each behind a lazily created singleton, and opens the
 * underlying store from AppContext on first use. Writes go through apply, so later reads see them
 * at once while the disk write happens in the background. put picks the typed editor call by the
 * value's runtime class and stores anything else as Gson JSON, which get parses back. Change
 * listeners are wrapped and kept in a map so the same listener object can later be removed, and
 * the many register and unregister aliases all forward to one pair.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences wrapper. Strings, booleans, ints, longs and floats are stored as themselves;
 * any other object given to put is stored as its Gson JSON and read back with get(key, class).
 */
public class SPUtils {

    /**
     * File names of the two stores; renaming one leaves data written under the old name unread.
     */
    private static final String APP_PREFS = "rh_prefs";
    private static final String COMMON_PREFS = "rh_common_prefs";
    /**
     * Key in the store for the time saved by saveLastClickTime.
     */
    private static final String KEY_LAST_CLICK_TIME = "last_click_time";

    private static SPUtils appInstance;
    private static SPUtils commonInstance;

    private final String name;
    /**
     * Opened on first use by prefs(), not in the constructor, so an instance can exist before
     * AppContext is ready.
     */
    private SharedPreferences prefs;
    /**
     * One Gson per store, shared by put and get.
     */
    private final Gson gson = new Gson();
    /**
     * Maps each caller's listener to the wrapper actually registered with SharedPreferences.
     */
    private final Map<PrefsChangeListener, SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashMap<>();

    /**
     * Told of every change to this store: the store and the key that changed.
     */
    public interface PrefsChangeListener {
        void onPrefsChanged(SharedPreferences preferences, String key);
    }

    private SPUtils(String name) {
        this.name = name;
    }

    /**
     * The app's preference store (user and session data).
     */
    public static synchronized SPUtils getInstance() {
        // Creation runs under the class lock, so concurrent first calls share one instance.
        if (appInstance == null) {
            appInstance = new SPUtils(APP_PREFS);
        }
        return appInstance;
    }

    /**
     * The same store as getInstance.
     */
    public static SPUtils getAppInstance() {
        return getInstance();
    }

    /**
     * A second store for settings kept apart from the user data (the default village).
     */
    public static synchronized SPUtils getCommonInstance() {
        if (commonInstance == null) {
            commonInstance = new SPUtils(COMMON_PREFS);
        }
        return commonInstance;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            // AppContext.get() must return a context by the first access of any instance.
            prefs = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * Stores a value by its type; null removes the key, and an object that is not a plain value
     * is stored as JSON.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Null removes the key rather than writing a null value.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Every other type, including Double, Short or a list, becomes JSON text: put("d",
            // 1.5) stores "1.5", which reads back through get("d", Double.class), not a typed
            // getter.
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /**
     * Reads back an object stored by put; null when the key is absent or does not parse.
     */
    public <T> T get(String key, Class<T> cls) {
        // Reads the raw string; a key put as JSON gives that JSON, and an absent key gives null.
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // A Gson failure, such as malformed JSON or JSON of another shape than cls, is logged
            // and gives null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Logger.logError("SPUtils", "unreadable value for " + key + ": " + e.getMessage());
            return null;
        }
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Time of the last click recorded by saveLastClickTime, 0 when none.
     */
    public long getLastClickTime() {
        return prefs().getLong(KEY_LAST_CLICK_TIME, 0L);
    }

    public void saveLastClickTime() {
        // Stored as a long under KEY_LAST_CLICK_TIME in this store.
        putLong(KEY_LAST_CLICK_TIME, System.currentTimeMillis());
    }

    public void updateLastClickTime() {
        saveLastClickTime();
    }

    public void registerListener(final PrefsChangeListener listener) {
        // Null and an already registered listener are ignored, so one listener is never called
        // twice for a change.
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Passes each change on with the store and key untouched.
                listener.onPrefsChanged(sharedPreferences, key);
            }
        };
        // SharedPreferences keeps listeners weakly; the map holds the wrapper while registered.
        listeners.put(listener, wrapper);
        prefs().registerOnSharedPreferenceChangeListener(wrapper);
    }

    public void unregisterListener(PrefsChangeListener listener) {
        // Removing an unknown listener finds no wrapper and does nothing.
        SharedPreferences.OnSharedPreferenceChangeListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            prefs().unregisterOnSharedPreferenceChangeListener(wrapper);
        }
    }

    public void registerChangeListener(PrefsChangeListener listener) {
        registerListener(listener);
    }

    public void unregisterChangeListener(PrefsChangeListener listener) {
        unregisterListener(listener);
    }

    public void registerPrefsChangeListener(PrefsChangeListener listener) {
        registerListener(listener);
    }

    public void unregisterPrefsChangeListener(PrefsChangeListener listener) {
        unregisterListener(listener);
    }

    public void registerPrefsChangedListener(PrefsChangeListener listener) {
        registerListener(listener);
    }

    public void unregisterPrefsChangedListener(PrefsChangeListener listener) {
        unregisterListener(listener);
    }
}
