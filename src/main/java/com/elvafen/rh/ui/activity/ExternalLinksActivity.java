/*
 * Turns an incoming link into one app screen: onCreate posts message 17 with a 500 ms delay, and
 * ExternalLinksHandler then calls handleIntent, which passes the intent's data URI to handleUri.
 * handleUri picks a target by the URI host, and for some hosts also by the path, starts that
 * screen, then finishes this activity. Most targets get the "open_main_page" extra, the topic and
 * goods-list links open MainActivity on a chosen tab, and the coupon links open WebBrowserActivity
 * with a built URL. onDestroy clears pending handler messages, so a destroyed activity never
 * dispatches.
 */
package com.elvafen.rh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.easemob.chatui.activity.CommunityNoticeActivity;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.ui.activity.courtyard.CommodityDetailWebActivity;
import com.elvafen.rh.ui.activity.courtyard.ShoppingMallActivity;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.CreateRepairActivity;
import com.elvafen.rh.ui.activity.property.ThingsPassApplyActivity;
import com.elvafen.rh.ui.activity.property.VisitorApplicationActivity;
import com.elvafen.rh.ui.activity.property.payment.PropertyBillActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicActivity;
import com.elvafen.rh.ui.activity.user.GuideActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.webview.GiftBoxWebActivity;
import com.elvafen.rh.ui.activity.webview.VoteWebActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ExternalLinksActivity extends Activity {

    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper; onDestroy uses it to drop the pending dispatch.
     */
    private ExternalLinksHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ExternalLinksHandler(this);
        // Message 17 is the only "what" value the handler acts on, so handleIntent runs 500 ms
        // later on the main thread rather than inside onCreate.
        handler.sendEmptyMessageDelayed(17, 500);
    }

    /**
     * A null intent or a null data URI returns without starting anything and without calling
     * finish.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }

        Uri uri = intent.getData();
        handleUri(uri);
    }


    private void handleUri(Uri uri) {

        if(uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // The scheme is only logged; dispatch looks at host and path alone. Because getPath
        // normally starts with "/", a link to host goods with path /list logs as
        // "<scheme>://goods///list".
        Logger.logDebug(ExternalLinksActivity.class.getSimpleName(), scheme + "://" + host + File.separator + File.separator + path);

        // Hosts are matched by exact, case-sensitive equals; a null host matches no branch and
        // falls through to openGuide.
        if("jiaofei".equals(host)) {
            openPropertyBill();
        } else if("weixiu".equals(host)) {
            openRepair();
        } else if("visitor".equals(host)) {
            openVisitor();
        } else if("out".equals(host)) {
            openThingsPass();
        } else if("shangfa".equals(host)) {
            openDynamic();
        } else if("goods".equals(host)) {
            // The path must equal "/list" or "/detail" exactly, so "/list/" matches neither; no
            // screen starts, but finish below still runs.
            if("/list".equals(path)) {
                openGoodsList();
            } else if("/detail".equals(path)) {
                openGoodsDetail(uri);
            }
        } else if("coupon".equals(host)) {
            if("/detail".equals(path)) {
                openCouponDetail(uri);
            } else if("/list".equals(path)) {
                openGiftBox();
            }
        } else if("village".equals(host)) {
            if("/notice".equals(path)) {
                openCommunityNotice();
            }
        } else if("wallet".equals(host)) {
            openWalletPay();
        } else if("topic".equals(host)) {
            openTopic();
        } else if("mall".equals(host)) {
            openMall();
        } else if("cottage".equals(host)) {
            openBindProperty();
        } else if("user".equals(host)) {
            if("/myWallet".equals(path)) {
                openMyWallet();
            }
        } else if("vote".equals(host)) {
            openVote();
        } else if("mycoupon".equals(host)) {
            openMyCoupon();
        } else {
            // Any unrecognised host, including a null one, opens the guide screen.
            openGuide();
        }

        // Runs after every branch of the dispatch, including a known host whose path matched
        // nothing, so this activity closes once a non-null URI has been handled.
        finish();
    }

    /**
     * Opens a fixed web page and, unlike most targets here, passes no "open_main_page" extra.
     */
    private void openMyCoupon() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("extra_url", "https://h5.community.example/wechat/coupon/mycoupon/");
        startActivity(intent);
    }

    private void openGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }

    /**
     * use_type "1" selects the online-details page and sends the id under the key couponID; any
     * other value, including a missing one, selects the detail page with the key coupon_id. ucid
     * is added in both cases, and empty values are left out. For example,
     * use_type=1&coupon_id=42&ucid=7 passes {couponID=42, ucid=7} to UrlBuilder.buildUrl.
     */
    private void openCouponDetail(Uri uri) {
        String use_type = uri.getQueryParameter("use_type");
        String coupon_id = uri.getQueryParameter("coupon_id");
        String ucid = uri.getQueryParameter("ucid");
        String url;
        Map<String, Object> params = new HashMap<>();
        // The isEmpty check comes before equals, so a missing use_type never reaches equals on
        // null.
        if(!TextUtils.isEmpty(use_type) && use_type.equals("1")) {
            url = "https://h5.community.example/wechat/coupon/onLineDetails";
            if(!TextUtils.isEmpty(coupon_id)) {
                params.put("couponID", coupon_id);
            }
        } else {
            url = "https://h5.community.example/wechat/coupon/detail";
            if(!TextUtils.isEmpty(coupon_id)) {
                params.put("coupon_id", coupon_id);
            }
        }
        if(!TextUtils.isEmpty(ucid)) {
            params.put("ucid", ucid);
        }

        String urlWithParameters = UrlBuilder.buildUrl(url, params);

        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("open_main_page", true);
        intent.putExtra("extra_url", urlWithParameters);
        startActivity(intent);
    }

    private void openVote() {
        Intent intent = new Intent(this, VoteWebActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openGoodsDetail(Uri uri) {

        // goods_id is passed as it is; if the query lacks it, the extra is null.
        String id = uri.getQueryParameter("goods_id");
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        intent.putExtra("goods_id", id);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openCommunityNotice() {
        Intent intent = new Intent(this, CommunityNoticeActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    /**
     * Same target as openMyWallet, plus JUMP_TO_PAY_PAGE, which the wallet link uses to go
     * straight to paying.
     */
    private void openWalletPay() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.putExtra("JUMP_TO_PAY_PAGE", true);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openMyWallet() {
        Intent intent = new Intent(this, MyWalletActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openBindProperty() {
        Intent intent = new Intent(this, BindPropertyActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openMall() {
        Intent intent = new Intent(this, ShoppingMallActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openTopic() {
        // The topic and goods-list links open a tab of MainActivity through show_page_index
        // instead of passing open_main_page.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("show_page_index", MainActivity.PAGE_HUATI);
        startActivity(intent);
    }

    private void openGiftBox() {
        Intent intent = new Intent(this, GiftBoxWebActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openGoodsList() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("show_page_index", MainActivity.PAGE_YOUXUAN);
        startActivity(intent);
    }

    private void openDynamic() {
        Intent intent = new Intent(this, DynamicActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openThingsPass() {
        Intent intent = new Intent(this, ThingsPassApplyActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openVisitor() {
        Intent intent = new Intent(this, VisitorApplicationActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openRepair() {
        Intent intent = new Intent(this, CreateRepairActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }

    private void openPropertyBill() {
        Intent intent = new Intent(this, PropertyBillActivity.class);
        intent.putExtra("open_main_page", true);
        startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, so a delayed message 17 cannot call handleIntent on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a queued message does not
     * keep the activity alive. handleMessage does nothing once the activity has been collected.
     */
    private static class ExternalLinksHandler extends Handler {

        private WeakReference<ExternalLinksActivity> activityRef;

        private ExternalLinksHandler(ExternalLinksActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExternalLinksActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }

            if(msg.what == 17) {
                activity.handleIntent();
            }
        }
    }
}
