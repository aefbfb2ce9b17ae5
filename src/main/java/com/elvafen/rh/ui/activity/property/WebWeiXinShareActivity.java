/*
 * Hosts a web page that can be shared to WeChat, and turns special in-app links into native
 * actions, chiefly paying for an activity. The WebViewClient installed in initWebViewClient routes
 * each link. Pay links go to openCommonQuestions, which calls the pay API and then either opens
 * the result page at once through createImageFile or launches a payment screen whose answer
 * arrives in onActivityResult. Page script may call showShare to supply the title, description and
 * link that openMain later shares; otherwise the page's own title and URL are used. The isNewPay
 * and orderNo fields carry state from the pay call to the result page.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PayBean;
import com.elvafen.rh.bridge.ShareBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.payment.BillDetailWebActivity;
import com.elvafen.rh.ui.activity.user.wallet.MyWalletActivity;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

public class WebWeiXinShareActivity extends BaseBrowserActivity {

    /**
     * Order number from the last pay response that parsed; createImageFile appends it to the
     * old-style result page address.
     */
    private String orderNo;
    /**
     * Set by openCommonQuestions from the link prefix and read later by createImageFile to choose
     * the result page and whether to hide the title buttons.
     */
    private boolean isNewPay = false;
    /**
     * Logged-in user's ID, copied in onCreate; stays 0 when there is no login info.
     */
    public long userId;
    private ShareDispatcher shareHelper;
    /**
     * Share content supplied by page script through showShare; while it is null, openMain falls
     * back to the page title and URL.
     */
    private ShareBean shareBean;

    @Override
    protected void initTitle() {
        super.initTitle();
        // Screens opened with the noTitle extra, as createImageFile does for new-style payments,
        // keep the base title bar but get no back or share buttons.
        if (getIntent() != null && getIntent().getBooleanExtra("noTitle", false)) {
            return;
        }

        mTitleBuilder.addMainTitle(R.drawable.icon_back, R.string.nullString, R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes back; the right button, drawn with the share icon, shares
                // the page through openMain.
                switch (v.getId()) {
                    case R.id.title_ib_left:
                        openSwitchProperty();
                        break;
                    case R.id.title_ib_right:
                        openMain();
                        break;
                }
            }
        });
    }

    private void getPreviousUrl() {
        // Hides the share button; logPageStarted calls this on payment pages, and nothing in this
        // class shows the button again.
        mTitleBuilder.findViewById2(R.id.title_ib_right).setVisibility(View.GONE);
    }

    protected void openSwitchProperty() {
        onBackPressed();
    }

    protected void openMain() {
        String title = webView.getTitle();
        // Without share data, the page title serves as both title and description.
        String contetn = webView.getTitle();
        String link = webView.getOriginalUrl();

        if (shareBean != null) {
            title = shareBean.getBody().getTitle();
            contetn = shareBean.getBody().getDesc();
            link = shareBean.getBody().getLink();
        }

        // getOriginalUrl can be null, for instance before any page has loaded, so the current URL
        // is used instead.
        if (link == null) link = webView.getUrl();
        // The app-only marker is stripped before sharing: a link ending in "?a=1&opentype=app"
        // loses "&opentype=app", while "?opentype=app&a=1" loses "opentype=app&" and becomes
        // "?a=1".
        if (link.toLowerCase().contains("opentype=app")) {
            if (link.toLowerCase().endsWith("opentype=app")) {
                link = StringUtils.removePattern("(\\?|\\&)opentype=app", link);
            } else {
                link = StringUtils.removePattern("opentype=app&", link);
            }
        }

        // shareHelper is created in onCreate, so it is null only before onCreate has run.
        if (shareHelper != null) {
            shareHelper.shareWebpageToWechat(title, contetn, link);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            userId = loginInfo.getUserID();
        }
        initShare();
        shareHelper = new ShareDispatcher(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the page whenever the screen comes back from being stopped, so returning from
        // payment or another screen shows fresh content.
        reloadPage();
    }

    @Override
    public void logPageStarted(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The special index page and the old-style pay result page (the one createImageFile
            // opens) show no share button.
            if (url.contains("wuye/special/index")
                    || url.contains("https://h5.community-app.example/wuye/special/pay_result/")) {
                getPreviousUrl();
            }
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        updateTitle(view.getTitle());
    }

    @Override
    public void initWebViewClient() {
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never loads a URL by itself: ordinary
                // links are passed to handleUrl, and an empty URL is dropped.
                if (TextUtils.isEmpty(url)) {
                    return true;
                } else {
                    // Both pay prefixes go to openCommonQuestions, which reads the prefix again to
                    // set isNewPay.
                    if (url.startsWith("ojzh://special/pay/") || url.startsWith("ojzh://special/new_pay/")) {
                        openCommonQuestions(url);
                    } else if (url.startsWith("ojzh://jiaofei/")) {
                        openEmptyBrowser(url);
                    } else if (url.startsWith("ojzh://recharge")) {
                        // Recharge opens the wallet and closes this screen.
                        startActivity(new Intent(WebWeiXinShareActivity.this, MyWalletActivity.class));
                        finish();
                    } else if (url.startsWith("ojzh://sirenguanjia")) {
                        Intent i = new Intent(WebWeiXinShareActivity.this, MainActivity.class);
                        // Opens the main screen at page index 152 with FLAG_ACTIVITY_SINGLE_TOP,
                        // then closes this screen.
                        i.putExtra("show_page_index", 152);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        handleUrl(url);
                    }

                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Image loading is switched back on after each page finishes, if it is off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logPageStarted(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error replaces the page with the bundled error page.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling aborts the load on any certificate error, with no prompt to the user.
                handler.cancel();
            }
        });

    }

    /**
     * 处理支付回调
     */
    private void openCommonQuestions(String url) {
        String payPath = null;
        if (url.contains("ojzh://special/new_pay/")) {
            payPath = url.replace("ojzh://special/new_pay/", "");
            isNewPay = true;
        } else if (url.contains("ojzh://special/pay/")) {
            isNewPay = false;
            payPath = url.replace("ojzh://special/pay/", "");
        }

        if (TextUtils.isEmpty(payPath)) {
            ToastUtils.show(getApplicationContext(), "参数有误");
            return;
        }

        String[] segments = payPath.split("/");
        // Fewer than five segments is rejected with a toast; segments after the fifth are ignored.
        if (segments.length < 5) {
            ToastUtils.show(getApplicationContext(), "参数有误");
            return;
        }

        // channel is final because the callback reads it to decide how payment continues.
        final String channel = segments[0];
        String activityId = segments[1];
        String customerId = segments[2];
        String houseId = segments[3];
        String price = segments[4];

        // Each callback dismisses the loading dialog, whether the call succeeds or fails.
        showLoadingDialog();
        if (isNewPay) {
            PortBusinessApi.getInstance().payActivityNew(activityId, customerId, houseId, channel, price, new BusinessCallback<String>() {
                @Override
                public void onSuccess(String object) {
                    handlePayResult(object);
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    dismissLoadingDialog();
                }

                public void handlePayResult(String response) {
                    dismissLoadingDialog();
                    // An empty response ends here silently, with no toast.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    PayBean pb = new Gson().fromJson(response, PayBean.class);
                    // A null parse result shows a failure toast, and no order number is stored.
                    if (pb == null) {
                        ToastUtils.show(getApplicationContext(), "支付失败");
                    } else {
                        orderNo = pb.getOrder_no();
                        // The "yepay" channel skips the payment screen and goes straight to the
                        // result page.
                        if ("yepay".equals(channel)) {
                            createImageFile();
                            return;
                        } else {
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            // The component name is built from this app's own package, so the
                            // payment screen is inside this app.
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            // The whole pay response is passed as the charge; request code 0 is
                            // what onActivityResult matches.
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                            startActivityForResult(intent, 0);
                        }
                    }
                }
            });
        } else {
            // Same steps as the new-pay branch, but using the payActivity endpoint.
            PortBusinessApi.getInstance().payActivity(activityId, customerId, houseId, channel, price, new BusinessCallback<String>() {
                @Override
                public void onSuccess(String object) {
                    handlePayResult(object);
                }

                @Override
                public void onError(Request request, ResponseException e) {
                    dismissLoadingDialog();
                }

                public void handlePayResult(String response) {
                    dismissLoadingDialog();
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    PayBean pb = new Gson().fromJson(response, PayBean.class);
                    if (pb == null) {
                        ToastUtils.show(getApplicationContext(), "支付失败");
                    } else {
                        orderNo = pb.getOrder_no();
                        if ("yepay".equals(channel)) {
                            createImageFile();
                            return;
                        } else {
                            Intent intent = new Intent();
                            String packageName = getPackageName();
                            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                            intent.setComponent(componentName);
                            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", response);
                            startActivityForResult(intent, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reopens this same activity on the result page and finishes the current one, so going back
     * from the result does not return to the paying page. New-style payments get a fixed address
     * without title buttons; old-style ones get an address ending in orderNo.
     */
    private void createImageFile() {
        Intent intent = new Intent();
        intent.setClass(this, WebWeiXinShareActivity.class);
        String _url = "";
        if (isNewPay) {
            _url = "https://service.partner-app.example/#/discount-result";
            intent.putExtra("noTitle", true);
        } else {
            _url = "https://h5.community-app.example/wuye/special/pay_result/" + orderNo;
        }
        intent.putExtra("extra_url", _url);
        startActivity(intent);
        finish();
    }

    private void openEmptyBrowser(String url) {
        // Everything after the prefix is the bill ID, and it may still contain slashes. This
        // screen stays open beneath the bill detail page.
        String billId = url.replace("ojzh://jiaofei/", "");
        if (TextUtils.isEmpty(billId)) {
            ToastUtils.show(getApplicationContext(), "账单id为空");
            return;
        }
        Intent intent = new Intent(this, BillDetailWebActivity.class);
        intent.putExtra("extra_url", "https://h5.community-app.example/wuye/fee/newdetail/" + billId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the payment screen started from the pay callbacks.
        if (requestCode == 0) {
            if (resultCode != RESULT_OK) {
                return;
            }
            String result = data.getStringExtra("pay_result");
            // "cancel" shows a toast, "success" opens the result page, and any other value shows
            // the failure toast.
            switch (result) {
                case "cancel":
                    ToastUtils.show(this, getResources().getString(R.string.pay_cancel));
                    return;
                case "success":
                    createImageFile();
                    return;
                default:
                    break;
            }
            ToastUtils.show(this, getResources().getString(R.string.pay_failure));
            return;
        }
        // Other request codes go to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by page script on the WebView's JavaScript thread, not the UI thread; it only stores
     * data for openMain to use later.
     */
    @JavascriptInterface
    public void showShare(String text) {//分享
        Logger.logDebug("showShare", "*******text====" + text);
        try {
            // If the text fails to parse, the error is printed and the previous shareBean is kept.
            shareBean = new Gson().fromJson(text, ShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
