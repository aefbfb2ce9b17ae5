/*
 * Overlay web screen with its own layout and no title bar, whose content frame and WebView
 * backgrounds are made transparent. Back always closes it rather than stepping through the page's
 * history.
 */
package com.elvafen.rh.ui.activity.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.elvafen.rh.R;

/**
 * A page shown over the current screen with no title bar and a see-through background (the
 * lottery after a door opens). The page closes itself with the "close" action; back closes it too.
 */
public class TransparentWebviewActivity extends BaseBrowserActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_transparent_webview;
    }

    @Override
    protected void initTitle() {
        // no title bar
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared after super.onCreate, once the layout and webView exist. The frame may be
        // missing from the layout, but the WebView must be present.
        View frame = findViewById(R.id.fl_base_content);
        if (frame != null) {
            frame.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void updateTitle(String title) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
