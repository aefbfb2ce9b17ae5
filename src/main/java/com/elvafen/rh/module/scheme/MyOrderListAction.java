/*
 * Opens the order list from the fragment the action was built with, reading no parameters.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.MyOrderListActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

public class MyOrderListAction extends BaseBrowserAction {

    public MyOrderListAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public MyOrderListAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        // An action built from an activity alone has no fragment and returns here without
        // launching.
        if (null == mFragment) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mFragment.getContext(), MyOrderListActivity.class);
        mFragment.startActivity(intent);
        // Written only after startActivity returns, so each log line matches a launch that was
        // requested.
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
