/*
 * Process-wide bitmap cache that the synchronized getInstance creates on first use, so every
 * caller shares one LruCache.
 */
package com.easemob.chatui.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片、视频缩略图的内存缓存，以本地路径为键，最多占用可用内存的八分之一。
 */
public class ImageCache {

    private static ImageCache imageCache = null;

    private final LruCache<String, Bitmap> cache;

    private ImageCache() {
        // Capacity and sizeOf both count kilobytes. A 64 MB heap gives 65536 / 8 = 8192 KB, and a
        // 320x240 ARGB_8888 bitmap with 1280 row bytes counts 300 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        cache = new LruCache<String, Bitmap>(maxMemory / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        // A null key returns null here because LruCache rejects null keys.
        return key == null ? null : cache.get(key);
    }
}
