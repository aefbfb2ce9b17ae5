/*
 * Partner web screen that loads plain web links straight into the WebView, without app parameters
 * or cookie sync, and leaves every other link to the base handling.
 */
package com.elvafen.rh.ui.activity.webview;

import android.text.TextUtils;

/**
 * A partner's service, reached through the app's link page ("extra_url"). The partner's pages
 * navigate on their own: a link to another web page loads in place, as in any browser; only app
 * actions, app routes and phone links are taken over.
 */
public class ThirdPlatBrowserActivity extends BaseBrowserActivity {

    @Override
    protected void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (BrowserSupport.isWebPage(url) && BrowserSupport.parseParams(url).get("action") == null) {
            // the partner's own page: no app parameters for it
            webView.loadUrl(url);
            return;
        }
        super.handleUrl(url);
    }
}
