/*
 * Opens the Buu screen for the link in the url parameter, starting it from the fragment the action
 * was built with. An empty or absent url shows a toast instead and launches nothing.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;
import android.text.TextUtils;

import com.elvafen.rh.ui.activity.buu.BuuActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.Map;

public class BuuAction extends BaseBrowserAction {

    public BuuAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public BuuAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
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
        // The fragment supplies both the toast context and startActivity, so an action built from
        // an activity is a no-op.
        if (null == mFragment) {
            return;
        }
        String url = mParams.get("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mFragment.getContext(), "没有找到需要跳转的链接");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mFragment.getContext(), BuuActivity.class);
        intent.putExtra("extra_url", url);
        mFragment.startActivity(intent);
        // Written only after the launch, so an early return leaves no log entry.
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
