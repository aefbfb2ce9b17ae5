/*
 * Hosts a WebView whose navigation is taken over by the app. onCreate builds the view, then the
 * client, then loads the first page, in that order, because each step needs the previous one.
 * Links from the client and bridge calls from page script both end in handleUrl or runAction.
 * runAction can in turn load a page or change the title, and every load goes through loadPage,
 * which adds parameters and cookies. Subclasses change the behaviour by overriding handleUrl,
 * joinsAppParams, onPageLoaded and loadPayResult.
 */
package com.elvafen.rh.ui.activity.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elvafen.rh.R;
import com.elvafen.rh.module.scheme.BaseBrowserAction;
import com.elvafen.rh.module.scheme.BrowserActions;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.ZJHWebView;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

/**
 * Base of the app's web screens: a title bar (back, page title, close) over a WebView.
 *
 * The page named by the "extra_url" extra is loaded with the app's parameters and cookies
 * (see {@link BrowserSupport}). Every link the page follows goes through {@link #handleUrl(String)}:
 * a request for a native action ("action=NAME" in the query, see {@link BrowserActions}) runs that
 * action on this screen, an app route ("ojzh://") opens its screen, phone and SMS links open their
 * apps, and any other page is loaded here through {@link #loadPage(String)}. Pages can also call
 * actions through the JavaScript bridge {@value BrowserSupport#JS_BRIDGE_NAME}.action(request).
 */
public class BaseBrowserActivity extends BaseActivity {

    public static final String EXTRA_URL = "extra_url";

    /**
     * When false the page is loaded exactly as given, without the app's parameters.
     */
    public static final String EXTRA_JOINT_URL = "ISJOINT_URL";

    /**
     * Either the layout's own WebView or one created in initWebView; null before onCreate has run.
     */
    protected WebView webView;
    /**
     * Stays null when the layout has no web_progress, so every use checks it first.
     */
    protected ProgressBar progressBar;

    @Override
    protected int getContentRes() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Back goes through onBackPressed, which first steps back in the page history; close ends
        // the screen at once.
        mTitleBuilder.initTitleBar(0, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.nullString), 0, 0, getString(R.string.close), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepLastTitleBar();
        initWebView();
        initWebViewClient();
        loadPage(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Screens that build their own bar in initTitle() replace the default one built here.
     */
    private void keepLastTitleBar() {
        View container = findViewById(R.id.title_container);
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            // Removes views from the front until one remains, so only the last-added bar survives.
            // For example, with two bars the first is removed.
            while (group.getChildCount() > 1) {
                group.removeViewAt(0);
            }
        }
    }

