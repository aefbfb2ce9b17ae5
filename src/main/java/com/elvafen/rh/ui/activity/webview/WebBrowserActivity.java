/*
 * General web screen that records the signed-in user's id for the share action and sets up sharing
 * after the base screen is created. When a home card opened it, it hides the right title action
 * and closes on back without stepping through the page's history.
 */
package com.elvafen.rh.ui.activity.webview;

import android.os.Bundle;
import android.view.View;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;

/**
 * The app's general web screen. Extras: "extra_url" the page, "ISJOINT_URL" false to load it
 * without the app's parameters, "open_main_page" to open the main screen when it closes (see
 * BaseActivity.finish), "from_home" when a home card opened it: back then returns to the home
 * screen at once instead of stepping back through the page's history, and the close button is
 * not shown.
 */
public class WebBrowserActivity extends BaseBrowserActivity {

    public static final String EXTRA_FROM_HOME = "from_home";

    /** The signed-in user, read by the share action; 0 when nobody is signed in. */
    public long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so userId is set for anything the base creation triggers; it
        // stays 0 when there is no login or no user id.
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null && loginInfo.getUserID() != null) {
            userId = loginInfo.getUserID();
        }
        super.onCreate(savedInstanceState);
        // the share action sends through the share services set up here
        initShare();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right action is hidden after super.initTitle has set the title bar up.
        if (isFromHome()) {
            mTitleBuilder.setRight1Visibility(View.GONE);
        }
    }

    protected boolean isFromHome() {
        return getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);
    }

    @Override
    public void onBackPressed() {
        // From a home card, back closes at once; otherwise the base screen's back handling
        // applies.
        if (isFromHome()) {
            finish();
            return;
        }
        super.onBackPressed();
    }

}
