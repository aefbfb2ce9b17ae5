/*
 * Shows a web page inside a fragment. onCreateView finds or builds the WebView, applies the shared
 * settings, and exposes this fragment to page JavaScript under BrowserSupport.JS_BRIDGE_NAME. It
 * also routes every link the page follows back into handleUrl. A URL can be given before the view
 * exists: loadUrl only records it then, and onCreateView later loads that URL, or else the
 * "extra_url" argument. handleUrl tries an app action first, then phone, SMS or mail links, and
 * otherwise loads the link here, where app routes open their screen and web pages get the app's
 * parameters and cookies.
 */
package com.elvafen.rh.ui.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvafen.rh.R;
import com.elvafen.rh.module.scheme.BaseBrowserAction;
import com.elvafen.rh.module.scheme.BrowserActions;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.ZJHWebView;
import com.elvafen.rh.utils.Logger;

import java.util.Map;

/**
 * A web page shown inside a tab. The page named by the "extra_url" argument (or later given to
 * {@link #loadUrl(String)}) is loaded with the app's parameters and cookies; the page's links go
 * through {@link #handleUrl(String)} as in {@link BaseBrowserActivity}, with the actions built for
 * a fragment.
 */
public class BaseBrowserFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; while it is null, loadUrl only stores the
     * URL in url.
     */
    protected WebView webView;

    /** The page this fragment shows (or is to show once its view exists). */
    protected String url;

    /**
     * The first page travels in the arguments under the activity's EXTRA_URL key, so onCreateView
     * finds it even when the fragment is recreated from its arguments.
     */
    public static BaseBrowserFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(BaseBrowserActivity.EXTRA_URL, url);
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A layout returned here needs either a WebView with id web_view or room for one:
     * web_container, or else the root, which must then be a ViewGroup or the cast below throws.
     */
    protected int getLayoutId() {
        return R.layout.fragment_web_browser;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), parent, false);
        View found = root.findViewById(R.id.web_view);
        if (found instanceof WebView) {
            webView = (WebView) found;
        } else {
            // The layout has no WebView, so one is built to fill web_container, or the root when
            // that id is missing or is not a ViewGroup.
            webView = new ZJHWebView(getActivity());
            View container = root.findViewById(R.id.web_container);
            ViewGroup group = container instanceof ViewGroup ? (ViewGroup) container : (ViewGroup) root;
            group.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Settings and the bridge are applied the same way whether the WebView came from the
        // layout or was built here.
        BrowserSupport.setUp(webView);
        webView.addJavascriptInterface(this, BrowserSupport.JS_BRIDGE_NAME);
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            protected void onLink(String link) {
                handleUrl(link);
            }

            @Override
            protected void onStarted(WebView view, String link) {
                logPageStarted(view, link);
            }

            @Override
            protected void onLoaded(WebView view, String link) {
                onPageFinished2(view, link);
            }
        });

        // A URL stored by an earlier loadUrl call wins; the argument is read only when none was
        // stored.
        String first = url;
        if (TextUtils.isEmpty(first) && getArguments() != null) {
            first = getArguments().getString(BaseBrowserActivity.EXTRA_URL);
        }
        if (!TextUtils.isEmpty(first)) {
            loadUrl(first);
        }
        return root;
    }

    /**
     * Loads a page here; app routes ("ojzh://") open their screen instead.
     */
    public void loadUrl(String url) {
        // Null or empty input leaves both the page and the stored url unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An app route is never stored in url nor loaded into the WebView; when the host activity
        // is not a BaseActivity, the route is dropped.
        if (BrowserSupport.isAppRoute(url)) {
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                BrowserSupport.routeInApp((BaseActivity) activity, url);
            }
            return;
        }
        // Stored before the WebView check, so onCreateView can load it once the view exists.
        this.url = url;
        if (webView == null) {
            // loaded once the view exists
            return;
        }
        String pageUrl = BrowserSupport.isWebPage(url) ? BrowserSupport.joinAppParams(getActivity(), url) : url;
        // Cookies are set for the final address before the load starts, so the first request
        // already carries the session.
        BrowserSupport.syncCookies(pageUrl);
        Logger.logDebug(TAG, "loadUrl " + pageUrl);
        webView.loadUrl(pageUrl);
    }

    /**
     * A link the page follows or hands over.
     */
    protected void handleUrl(String link) {
        // An action built from the link's parameters wins first. Phone, SMS and mail links go to
        // another app. Anything else goes through loadUrl, which also opens app routes.
        Map<String, String> params = BrowserSupport.parseParams(link);
        BaseBrowserAction action = BrowserActions.create(this, params);
        if (action != null) {
            action.execute();
            return;
        }
        if (BrowserSupport.isPhoneOrSms(link)) {
            try {
                // When no app takes the link, it is only logged and the page stays where it is.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Logger.logWarn(TAG, "no app for " + link);
            }
            return;
        }
        loadUrl(link);
    }

    public void logPageStarted(WebView view, String url) {
        Logger.logDebug(TAG, "page started " + url);
    }

    /**
     * Called by the WebViewClient on every page finish, as logPageStarted is on every start;
     * subclasses can override either, and both only log here.
     */
    public void onPageFinished2(WebView view, String url) {
        Logger.logDebug(TAG, "page finished " + url);
    }

    /**
     * Bridge call from the page, as in {@link BaseBrowserActivity#action(String)}.
     */
    @JavascriptInterface
    public void action(final String request) {
        // Bridge calls arrive on a WebView background thread, so the action is posted to the UI
        // thread; with no activity attached, the request is dropped.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the fragment may have been detached
                // between posting and running.
                if (!isAdded()) {
                    return;
                }
                BaseBrowserAction action = BrowserActions.create(BaseBrowserFragment.this,
                        BrowserSupport.parseParams(request));
                if (action != null) {
                    action.execute();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Removing the bridge stops the page from calling into this fragment; clearing webView
            // makes later loadUrl calls only record the URL.
            webView.stopLoading();
            webView.removeJavascriptInterface(BrowserSupport.JS_BRIDGE_NAME);
            webView = null;
        }
        super.onDestroyView();
    }
}
