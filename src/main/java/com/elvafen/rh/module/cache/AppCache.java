/*
 * Stores strings on disk as one UTF-8 file per key, named after the key's hash, inside one folder
 * per cache name under the app's cache dir. Instances are shared per folder through a static map,
 * and every public method is synchronized on the instance, so calls on the same cache run one at a
 * time.
 */
package com.elvafen.rh.module.cache;

import android.content.Context;

import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache of strings: one file per key under the app's cache folder, one folder per
 * cache name.
 */
public class AppCache {

    private static final String TAG = "AppCache";
    private static final String DEFAULT_NAME = "AppCache";
    /**
     * Keyed by the absolute folder path and never emptied; get fills it.
     */
    private static final Map<String, AppCache> instances = new HashMap<>();

    private final File dir;

    private AppCache(File dir) {
        this.dir = dir;
        // A failed mkdirs is only logged; put tries again, and reads simply find no file.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logWarn(TAG, "cannot create " + dir);
        }
    }

    /**
     * The app's default cache.
     */
    public static AppCache getInstance(Context context) {
        return get(context, DEFAULT_NAME);
    }

    /**
     * The cache with this name; the same name always gives the same cache.
     */
    public static synchronized AppCache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        String key = dir.getAbsolutePath();
        AppCache cache = instances.get(key);
        if (cache == null) {
            cache = new AppCache(dir);
            instances.put(key, cache);
        }
        return cache;
    }

    private File fileFor(String key) {
        // The file name is key.hashCode() in decimal, so key "a" is stored as 97; a negative hash
        // gives a name with a leading minus.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        // Storing null deletes the entry instead, so a later getAsString returns null.
        if (value == null) {
            remove(key);
            return;
        }
        FileOutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Replaces any earlier content; a write failure is only logged, and that put is lost.
            out = new FileOutputStream(fileFor(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.logError(TAG, "cannot write " + key + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The stored text, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file's length; the loop stops early if the stream ends sooner, and
            // only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            Logger.logError(TAG, "cannot read " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false for a null key, a missing file or a failed delete.
        return key != null && fileFor(key).delete();
    }

    public synchronized void clear() {
        // Removes the files but keeps the folder; listFiles gives null if the folder is gone,
        // which leaves nothing to do.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
