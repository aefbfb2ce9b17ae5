/*
 * Asks the server for the app version on each checkUpdate call and stores the answer on the
 * application object. When the answer reports no upgrade, it removes a previously downloaded
 * installer file. Request errors are ignored.
 */
package com.elvafen.rh.http.services;

import android.app.Activity;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.AppConstants;

import java.io.File;

import okhttp3.Request;

public class UpdateChecker {
    private static final String TAG = "h";
    private static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void checkUpdate() {
        PortBusinessApi.getInstance().getAppVersion(new BusinessCallback<UpdateJsonBean>() {
            @Override
            public void onSuccess(UpdateJsonBean updateJsonBean) {
                handleUpdate(updateJsonBean);
            }

            public void handleUpdate(UpdateJsonBean updateJsonBean) {
                if (updateJsonBean == null) {
                    return;
                }
                // The answer is stored before the upgrade check, so other code sees the latest
                // answer whether or not an upgrade is offered.
                ZJHApplication.getInstance().setUpdateInfo(updateJsonBean);
                // 无需升级时删除已下载的安装包
                if (updateJsonBean.getUpgrade() == 0) {
                    File file = new File(AppConstants.StoragePaths.apkFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onError(Request zVar, ResponseException responseException) {
            }
        });
    }

    public void bindActivity(Activity activity) {
    }
}
