/*
 * Keeps key-value pairs on disk: each key is a file name in a cache folder under the app's files
 * directory, and its value is written there with Java serialization. One shared instance is made
 * lazily from the application context. put, get and remove are synchronized on that instance, so
 * calls through it never overlap within the process.
 */
package com.torsano.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地缓存：每个键的值序列化保存为应用私有目录下的一个文件
 */
public class CacheStore {

    private static CacheStore instance;
    private final File dir;

    private CacheStore(Context context) {
        // The application context is taken so the single instance holds no Activity. mkdirs does
        // nothing when the folder already exists.
        dir = new File(context.getApplicationContext().getFilesDir(), "torsano_cache");
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    private File fileOf(String key) {
        // The key is used unchanged as the file name, so it must be a valid single file name; a
        // key containing a slash points into a subfolder.
        return new File(dir, key);
    }

    /**
     * Stores the value; a null value removes the key.
     */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
            // A value that is not Serializable throws here and, like any write failure, is only
            // printed; put returns normally either way.
            out.writeObject((Serializable) value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The stored value, or null when the key is absent or cannot be read.
     */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public Object getObject(String key) {
        return get(key);
    }

    public String getString(String key) {
        Object value = get(key);
        // Any stored value is turned into text with toString, so a stored Integer 5 comes back as
        // "5".
        return value == null ? null : value.toString();
    }

    public synchronized void remove(String key) {
        // The result of delete is ignored, so removing an absent key does nothing.
        fileOf(key).delete();
    }
}
