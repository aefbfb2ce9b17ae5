/*
 * Vote screen that, when no URL is passed, puts the current village's vote page into the intent
 * before the base screen reads it.
 */
package com.elvafen.rh.ui.activity.webview;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

/**
 * The residents' vote page of the current village (or "extra_url" when given).
 */
public class VoteWebActivity extends BaseBrowserActivity {

    /** No file of the app names the vote page; this address is the stand-in's. */
    public static final String VOTE_URL = "https://h5.community.example/vote/index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
            // Unlike the coupon box, village 0 is still added here, giving VOTE_URL +
            // "?village_id=0".
            getIntent().putExtra(EXTRA_URL, VOTE_URL + "?village_id=" + ZJHApplication.getInstance().getVillageId());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.web_vote_title);
    }
}
