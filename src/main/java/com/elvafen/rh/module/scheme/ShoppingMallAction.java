/*
 * Opens the shopping mall screen through the host activity of the action's fragment; no parameters
 * are read.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.courtyard.ShoppingMallActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class ShoppingMallAction extends BaseBrowserAction {

    public ShoppingMallAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public ShoppingMallAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        // The intent's context and the startActivity call both come from mFragment.getActivity(),
        // so an action built from an activity alone does nothing.
        if (null == mFragment) {
            return;
        }
        Intent intent = new Intent(mFragment.getActivity(), ShoppingMallActivity.class);
        mFragment.getActivity().startActivity(intent);
    }
}
