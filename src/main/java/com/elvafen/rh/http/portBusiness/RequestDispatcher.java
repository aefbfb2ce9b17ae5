/*
 * Turns a RequestEntity into an OkHttp call through the OkHttpManager request builders. execute
 * normalises parameters with UrlBuilder, then picks a builder by method. Each send method copies
 * the URL, the parameters and the business callback into its builder and hands over to
 * dispatchWithCache. That method wraps the builder in a CacheStrategy that rebuilds and enqueues
 * the same request with a forced-network or forced-cache policy, and it passes this strategy to
 * each ResponseHandler so a failed first attempt can be retried from the other source. post is a
 * separate download path with no cache handling.
 */
package com.elvafen.rh.http.portBusiness;

import com.google.gson.Gson;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.http.okhttp.builder.GetRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.MultipartRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.PostJsonRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.PutRequestBuilder;
import com.elvafen.rh.http.okhttp.builder.RequestBuilder;
import com.elvafen.rh.http.okhttp.callback.FileDownloadCallback;
import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;

public class RequestDispatcher {
    private static final String TAG = "c";

    /**
     * Lazily created singleton: the holder class, and with it the instance, is initialised on the
     * first call, and JVM class initialisation runs once across threads.
     */
    public static RequestDispatcher getInstance(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static RequestDispatcher instance = new RequestDispatcher();
    }

    /**
     * Same as execute with no extra parameters.
     */
    public <T> void execute(RequestEntity<T> requestEntity) {
        execute(requestEntity, null);
    }

    public <T> void execute(RequestEntity<T> requestEntity, Map<String, Object> extraParams) {
        // The entity's parameters are replaced by UrlBuilder's result with the extras merged over
        // it; a key present in both takes the extra value.
        Map<String, Object> realParam = UrlBuilder.buildParams(requestEntity.getParams());
        if (null != extraParams) {
            realParam.putAll(extraParams);
        }
        // The send methods read the merged map back from the entity, so it must be stored before
        // the switch.
        requestEntity.setParams(realParam);
        Logger.logInfo(TAG, Logger.getCallerThreadAndMethod() + "request " + requestEntity.getUrl() + "'s params:" + realParam.toString());
        // A null method throws NullPointerException from the switch. JSON sends the whole map as a
        // JSON body.
        switch (requestEntity.getMethod()) {
            case GET:
                sendGet(requestEntity);
                break;
            case POST:
                sendPost(requestEntity);
                break;
            case PUT:
                sendPut(requestEntity);
                break;
            case JSON:
                sendJson(requestEntity);
            case DELETE:

                break;
        }
    }

    public <T> void cancel(Object tag){
        OkHttpManager.getInstance().cancel(tag);
    }

