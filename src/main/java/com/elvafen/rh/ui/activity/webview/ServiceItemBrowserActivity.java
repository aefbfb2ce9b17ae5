/*
 * Agreement screen that loads its page without the app's parameters. It hides the right title
 * action and keeps a fixed title, whatever title the page reports.
 */
package com.elvafen.rh.ui.activity.webview;

import android.view.View;

import com.elvafen.rh.R;

/**
 * The service agreement shown from the log-in screens: the page ("extra_url") is loaded as it is,
 * without the app's parameters (nobody is signed in yet), under a fixed title and no close button.
 */
public class ServiceItemBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.web_service_item_title);
        mTitleBuilder.setRight1Visibility(View.GONE);
    }

    @Override
    protected boolean joinsAppParams() {
        return false;
    }

    @Override
    protected void updateTitle(String title) {
        // the agreement keeps its fixed title
    }
}
