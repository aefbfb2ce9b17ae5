/*
 * Opens the house housekeeper screen on the selectPublishTypeUrl page and logs "call" under the
 * class name. The only constructor takes a fragment, so the launch always goes through that
 * fragment.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

public class HouseHousekeeperCallAction extends BaseBrowserAction {
    public HouseHousekeeperCallAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public void handle() {
        // With no fragment there is no context to start from, so the action quietly does nothing.
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_url", AppConstants.ApiUrls.selectPublishTypeUrl);
        intent.setClass(fragment.getContext(), HouseHousekeeperActivity.class);
        fragment.startActivity(intent);
        Logger.logInfo(getClass().getSimpleName(), "call");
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
