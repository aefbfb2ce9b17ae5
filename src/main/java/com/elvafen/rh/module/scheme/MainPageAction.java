/*
 * Returns to MainActivity with show_page_index set to 152. It acts only when an activity is
 * present, so an action built with a fragment leaves handle with nothing to do.
 */
package com.elvafen.rh.module.scheme;

import android.content.Intent;

import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserFragment;

import java.util.Map;

public class MainPageAction extends BaseBrowserAction{

    public MainPageAction(BaseBrowserActivity activity, Map<String, String> params) {
        super(activity, params);
    }

    public MainPageAction(BaseBrowserFragment fragment, Map<String, String> params) {
        super(fragment, params);
    }

    @Override
    public void handle() {
        if (activity != null){
            openMainPage();
        }
    }

    private void openMainPage() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("show_page_index", 152);
        // CLEAR_TOP closes every activity above an existing MainActivity in the task. The browser
        // screens are dropped and the user lands back on main.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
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
