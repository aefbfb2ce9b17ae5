/*
 * Lets callers holding an untyped ResponseCallback use PortBusinessApi: each method wraps the
 * callback in a Forward subclass that fixes the bean type, and the results flow back unchanged. It
 * is held as a single lazily created instance.
 */
package com.elvafen.rh.http.portBusiness;

import com.elvafen.rh.bridge.DynamicItemBean;

import java.util.Map;

import okhttp3.Request;

/**
 * Calls of PortBusinessApi for callers holding an untyped ResponseCallback: each call binds the
 * bean type itself, as ResponseHandler needs, and passes the result on.
 */
public class BusinessManager {

    public static BusinessManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance, and JVM class initialisation makes that
     * creation happen only once, even across threads.
     */
    private static class InstanceHolder {
        private static final BusinessManager instance = new BusinessManager();
    }

    /**
     * 邻里圈详情
     */
    public void getDynamicDetail(Long messageID, final ResponseCallback callback) {
        PortBusinessApi.getInstance().getDynamicDetail(messageID, new Forward<DynamicItemBean>(callback) {});
    }

    /**
     * 点赞
     */
    public void likeDynamic(Long messageID, final ResponseCallback callback) {
        PortBusinessApi.getInstance().likeDynamic(messageID, new Forward<String>(callback) {});
    }

    /**
     * 评论
     */
    public void followDynamic(Map<String, Object> value, final ResponseCallback callback) {
        PortBusinessApi.getInstance().followDynamic(value, new Forward<String>(callback) {});
    }

    /**
     * Passes the typed result on to the untyped callback. Each use is an anonymous subclass that
     * binds T (new Forward<Bean>(callback) {}), so ResponseHandler still reads the bean type.
     */
    private abstract static class Forward<T> extends BusinessCallback<T> {
        /**
         * Receives both outcomes; the typed result reaches it only as an Object.
         */
        private final ResponseCallback callback;

        Forward(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T t) {
            callback.onSuccess(t);
        }

        @Override
        public void onError(Request request, ResponseException error) {
            // Errors pass through as the same ResponseException, together with the failing
            // request.
            callback.onError(request, error);
        }
    }
}
