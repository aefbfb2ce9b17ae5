/*
 * Turns the WebView's loading callbacks into three hooks a screen implements, so the screen, not
 * the WebView, decides where each followed link goes.
 */
package com.elvafen.rh.ui.activity.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of the web screens and tabs: every link the page follows goes to
 * {@link #onLink(String)} instead of loading by itself, load events go to
 * {@link #onStarted(WebView, String)} and {@link #onLoaded(WebView, String)}, a failed load shows
 * the error page, and pages with certificate errors are not loaded.
 */
public abstract class BrowserWebViewClient extends WebViewClient {

    protected abstract void onLink(String url);

    protected abstract void onStarted(WebView view, String url);

    protected abstract void onLoaded(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the WebView never navigates by itself; an empty URL is swallowed
        // without calling onLink.
        if (!TextUtils.isEmpty(url)) {
            onLink(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        onStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onLoaded(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any reported load error swaps in the bundled error page; neither the error code nor the
        // failing URL is kept.
        view.loadUrl(BrowserSupport.ERROR_PAGE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() refuses the certificate, so the load stops and nothing from that page is shown.
        handler.cancel();
    }
}