    /**
     * Download path: despite its name it issues a GET from the normalised parameters and uses the
     * entity's FileDownloadCallback as both listener and enqueue callback. It skips
     * dispatchWithCache, so there is no fallback.
     */
    public <T> void post(RequestEntity<T> requestEntity) {
        Map realParam = UrlBuilder.buildParams(requestEntity.getParams());
        requestEntity.setParams(realParam);
        Logger.logInfo(TAG, Logger.getCallerThreadAndMethod() + "request " + requestEntity.getUrl() + "'s params:" + realParam.toString());
        GetRequestBuilder getRequestBuilder = OkHttpManager.getGetRequest();
        getRequestBuilder.setUrl(requestEntity.getUrl());
        Iterator<Map.Entry<String, Object>> iterator = requestEntity.getParams().entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            // Every value is sent as its toString, so a null value throws NullPointerException.
            getRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
        }
        FileDownloadCallback callback = requestEntity.getListener();
        getRequestBuilder.setListener(callback);
        getRequestBuilder.build().enqueue(callback);
    }



    /**
     * Builds a GET from the merged parameters, each value stringified, and routes it through the
     * cache strategy.
     */
    private <T> void sendGet(final RequestEntity<T> requestEntity) {
        GetRequestBuilder getRequestBuilder = OkHttpManager.getGetRequest();

        getRequestBuilder.setUrl(requestEntity.getUrl());

        Iterator<Map.Entry<String, Object>> iterator = requestEntity.getParams().entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            getRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
        }

        BusinessCallback<T> callback = requestEntity.getCallback();
        getRequestBuilder.setCallback(callback);

        this.dispatchWithCache(requestEntity, getRequestBuilder, callback);
    }

    private <T> void sendJson(final RequestEntity<T> requestEntity) {
        PostJsonRequestBuilder postRequestBuilder = OkHttpManager.getPostJsonRequest();
        postRequestBuilder.setUrl(requestEntity.getUrl());
        postRequestBuilder.setMediaType(MediaType.parse("application/json; charset=utf-8"));
        // Gson serialises the whole parameter map as the body, so nested maps, lists and beans
        // keep their structure instead of being stringified.
        String json=new Gson().toJson(requestEntity.getParams());
        postRequestBuilder.setContent(json);
        BusinessCallback<T> callback = requestEntity.getCallback();
        postRequestBuilder.setCallback(callback);
        this.dispatchWithCache(requestEntity, postRequestBuilder, callback);
    }

    /**
     * Multipart form: File values become file parts and every other value becomes a text field.
     */
    private <T> void sendPost(RequestEntity<T> requestEntity) {

        MultipartRequestBuilder multipartRequestBuilder = OkHttpManager.getMultipartRequest();

        multipartRequestBuilder.setUrl(requestEntity.getUrl());

        Iterator<Map.Entry<String, Object>> iterator = requestEntity.getParams().entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();

            Object objValue = entry.getValue();
            if (objValue instanceof List) {
                List<?> fileList = (List<?>) objValue;
                // For a list, each File element becomes part "image"+index, where index is its
                // list position; for example, [fileA, "x", fileB] yields image0 and image2, and
                // "x" is dropped. The map key is not used as a part name.
                for (int i = 0; i < fileList.size(); i++) {
                    Object fileObj = fileList.get(i);
                    if (fileObj instanceof File) {
                        File file = (File) fileObj;
                        multipartRequestBuilder.addFile("image" + i, file.getName(), file);
                    }
                }
            } else if (objValue instanceof File){
                File file = (File) objValue;
                // A single File is always sent as part "image" whatever its key, so two
                // File-valued keys produce two parts with the same name.
                multipartRequestBuilder.addFile("image", file.getName(), file);
            }else {
                multipartRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
            }
        }
        BusinessCallback<T> callback = requestEntity.getCallback();
        multipartRequestBuilder.setCallback(callback);
        this.dispatchWithCache(requestEntity, multipartRequestBuilder, callback);
    }

    /**
     * PUT with every parameter stringified, like sendGet.
     */
    private <T> void sendPut(RequestEntity<T> requestEntity) {
        PutRequestBuilder putRequestBuilder = OkHttpManager.getPutRequest();

        putRequestBuilder.setUrl(requestEntity.getUrl());

        Iterator<Map.Entry<String, Object>> iterator = requestEntity.getParams().entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            putRequestBuilder.addParam(entry.getKey(), entry.getValue().toString());
        }

        BusinessCallback<T> callback = requestEntity.getCallback();

        putRequestBuilder.setCallback(callback);

        this.dispatchWithCache(requestEntity, putRequestBuilder, callback);
    }

    private <T> void dispatchWithCache(final RequestEntity<T> requestEntity, final  RequestBuilder builder, final BusinessCallback<T> callback) {
        // The first handler receives the entity's own type, so it knows whether one fallback
        // attempt is allowed.
        final RequestEntity.CacheType originalCacheType = requestEntity.getCacheType();
        // Each attempt calls builder.build() again, so the first request and its fallback share
        // the same builder, URL, parameters and business callback.
        CacheStrategy cacheStrategy = new CacheStrategy() {
            @Override
            public void requestFromNetwork(RequestEntity.CacheType cacheType) {
                // FORCE_NETWORK bypasses OkHttp's cache. When this runs as a fallback, cacheType
                // is ONLY_NETWORK, so the new handler makes no further retry.
                builder.build().enqueue(new ResponseHandler<>(callback, this, cacheType), CacheControl.FORCE_NETWORK);
            }

            @Override
            public void requestFromCache(RequestEntity.CacheType cacheType) {
                // FORCE_CACHE answers only from OkHttp's cache, and when there is no usable cached
                // response OkHttp returns a 504 instead of going to the network.
                builder.build().enqueue(new ResponseHandler<>(callback, this, cacheType), CacheControl.FORCE_CACHE);
            }
        };

        // Example: NETWORK_ELSE_CACHED starts from the network, and if that attempt fails its
        // handler calls requestFromCache(ONLY_CACHED); CACHED_ELSE_NETWORK is the mirror case. A
        // null cache type throws from the switch.
        switch (requestEntity.getCacheType()) {
            case ONLY_NETWORK:
            case NETWORK_ELSE_CACHED:
                cacheStrategy.requestFromNetwork(originalCacheType);
                break;
            case CACHED_ELSE_NETWORK:
            case ONLY_CACHED:
                cacheStrategy.requestFromCache(originalCacheType);
                break;
        }
    }

    /**
     * Handed to ResponseHandler so it can re-run the same request from the other source; the
     * argument becomes the cache type of the new attempt's handler.
     */
    public static interface CacheStrategy {
        void requestFromNetwork(RequestEntity.CacheType cacheType);

        void requestFromCache(RequestEntity.CacheType cacheType);
    }
}
