/*
 * Loads the url param into the current browser activity, or closes that activity when url is
 * missing or empty.
 */
package com.elvafen.rh.module.scheme;

import android.text.TextUtils;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

/**
 * 在当前H5打开新的H5
 */
public class OpenUrlAction extends BaseBrowserAction {

    public OpenUrlAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        openUrl(params.get("url"));
    }

    private void openUrl(String url) {
        // An empty or missing url finishes the page instead of loading a blank one.
        if (TextUtils.isEmpty(url)) {
            activity.finish();
        } else {
            activity.loadPage(url);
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
