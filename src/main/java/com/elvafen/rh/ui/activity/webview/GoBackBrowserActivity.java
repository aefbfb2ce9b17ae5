/*
 * Back steps through the page's history and closes the screen only at the first page.
 * super.onBackPressed is never called, so WebBrowserActivity's from-home shortcut is skipped.
 */
package com.elvafen.rh.ui.activity.webview;

/**
 * A web screen whose back key always steps back through the page's own history first, even when
 * a home card opened it ("from_home"); only the first page closes it.
 */
public class GoBackBrowserActivity extends WebBrowserActivity {

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }
}
