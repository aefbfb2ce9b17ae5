/*
 * Opens MyWorkSheetNewActivity from the browser activity the action was built with, reading no
 * parameters. The class is package-private, so it is created only from within this package.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.worksheet.MyWorkSheetNewActivity;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

class MyWorkSheetAction extends BaseBrowserAction {

    public MyWorkSheetAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void execute() {
        // Only an activity constructor exists, so this guards against a null activity passed to
        // it.
        if (null == mActivity) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, MyWorkSheetNewActivity.class);
        mActivity.startActivity(intent);
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
