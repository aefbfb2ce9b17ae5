/*
 * Opens the detail screen for the dynamic item named by the id parameter. execute hands the id to
 * loadDynamic, which shows the host activity's loading dialog, parses the id to a long and asks
 * PortBusinessApi for the item. On success the callback launches DynamicDetailActivity with the
 * bean as an extra. The loading dialog is dismissed on error, or just before that launch.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

import okhttp3.Request;

/**
 * 加载动态详情页面
 */
public class DynamicDetailAction extends BaseBrowserAction {

    public DynamicDetailAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        String dynamicId = params.get("id");
        loadDynamic(dynamicId);
    }

    private void loadDynamic(String dynamicId) {
        activity.showLoadingDialog();
        try {
            // A null or non-numeric id makes parseLong throw NumberFormatException. The catch
            // below prints it, and no request is sent.
            Long id = Long.parseLong(dynamicId);
            PortBusinessApi.getInstance().getDynamicDetail(id, new BusinessCallback<DynamicItemBean>() {
                @Override
                public void onSuccess(DynamicItemBean data) {
                    showDynamic(data);
                }

                @Override
                public void onError(Request request, ResponseException error) {
                    activity.dismissLoadingDialog();
                }

                public void showDynamic(DynamicItemBean bean) {
                    // The launch is skipped when the bean is null or the activity is already
                    // finishing, so no screen is started from a closing activity.
                    if (bean != null && !activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                        Intent intent = new Intent(activity, DynamicDetailActivity.class);
                        // Passing the bean object as an extra requires DynamicItemBean to be
                        // Serializable or Parcelable.
                        intent.putExtra("dynamic_bean", bean);
                        activity.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public String getTitle() {
        return null;
    }

    @Override public String getDescription() {
        return null;
    }
}
