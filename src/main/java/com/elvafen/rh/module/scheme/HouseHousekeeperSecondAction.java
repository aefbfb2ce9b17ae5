/*
 * Opens the housekeeper screen on the sale listing URL from AppConstants, started from the
 * action's fragment. It accepts only a fragment and does nothing when that is absent.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

public class HouseHousekeeperSecondAction extends BaseBrowserAction {

    public HouseHousekeeperSecondAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        if (null == mFragment) {
            return;
        }
        Intent intent = new Intent();
        // Only this URL separates it from HouseHousekeeperAction2, which opens the same activity
        // with the rent listing URL.
        intent.putExtra("extra_url", AppConstants.ApiUrls.saleHouseListsUrl);
        intent.setClass(mFragment.getContext(), HouseHousekeeperActivity.class);
        mFragment.startActivity(intent);
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
