/*
 * Caches feed item lists per user and page. Each (mid, more) pair maps to a key built from the
 * logged-in user's ID. Lists live both in an in-memory map and as JSON in an AppCache store named
 * "dynamicCache". Reads check memory first, then disk, and copy disk hits into memory; writes go
 * to disk first, then memory. Both paths run under one lock object, so loads and saves on the same
 * instance never interleave on the map.
 */
package com.elvafen.rh.http.services;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.module.cache.AppCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态缓存管理
 *
 * 特点：
 *   1. 分页缓存：不同 (mid, more) 参数组合的数据独立缓存
 *   2. 双层存储：内存缓存（HashMap）+ 磁盘缓存（AppCache）
 */
public class DynamicFeeds {

    /**
     * 动态缓存管理器
     */
    public static class DynamicCache {

        /**
         * Created on the first getInstance call, because the constructor needs the application
         * instance to open the disk store.
         */
        private static DynamicCache instance;
        private final Object lock = new Object();

        /**
         * 内存缓存：key = "{userId}_{mid}_{more}_dynamicCache"，
         *           value = 动态列表
         */
        private Map<String, List<DynamicItemBean>> memoryCache = new HashMap<>();

        /**
         * 磁盘缓存：AppCache，与内存缓存里的 key 对应，
         * value 为 JSON 字符串，支持持久化到磁盘
         */
        private AppCache diskCache;

        private Gson gson = new Gson();

        private DynamicCache() {
            diskCache = AppCache.get(ZJHApplication.getInstance(), "dynamicCache");
        }

        /**
         * 获取单例
         */
        public static DynamicCache getInstance() {
            if (instance == null) {
                instance = new DynamicCache();
            }
            return instance;
        }

        /**
         * 构建缓存 key
         * 格式: "{userId}_{mid}_{more}_dynamicCache"，more 为 true 时写 0，否则写 1
         * 未登录时返回 null
         *
         * @param mid  分页参数
         * @param more 分页标志
         */
        public String buildCacheKey(long mid, boolean more) {
            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
            if (loginInfo != null) {
                // Example: user 42, mid 100 and more true give "42_100_0_dynamicCache", while more
                // false gives "42_100_1_dynamicCache", so the two flags never share an entry.
                return loginInfo.userID + "_" + mid + "_" + (more ? 0 : 1) + "_dynamicCache";
            }
            // Returns null when no user is logged in; loadItems and saveItems pass that result on
            // unchanged as their key.
            return null;
        }

        /**
         * 加载动态列表
         * 逻辑：
         *   1. 先检查内存缓存：如果内存中存在对应 key，直接返回
         *   2. 再检查磁盘缓存：如果磁盘有数据，加载到内存并返回
         *   3. 磁盘也没有则返回空列表
         *
         * @param mid  分页参数
         * @param more 分页标志
         * @return 动态列表
         */
        public List<DynamicItemBean> loadItems(long mid, boolean more) {
            synchronized (lock) {
                try {
                    // 检查内存缓存
                    if (!memoryCache.containsKey(buildCacheKey(mid, more))) {
                        // 从磁盘加载
                        String cached = diskCache.getAsString(buildCacheKey(mid, more));
                        // A missing or empty disk entry returns a fresh empty list and leaves
                        // memory untouched, so the next call reads the disk again.
                        if (TextUtils.isEmpty(cached)) {
                            return new ArrayList<>();
                        }
                        // 反序列化
                        Type listType = new TypeToken<List<DynamicItemBean>>() {
                        }.getType();
                        // Gson needs the TypeToken to build DynamicItemBean elements instead of
                        // generic maps. A successful parse is kept in memory, so later calls for
                        // the same key skip the disk.
                        List<DynamicItemBean> fromDisk = gson.fromJson(cached, listType);
                        if (fromDisk != null) {
                            memoryCache.put(buildCacheKey(mid, more), fromDisk);
                            return fromDisk;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in reading or parsing is only logged; control then falls through
                    // to the plain memory lookup below.
                    e.printStackTrace();
                }
                // 返回内存中的数据
                return memoryCache.get(buildCacheKey(mid, more));
            }
        }

        /**
         * 保存动态列表
         * 逻辑：
         *   1. 将数据保存到磁盘缓存（JSON 序列化）
         *   2. 将数据保存到内存缓存
         *   3. 如果 items 为 null，内存中保存为空列表而不是 null
         *
         * @param items 动态列表
         * @param mid   分页参数
         * @param more  分页标志
         */
        public void saveItems(List<DynamicItemBean> items, long mid, boolean more) {
            // Disk is written first, so if serialization or the disk write throws, the memory map
            // keeps its previous value for this key.
            synchronized (lock) {
                try {
                    // 保存到磁盘
                    diskCache.put(buildCacheKey(mid, more), gson.toJson(items));
                    // 保存到内存
                    if (items != null) {
                        // The caller's list object itself is stored, so later changes made to it
                        // show up in loadItems results until the next save.
                        memoryCache.put(buildCacheKey(mid, more), items);
                    } else {
                        // 避免存 null，改存空列表
                        memoryCache.put(buildCacheKey(mid, more), Collections.emptyList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
