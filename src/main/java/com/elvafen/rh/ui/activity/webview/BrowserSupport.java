/*
 * Static helpers shared by the browser activity and fragment. setUp is applied once to each
 * WebView before anything loads. Before each web page load, callers run joinAppParams and then
 * syncCookies on its result, so the page sees both the app's query parameters and its HTTP
 * session. parseParams turns a link or a bridge request into an ordered key/value map, used by the
 * action factory and by joinAppParams. isAppRoute marks URLs that routeInApp opens as screens
 * instead of loading them.
 */
package com.elvafen.rh.ui.activity.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * What the browser screens (activity and fragment) share: WebView settings, the app's parameters
 * and cookies added to the pages it loads, the parsing of a page's requests, and in-app routes.
 */
public final class BrowserSupport {

    /** Name under which pages reach the screen's JavaScript methods. */
    public static final String JS_BRIDGE_NAME = "app";

    /** Shown in place of a page that failed to load. */
    public static final String ERROR_PAGE = "file:///android_asset/error.html";

    /**
     * Compared with startsWith, so the case must match exactly.
     */
    private static final String APP_SCHEME = "ojzh://";

    private BrowserSupport() {
    }

    /**
     * JavaScript and DOM storage are on so pages can run and reach the bridge. Cookies are
     * accepted on the process-wide CookieManager, which affects every WebView, not only this one.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setUp(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Only these two prefixes count, case-sensitively; null is not a page.
     */
    public static boolean isWebPage(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isAppRoute(String url) {
        return url != null && url.startsWith(APP_SCHEME);
    }

    /**
     * Links handed to another app instead of loaded; mailto links match too.
     */
    public static boolean isPhoneOrSms(String url) {
        return url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                || url.startsWith("mailto:"));
    }

    /**
     * The page address with the app's parameters the page does not carry yet: platform (pd),
     * version code (vcode), the current village (village_id) and user (userId).
     */
    public static String joinAppParams(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        String fragment = "";
        String base = url;
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        sb.append(base);
        // Keys already in the query keep their values; only the missing ones are added.
        Map<String, String> present = parseParams(base);
        appendParam(sb, present, "pd", "android");
        appendParam(sb, present, "vcode", String.valueOf(DensityUtils.getVcode(context)));
        ZJHApplication app = ZJHApplication.getInstance();
        // village_id and userId are added only while login info exists.
        if (app != null && app.getLoginInfo() != null) {
            appendParam(sb, present, "village_id", String.valueOf(app.getVillageId()));
            appendParam(sb, present, "userId", String.valueOf(app.getUserID()));
        }
        return sb.append(fragment).toString();
    }

    private static void appendParam(StringBuilder sb, Map<String, String> present, String key, String value) {
        if (present.containsKey(key)) {
            return;
        }
        char last = sb.charAt(sb.length() - 1);
        if (sb.indexOf("?") < 0) {
            sb.append('?');
        } else if (last != '?' && last != '&') {
            sb.append('&');
        }
        sb.append(key).append('=').append(value);
    }

    /**
     * The parameters of a request: the query of a URL, or a bare "a=1&b=2" string. Values are
     * kept as sent (still URL-encoded); the actions decode the ones they need.
     */
    public static Map<String, String> parseParams(String request) {
        // LinkedHashMap keeps the parameters in the order they appear; a repeated key keeps its
        // last value.
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(request)) {
            return params;
        }
        String query = request;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Without a '?', a string containing "://" is a URL with no query, and one with no '=' is
        // not parameters, so both give an empty map. Otherwise the whole string is read as a bare
        // query, such as "action=close&x=1".
        int mark = query.indexOf('?');
        if (mark >= 0) {
            query = query.substring(mark + 1);
        } else if (query.contains("://") || !query.contains("=")) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A key with no '=' maps to the empty string: "a&b=2" gives {a="", b="2"}.
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Hands the app's log-in session to the page: the cookies the app holds are set for the
     * page's address.
     */
    public static void syncCookies(String url) {
        if (!isWebPage(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            // Every cookie in the OkHttp store is copied, whatever its own domain or path, as a
            // name=value pair with path=/ for this page's address.
            List<Cookie> cookies = OkHttpManager.getInstance().getCookieStore().getAllCookies();
            for (Cookie cookie : cookies) {
                cookieManager.setCookie(url, cookie.name() + "=" + cookie.value() + "; path=/");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // flush writes the cookies to persistent storage.
        cookieManager.flush();
    }

    /**
     * Opens the screen of an app route ("ojzh://...") through LoginChecker.routeUrlWithLogin, with
     * the log-in and bind-house checks in front of it. LoginChecker is looked up by name: it
     * reaches nearly every screen of the app, and the web screens sit under the base of them all,
     * so they must not need it to be built.
     */
    public static void routeInApp(BaseActivity activity, String url) {
        // Called by reflection: getInstance() on the named class, then
        // routeUrlWithLogin(BaseActivity, String) on the object it returns.
        try {
            Class<?> checker = Class.forName(ROUTER_CLASS);
            Object instance = checker.getMethod("getInstance").invoke(null);
            checker.getMethod("routeUrlWithLogin", BaseActivity.class, String.class).invoke(instance, activity, url);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            Logger.logWarn("BrowserSupport", "no route table for " + url + ": " + e);
        }
    }

    /**
     * Must stay the fully qualified name of the router class; otherwise every app route only logs
     * a warning.
     */
    private static final String ROUTER_CLASS = "com.elvafen.rh.utils.LoginChecker";
}
