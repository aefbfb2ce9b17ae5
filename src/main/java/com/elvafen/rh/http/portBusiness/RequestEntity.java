/*
 * Describes one request for RequestDispatcher: URL, parameter map, business callback, method and
 * cache type, or, for downloads, only a URL and a FileDownloadCallback. Only params can change
 * after construction, because the dispatcher replaces it with the normalised map.
 */
package com.elvafen.rh.http.portBusiness;

import com.elvafen.rh.http.okhttp.callback.FileDownloadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 *  @des        封装的请求实体
 */
public class RequestEntity<T> {

    /**
     * 该接口的URL
     */
    private String url;

    /**
     * Set only by the download constructor and read by RequestDispatcher.post.
     */
    private FileDownloadCallback listener;
    /**
     * 请求参数
     */
    private Map<String, Object> params;

    /**
     * 回调
     */
    private BusinessCallback<T> callback;

    /**
     * 请求方式
     */
    private Method method;

    /**
     * 缓存策略
     */
    private RequestEntity.CacheType cacheType;

    /**
     * Leaves method, cache type, callback and params null, so the entity suits
     * RequestDispatcher.post, but execute cannot dispatch it because its method is null.
     */
    public RequestEntity(String url, FileDownloadCallback listener) {
        this.url = url;
        this.listener = listener;
    }

    public RequestEntity(String url, Method method, CacheType cacheType, BusinessCallback<T> callback, Map<String, Object> params) {
        this.url = url;
        this.method = method;
        this.cacheType = cacheType;
        this.callback = callback;
        this.params = params;
    }

    public RequestEntity(String url, Method method, BusinessCallback<T> callback) {
        // Defaults to ONLY_NETWORK and a fresh, mutable, empty map.
        this(url, method, RequestEntity.CacheType.ONLY_NETWORK, callback, new HashMap<String, Object>());

    }

    public enum Method {
        POST("0"),
        GET("1"),
        PUT("2"),
        DELETE("3"),
        JSON("4");

        private String code;

        private Method(String code) {
            this.code = code;
        }
    }

    /**
     * Each type names the source tried first and whether a single fallback to the other source is
     * allowed; the handling is in RequestDispatcher.dispatchWithCache and ResponseHandler.onError.
     */
    public enum CacheType {
        ONLY_NETWORK,
        ONLY_CACHED,
        CACHED_ELSE_NETWORK,
        NETWORK_ELSE_CACHED,
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public BusinessCallback<T> getCallback() {
        return callback;
    }

    public Method getMethod() {
        return method;
    }

    public RequestEntity.CacheType getCacheType() {
        return cacheType;
    }

    public FileDownloadCallback getListener() {
        return listener;
    }
}