    /**
     * Finds the layout's WebView (id web_view), or puts one into its web_container.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        View found = findViewById(R.id.web_view);
        if (found instanceof WebView) {
            webView = (WebView) found;
        } else {
            webView = new ZJHWebView(this);
            View container = findViewById(R.id.web_container);
            // Falls back to the base content frame when the layout has no web_container.
            ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) findViewById(R.id.fl_base_content);
            parent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View progress = findViewById(R.id.web_progress);
        if (progress instanceof ProgressBar) {
            progressBar = (ProgressBar) progress;
        }
        BrowserSupport.setUp(webView);
        // The activity itself is exposed to page script. On API 17 and later only methods marked
        // @JavascriptInterface, here action, can be called from the page.
        webView.addJavascriptInterface(this, BrowserSupport.JS_BRIDGE_NAME);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar is hidden once progress reaches 100 and shown again for the next
                    // load.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(title);
            }
        });
    }

    /**
     * Sends the page's links to handleUrl and its load events to logPageStarted/onPageLoaded.
     */
    public void initWebViewClient() {
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            protected void onLink(String url) {
                handleUrl(url);
            }

            @Override
            protected void onStarted(WebView view, String url) {
                logPageStarted(view, url);
            }

            @Override
            protected void onLoaded(WebView view, String url) {
                onPageLoaded(view, url);
            }
        });
    }

    /**
     * A link the page follows or hands over.
     */
    protected void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Actions are checked first, so a link naming an action is never loaded as a page.
        Map<String, String> params = BrowserSupport.parseParams(url);
        BaseBrowserAction action = BrowserActions.create(this, params);
        if (action != null) {
            runAction(action);
            return;
        }
        if (BrowserSupport.isPhoneOrSms(url)) {
            openExternal(url);
            return;
        }
        // Everything else, app routes included, goes through loadPage, which decides between
        // routing and loading.
        loadPage(url);
    }

    /**
     * Loads a page in this screen; app routes ("ojzh://") open their screen instead.
     */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (BrowserSupport.isAppRoute(url)) {
            BrowserSupport.routeInApp(this, url);
            return;
        }
        String pageUrl = url;
        // Only web pages get the app's parameters, and only while joinsAppParams allows it.
        if (BrowserSupport.isWebPage(url) && joinsAppParams()) {
            pageUrl = BrowserSupport.joinAppParams(this, url);
        }
        // Cookies are set for the final address, including any added parameters, just before it
        // loads.
        BrowserSupport.syncCookies(pageUrl);
        Logger.logDebug(TAG, "loadPage " + pageUrl);
        webView.loadUrl(pageUrl);
    }

    /**
     * Whether pages get the app's parameters added ("ISJOINT_URL", true unless said otherwise).
     */
    protected boolean joinsAppParams() {
        return getIntent().getBooleanExtra(EXTRA_JOINT_URL, true);
    }

    public void reloadPage() {
        webView.reload();
    }

    public void logPageStarted(WebView view, String url) {
        Logger.logDebug(TAG, "page started " + url);
    }

    public void onPageLoaded(WebView view, String url) {
        updateTitle(view.getTitle());
    }

    /**
     * Shows the page's title in the title bar; empty titles and bare addresses are not shown.
     */
    protected void updateTitle(String title) {
        if (mTitleBuilder == null || mTitleBuilder.getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(title) || BrowserSupport.isWebPage(title)) {
            return;
        }
        mTitleBuilder.setCenterText(title);
    }

    /**
     * A payment a page started has ended; screens that show a result page override this.
     */
    public void loadPayResult(boolean success) {
        // By default the page is reloaded, so it can show the new state itself.
        reloadPage();
    }

    /**
     * The property-fee payment a page started (request 2, its "pay_result"), the balance
     * payment's success page (request 8) and a paid POS order (request 7).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            loadPayResult("success".equals(data.getStringExtra("pay_result")));
        } else if (requestCode == 8 || requestCode == 7 && resultCode == RESULT_OK) {
            loadPayResult(true);
        } else {
            // All other results go to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void runAction(BaseBrowserAction action) {
        Logger.logDebug(TAG, "action " + action.getClass().getSimpleName());
        // The action runs first; then its title is shown, and its address goes through loadPage
        // like any other link.
        action.execute();
        String title = action.getTitle();
        if (!TextUtils.isEmpty(title)) {
            updateTitle(title);
        }
        String url = action.getUrl();
        if (!TextUtils.isEmpty(url)) {
            loadPage(url);
        }
    }

    private void openExternal(String url) {
        try {
            // Phone and SMS links open in another app; without a matching app only a warning is
            // logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logWarn(TAG, "no app for " + url);
        }
    }

    /**
     * Bridge call from the page: the request is an "action=NAME&key=value..." query (or a URL
     * carrying one). Runs on the UI thread.
     */
    @JavascriptInterface
    public void action(final String request) {
        // Bridge methods are called on a WebView thread, not the UI thread, so the work is posted,
        // since runAction touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Calls arriving while the screen is closing are dropped.
                if (isFinishing()) {
                    return;
                }
                BaseBrowserAction action = BrowserActions.create(BaseBrowserActivity.this,
                        BrowserSupport.parseParams(request));
                if (action != null) {
                    runAction(action);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped and the chrome client and bridge are detached, so progress and
            // title callbacks and page calls stop reaching this screen.
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.removeJavascriptInterface(BrowserSupport.JS_BRIDGE_NAME);
        }
        super.onDestroy();
    }
}
