/*
 * Starts the service evaluation screen for the order id in the parameters and expects a result
 * back in the host activity. The class is package-private, so only code in this package can create
 * it.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.property.EvaluateServiceActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

class EvaluateServiceAction extends BaseBrowserAction {

    public EvaluateServiceAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public EvaluateServiceAction(BaseBrowserFragment fragment, Map<String, String> params) {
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
        if (null == mActivity) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, EvaluateServiceActivity.class);
        // order_id is passed as the raw string, or null if absent.
        intent.putExtra("order_id", mParams.get("order_id"));
        // Request code 1 is the code the host activity's onActivityResult receives when the
        // evaluation screen returns.
        mActivity.startActivityForResult(intent, 1);
        Logger.logInfo(getClass().getSimpleName(), "call");
    }
}
