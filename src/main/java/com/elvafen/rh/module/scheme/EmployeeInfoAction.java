/*
 * Opens the employee info detail screen for the userId param, passed on under the extra key
 * userId2Employee. Nothing happens when userId is absent or empty.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;
import android.text.TextUtils;

import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class EmployeeInfoAction extends BaseBrowserAction {

    public EmployeeInfoAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        String userId = params.get("userId");
        // TextUtils.isEmpty covers both a missing key, which gives null, and an empty string.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(activity, EmployeeInfoDetailActivity.class);
            intent.putExtra("userId2Employee", userId);
            activity.startActivity(intent);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
