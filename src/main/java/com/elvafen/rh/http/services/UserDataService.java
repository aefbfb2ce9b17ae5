/*
 * Re-fetches the current user's info through PortBusinessApi and, if the reply still belongs to
 * the logged-in user, stores it and refreshes the villages. The result is always passed on to the
 * optional callback, whether it was stored or not.
 */
package com.elvafen.rh.http.services;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;

import okhttp3.Request;

/**
 * 用户数据同步：重新拉取当前用户信息和其物业/房屋列表
 */
public class UserDataService {
    /**
     * Created on the first getInstance and kept for the rest of the process.
     */
    private static UserDataService instance;

    public static UserDataService getInstance() {
        if (instance == null) {
            instance = new UserDataService();
        }
        return instance;
    }

    private UserDataService() {
    }

    /**
     * Fetches the user's info; when it is still the logged-in user, stores it as the login info and
     * refreshes the villages and cottages. The callback (may be null) gets the result.
     */
    public void refresh(final Long userId, final BusinessCallback<LoginJsonBean> callback) {
        // An id that is null or not positive returns at once, and the callback is then never
        // called.
        if (userId == null || userId <= 0) {
            return;
        }
        PortBusinessApi.getInstance().getUserInfo(new BusinessCallback<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean bean) {
                // A reply that comes after a logout or a switch of user is not stored.
                if (bean != null && userId.equals(bean.getUserID())
                        && ZJHApplication.getInstance().getUserID() == userId) {
                    ZJHApplication.getInstance().setLoginInfo(bean);
                    VillageCottageService.getInstance().fetchVillages();
                }
                if (callback != null) {
                    // Called even when the bean was not stored, for example after the user
                    // switched, and also with a null bean.
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
