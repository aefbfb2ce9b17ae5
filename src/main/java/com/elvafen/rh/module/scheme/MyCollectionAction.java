/*
 * Opens the user's collection list from the fragment the action was built with; no parameters are
 * read.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.MyCollectionActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

/**
 * 功能：我的收藏
 */

public class MyCollectionAction extends BaseBrowserAction {

    public MyCollectionAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public MyCollectionAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        // An activity constructor exists, but only a fragment lets execute launch anything;
        // otherwise it returns silently.
        if (null == mFragment) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mFragment.getContext(), MyCollectionActivity.class);
        mFragment.startActivity(intent);
        // Written only after startActivity returns, under the class's simple name.
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
