/*
 * Changes three hooks of the shared browser screen: a fixed centre title, joinsAppParams returning
 * false, and an empty updateTitle so page titles never replace the fixed one.
 */
package com.elvafen.rh.ui.activity.message;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

/**
 * The butler chat page the home tab opens once the user is registered with the chat service: the
 * page ("extra_url") already names the user, so it is loaded as it is, under the housekeeper title.
 */
public class ChatBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void initTitle() {
        // The base title is set up first, and the centre text then overrides it.
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.private_house_keeper);
    }

    @Override
    protected boolean joinsAppParams() {
        return false;
    }

    @Override
    protected void updateTitle(String title) {
        // the page keeps the housekeeper title
    }
}
