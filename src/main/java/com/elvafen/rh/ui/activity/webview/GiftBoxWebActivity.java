/*
 * Coupon screen that supplies its own starting URL. onCreate puts the coupon list of the current
 * village into the intent before the base screen reads it. The title action opens the user's
 * coupons in the general web screen. When the activity is brought back with a new intent, it loads
 * the newly given URL or reloads the page it shows.
 */
package com.elvafen.rh.ui.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

/**
 * The coupon box: the coupons the current village offers ("extra_url", or the coupon list of the
 * default village when none is given). The title's right action opens the user's own coupons.
 */
public class GiftBoxWebActivity extends BaseBrowserActivity {

    public static final String COUPON_LIST_URL = "https://h5.community.example/wechat/coupon/index/";
    public static final String MY_COUPON_URL = "https://h5.community.example/wechat/coupon/mycoupon/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads EXTRA_URL from the intent.
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
            getIntent().putExtra(EXTRA_URL, couponListUrl());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Village 0 gives the bare list address. Any other village, such as 42, gives COUPON_LIST_URL
     * + "?village_id=42".
     */
    static String couponListUrl() {
        long villageId = ZJHApplication.getInstance().getVillageId();
        return villageId != 0 ? COUPON_LIST_URL + "?village_id=" + villageId : COUPON_LIST_URL;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setCenterText(R.string.web_coupon_title);
        mTitleBuilder.setRight1(0, getString(R.string.web_my_coupon), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened in the general web screen, not in another coupon box.
                Intent intent = new Intent(GiftBoxWebActivity.this, WebBrowserActivity.class);
                intent.putExtra(EXTRA_URL, MY_COUPON_URL);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // opened again while on top (single top): show the list asked for now
        String url = intent.getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            // setIntent makes later getIntent reads, such as the share or title code, see the new
            // extras.
            setIntent(intent);
            loadPage(url);
        } else {
            // An intent without a URL keeps the current page and reloads it.
            reloadPage();
        }
    }
}
