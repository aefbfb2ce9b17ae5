/*
 * Sends the user back to the main activity with a page index extra and closes the calling browser
 * activity.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

import java.util.Map;

public class MainPageAction2 extends BaseBrowserAction {

    public MainPageAction2(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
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
        // There is no null check, so this relies on the activity constructor having supplied
        // mActivity.
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra("show_page_index", 153);
        // CLEAR_TOP removes activities stacked above an existing MainActivity in the task, and
        // finish() then closes this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
