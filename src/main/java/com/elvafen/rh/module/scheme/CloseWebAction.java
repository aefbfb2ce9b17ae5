/*
 * Closes the hosting browser activity and reports RESULT_OK to the screen that started it for a
 * result. The params map is passed to the base class but never read here.
 */
package com.elvafen.rh.module.scheme;

import android.app.Activity;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class CloseWebAction extends BaseBrowserAction {

    public CloseWebAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    @Override
    public void handle() {
        // The result must be set before finish, or the caller's onActivityResult would not see
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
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
