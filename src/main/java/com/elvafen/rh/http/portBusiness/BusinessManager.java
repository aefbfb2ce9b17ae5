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

    private static class InstanceHolder {
        private static final BusinessManager instance = new BusinessManager();
    }

    /**
     * 邻里圈详情
     */
    public void getDynamicDetail(Long messageID, final ResponseCallback callback) {
        PortBusinessApi.getInstance().getDynamicDetail(messageID, new BusinessCallback<DynamicItemBean>() {
            @Override
            public void onSuccess(DynamicItemBean bean) {
                callback.onSuccess(bean);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                callback.onError(request, error);
            }
        });
    }

    /**
     * 点赞
     */
    public void likeDynamic(Long messageID, final ResponseCallback callback) {
        PortBusinessApi.getInstance().likeDynamic(messageID, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                callback.onError(request, error);
            }
        });
    }

    /**
     * 评论
     */
    public void followDynamic(Map<String, Object> value, final ResponseCallback callback) {
        PortBusinessApi.getInstance().followDynamic(value, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                callback.onError(request, error);
            }
        });
    }
}
