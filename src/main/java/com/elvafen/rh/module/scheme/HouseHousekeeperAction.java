/*
 * Opens the house housekeeper screen on the houseManageUrl page. It launches through the fragment
 * and through the activity, whichever are non-null. When it launches from the activity, that
 * activity then finishes, so the browser is replaced rather than left beneath. The name of the
 * handling thread is logged under the class name at the end.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.househousekeeper.HouseHousekeeperActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

public class HouseHousekeeperAction extends BaseBrowserAction {


    public HouseHousekeeperAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    public HouseHousekeeperAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        Intent intent = new Intent();
        // One intent serves both branches. Each branch only sets the component against its own
        // context.
        intent.putExtra("extra_url", AppConstants.ApiUrls.houseManageUrl);
        if (fragment != null) {
            intent.setClass(fragment.getContext(), HouseHousekeeperActivity.class);
            fragment.startActivity(intent);
        }
        if (activity != null) {
            intent.setClass(activity, HouseHousekeeperActivity.class);
            activity.startActivity(intent);
            // Finishing after startActivity takes the calling browser off the back stack.
            activity.finish();
        }
        Logger.logInfo(getClass().getSimpleName(), Thread.currentThread().getName());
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
