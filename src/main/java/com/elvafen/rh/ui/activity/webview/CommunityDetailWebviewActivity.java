/*
 * Web screen for a community article that adds a share action to the title bar when the caller
 * passed "article_title". The action reads the title, the optional "describe" text and the page
 * URL from the launching intent. It hands them to the share dispatcher built in onCreate.
 */
package com.elvafen.rh.ui.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.module.business.share.ShareDispatcher;

/**
 * A community article or topic shown as a web page ("extra_url"). When the caller names the
 * article ("article_title", "describe"), the title's right action shares it to WeChat.
 */
public class CommunityDetailWebviewActivity extends BaseBrowserActivity {

    private ShareDispatcher shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Share services are set up before the dispatcher is built; shareArticle does nothing
        // until shareHelper exists.
        initShare();
        shareHelper = new ShareDispatcher(this);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.web_community_detail_title);
        // With no title there is nothing to share, so the right action is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("article_title"))) {
            mTitleBuilder.setRight1Visibility(View.GONE);
            return;
        }
        mTitleBuilder.setRight1(0, getString(R.string.web_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

    private void shareArticle() {
        if (shareHelper == null) {
            return;
        }
        String title = getIntent().getStringExtra("article_title");
        String describe = getIntent().getStringExtra("describe");
        String link = getIntent().getStringExtra(EXTRA_URL);
        // An empty or missing description falls back to the title.
        shareHelper.shareWebpageToWechat(title, TextUtils.isEmpty(describe) ? title : describe, link);
    }
}
