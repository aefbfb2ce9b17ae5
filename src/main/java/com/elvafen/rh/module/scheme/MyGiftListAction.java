/*
 * Opens the gift list web page at a fixed address, launched from the browser activity the action
 * was built with. It then calls AndroidUtils.closeIfKeyboardHidden on that activity.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.MyGiftListWebActivity;
import com.elvafen.rh.utils.AndroidUtils;

import java.util.Map;

public class MyGiftListAction extends BaseBrowserAction {

    public MyGiftListAction(BaseBrowserActivity activity, Map<String, String> params) {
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
        if (null == mActivity) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, MyGiftListWebActivity.class);
        // The address is hard-coded and mParams is never read, so every call opens the same page.
        final String url = "https://h5.community.example/fensimofang";
        intent.putExtra("extra_url", url);
        mActivity.startActivity(intent);
        // Runs after startActivity, so the new screen has already been requested when this helper
        // acts on the current activity.
        AndroidUtils.closeIfKeyboardHidden(mActivity);
    }
}
