/*
 * Received-gifts web screen that only sets its own title text after the base title setup.
 */
package com.elvafen.rh.ui.activity.webview;

import com.elvafen.rh.R;

/**
 * The gifts the user has received, a web page ("extra_url"); titled until the page gives its own.
 */
public class MyGiftListWebActivity extends BaseBrowserActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.web_my_gift_title);
    }
}
