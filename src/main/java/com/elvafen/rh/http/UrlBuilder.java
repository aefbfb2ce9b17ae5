/*
 * Builds request parameters and query urls. A static map of common params is filled once by init
 * and merged under each request's own params in buildParams. appendParams turns any map into
 * url-encoded query pairs. The image and file helpers turn lists of paths into lists of existing
 * Files for uploads.
 */
package com.elvafen.rh.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.http.okhttp.OkHttpManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds request params and urls. Every request made through RequestDispatcher carries the common
 * params (the client's platform and version), filled by init() and dropped by reset() at logout.
 */
public class UrlBuilder {

    /**
     * Shared by all callers and guarded by the class lock; every method that reads or changes it
     * is static synchronized.
     */
    private static final Map<String, Object> commonParams = new HashMap<>();

    /**
     * 初始化公共参数
     */
    public static synchronized void init() {
        // Once anything is in the map, init does nothing, so the values stay until reset clears
        // them.
        if (!commonParams.isEmpty()) {
            return;
        }
        commonParams.put("platform", "android");
        // The version is added only when the application instance exists and its package info can
        // be read; otherwise only platform is set.
        Context context = ZJHApplication.getInstance();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    commonParams.put("version", info.versionName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出登录时清除公共参数和 cookie
     */
    public static synchronized void reset() {
        commonParams.clear();
        clearCookies();
    }

    public static void clearCookies() {
        OkHttpManager.getInstance().getCookieStore().removeAll();
    }

    /**
     * The params a request sends: the common params, then the request's own (null means none).
     */
    public static synchronized Map<String, Object> buildParams(Map<String, Object> params) {
        init();
        // A fresh map each time, so callers may change the result without touching the common
        // params. putAll runs after the copy, so a request's own value overrides a common one with
        // the same key.
        Map<String, Object> result = new HashMap<>(commonParams);
        if (params != null) {
            result.putAll(params);
        }
        return result;
    }

    /**
     * url with the params added to its query (null values left out).
     */
    public static String appendParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: "a" with {b=2} gives "a?b=2", and "a?x=1" gives "a?x=1&b=2". "a?" gives
        // "a?b=2", because the check below adds no '&' after a trailing '?'. Pairs follow the
        // map's iteration order.
        boolean first = !url.contains("?");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (first) {
                sb.append('?');
                first = false;
            } else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
                sb.append('&');
            }
            // URLEncoder applies form encoding, so a space becomes '+'.
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue().toString()));
        }
        return sb.toString();
    }

    public static String buildUrl(String url, Map<String, Object> params) {
        return appendParams(url, params);
    }

    public static String build(String url, Map<String, Object> params) {
        return appendParams(url, params);
    }

    /**
     * Image paths as upload params: the files that exist, in a list under "image"
     * (RequestDispatcher sends them as image0, image1, ...).
     */
    public static Map<String, Object> buildImageParams(List<String> paths) {
        Map<String, Object> map = new HashMap<>();
        map.put("image", toFiles(paths));
        return map;
    }

    public static Map<String, Object> buildImageFiles(List<String> paths) {
        return buildImageParams(paths);
    }

    /**
     * File paths as upload params: the files that exist, in a list under "file".
     */
    public static Map<String, Object> buildFileParams(List<String> paths) {
        Map<String, Object> map = new HashMap<>();
        map.put("file", toFiles(paths));
        return map;
    }

    /**
     * Null paths are skipped, and so are paths that are not regular files, such as directories or
     * missing files. A null list gives an empty list.
     */
    private static List<File> toFiles(List<String> paths) {
        List<File> files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
