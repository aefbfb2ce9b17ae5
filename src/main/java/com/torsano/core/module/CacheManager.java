/*
 * Keeps session data and app settings in the shared CacheStore, each under its own fixed string
 * key. Every setter writes straight through to the store, and the list setters also copy the list
 * into a field. The permission and house getters read the store once and then reuse that field
 * until clearCache resets it; every other getter reads the store on each call. clearCache removes
 * the session keys and both memo fields. Callers normally share one instance through getInstance.
 */
package com.torsano.core.module;

import android.content.Context;
import android.text.TextUtils;

import com.torsano.core.network.bean.House;
import com.torsano.core.network.bean.Permission;
import com.torsano.core.network.bean.UserBean;
import com.torsano.core.util.CacheStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存各种缓存数据
 */
public class CacheManager extends BaseManager {

    private final String permissionKey = "permission";
    private final String houseKey = "house";
    private final String xidKey = "xid";
    private final String didKey = "did";
    private final String userKey = "user";
    private final String appKeyKey = "key_app_key";
    private final String secretKeyKey = "key_secury_key";
    private final String channelKey = "key_channel";
    private final String videoServiceKey = "video.service.enabled";
    private final String lastRegistNameKey = "last_regist_name";

    private static CacheManager instance;

    /**
     * Memoized copies of the stored lists. Null means not read yet or cleared, so the next getter
     * goes back to the store.
     */
    private List<Permission> permissionCache = null;
    private List<House> houseCache = null;


    /**
     * Creates the shared instance lazily. The Context from the first call is kept, and later calls
     * return that same instance whatever context they pass.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public CacheManager(Context context) {
        super(context);
    }

    /**
     * Clears session data only; app key, secret key, channel, video flag and last registered name
     * survive.
     */
    public void clearCache() {
        CacheStore cache = getCache();
        cache.remove(permissionKey);
        cache.remove(houseKey);
        cache.remove(xidKey);
        cache.remove(didKey);
        cache.remove(userKey);
        permissionCache = null;
        houseCache = null;
    }

    public void setChannel(int channel) {
        // Stored as decimal text, e.g. 12 becomes "12", which getChannel parses back.
        getCache().put(channelKey, String.valueOf(channel));
    }

    public void setUser(UserBean user) {
        getCache().put(userKey, user);
    }

    public void setLastRegistName(String name) {
        getCache().put(lastRegistNameKey, name);
    }

    public void setPermissions(List<Permission> permissions) {
        // Copying means later changes to the caller's list reach neither the memo nor the store. A
        // null list throws NullPointerException from the ArrayList constructor.
        permissionCache = new ArrayList<Permission>(permissions);
        getCache().put(permissionKey, permissionCache);
    }

    public void setHouses(List<House> houses) {
        houseCache = new ArrayList<House>(houses);
        getCache().put(houseKey, houseCache);
    }

    public void setXid(String xid) {
        getCache().put(xidKey, xid);
    }

    public void setDid(String did) {
        getCache().put(didKey, did);
    }

    public void setAppKey(String appKey) {
        getCache().put(appKeyKey, appKey);
    }


    public void setSecretKey(String secretKey) {
        getCache().put(secretKeyKey, secretKey);
    }

    /**
     * 是否开通视屏服务
     */
    public void setVideoServiceEnabled(String bol) {
        getCache().put(videoServiceKey, bol);
    }

    public UserBean getUser() {
        try {
            // Any failure reading or casting the stored object removes the entry and returns null,
            // so one unreadable entry does not fail every later call.
            return (UserBean) getCache().getObject(userKey);
        } catch (Exception e) {
            getCache().remove(userKey);
            e.printStackTrace();
            return null;
        }
    }

    public String getLastRegistName() {
        return getCache().getString(lastRegistNameKey);
    }

    public List<Permission> getPermissions() {
        // Read from the store once and reused afterwards. A null result is not memoized, so the
        // store is asked again next time.
        if (permissionCache == null) {
            permissionCache = (List<Permission>) getCache().getObject(permissionKey);
        }
        return permissionCache;
    }

    public List<House> getHouses() {
        if (houseCache == null) {
            houseCache = (List<House>) getCache().getObject(houseKey);
        }
        return houseCache;
    }

    public String getAppKey() {
        return getCache().getString(appKeyKey);
    }

    public String getSecretKey() {
        return getCache().getString(secretKeyKey);
    }
    public int getChannel(){
        String channel = getCache().getString(channelKey);
        // An absent or empty value yields -1; otherwise the text written by setChannel is parsed.
        if(TextUtils.isEmpty(channel)){
            return -1;
        }else{
            return Integer.parseInt(channel);
        }
    }

    public String getXid() {
        return getCache().getString(xidKey);
    }

    public String getDid() {
        return getCache().getString(didKey);
    }

    /**
     * default false(禁用)
     */
    public boolean isVideoServiceEnabled() {
        // The screen stores "1"/"0", the server's settings text (fetchUserConfig) "true"/"false";
        // missing or any other value means disabled.
        String enabled = getCache().getString(videoServiceKey);
        return "1".equals(enabled) || "true".equals(enabled);
    }
}
