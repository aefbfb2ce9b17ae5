/*
 * Reads one key from a properties file stored as a raw resource, loading the whole file into a
 * fresh Properties object on every call and returning null when the key is absent or reading
 * fails.
 */
package com.elvafen.rh.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * PropertiesReader
 * 读取配置文件工具类
 */
public class PropertiesReader {

    /**
     * 读取Raw目录下properties配置文件
     *
     * @param context     Application context
     * @param key
     * @param sourceResId
     * @return
     */
    public static String readProperty(Context context, String key, int sourceResId) {
        Properties props = new Properties();
        try {
            InputStream in = new BufferedInputStream(context.getResources().openRawResource(sourceResId));
            props.load(in);
            in.close();

            String value = props.getProperty(key);
            return value;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
