/*
 * Keeps community topic lists per user, village and filter type in two tiers: an in-memory map and
 * a persistent AppCache store that holds the lists as Gson JSON. Saving writes both tiers. Loading
 * checks memory first, then parses the stored JSON and keeps the result in memory. Both operations
 * lock on the single shared instance. The current user ID is read on every call, so each user gets
 * separate entries.
 */
package com.elvafen.rh.http.services;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CommunityTopicBean;
import com.elvafen.rh.module.cache.AppCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**社区话题数据缓存
 */
public class CommunityTopicCache {
    /**
     * Persistent tier, opened once in the constructor under the store name
     * "community_topic_cache".
     */
    private AppCache cache;
    /**
     * Memory tier keyed by buildCacheKey. Values are the same list objects that were passed to
     * saveTopics or parsed from disk.
     */
    private Map<String, List<CommunityTopicBean>> topicsByKey;
    private Gson gson;

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, and JVM class
     * initialisation makes that happen once.
     */
    public static CommunityTopicCache getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private CommunityTopicCache(){
        topicsByKey = new HashMap<>();
        cache = AppCache.get(ZJHApplication.getInstance(), "community_topic_cache");
        gson = new Gson();
    }

    public void saveTopics(List<CommunityTopicBean> list, int filterType, long villageId){
        synchronized (this) {
            try {
                // A null list is stored as an empty list. Loading it later gives an empty list,
                // while a key that was never saved gives null.
                if (list == null){
                    list = Collections.emptyList();
                }
                // The disk is written before memory, so if serialisation or the put throws, the
                // memory tier is left unchanged and the exception is only printed.
                cache.put(buildCacheKey(filterType, villageId), gson.toJson(list));
                topicsByKey.put(buildCacheKey(filterType, villageId), list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<CommunityTopicBean> loadTopics(int filterType, long villageId){
        synchronized (this) {
            try {
                String cacheKey = buildCacheKey(filterType, villageId);
                if (!topicsByKey.containsKey(cacheKey)) {
                    String json = cache.getAsString(cacheKey);
                    // A missing or empty entry returns null and leaves memory unpopulated, so the
                    // next call checks disk again.
                    if (TextUtils.isEmpty(json)) {
                        return null;
                    }
                    List<CommunityTopicBean> topics = gson.fromJson(json, new TypeToken<List<CommunityTopicBean>>() {
                    }.getType());
                    topicsByKey.put(cacheKey, topics);
                    return topics;
                } else {
                    return topicsByKey.get(cacheKey);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception was caught, such as unparseable JSON.
        return null;
    }

    private String buildCacheKey(int filterType, long villageId){
        // For example, user ID 7, village 42 and filter 3 give "community_topic_cache_7_42_3".
        return "community_topic_cache_" + ZJHApplication.getInstance().getUserID() + "_" + villageId + "_" + filterType;
    }

    private static class InstanceHolder {
        private static CommunityTopicCache INSTANCE = new CommunityTopicCache();
    }
}
