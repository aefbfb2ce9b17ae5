package com.elvafen.rh.ui.widgets.imageloader;

import com.elvafen.rh.utils.ImageLoaderUtils;

/**
 * URI schemes of image paths ("file://", "http://", ...): wrap a plain path in one, or take it
 * off again. The work is ImageLoaderUtils.Scheme's.
 */
public enum Scheme {
    HTTP, HTTPS, FILE, CONTENT, ASSETS, DRAWABLE, UNKNOWN;

    private ImageLoaderUtils.Scheme scheme() {
        return ImageLoaderUtils.Scheme.valueOf(name());
    }

    /**
     * The path with this scheme's prefix in front, e.g. FILE.wrap("/sdcard/a.jpg") gives
     * "file:///sdcard/a.jpg".
     */
    public String wrap(String path) {
        return scheme().toUri(path);
    }

    /**
     * The path without this scheme's prefix; throws IllegalArgumentException when the path does
     * not start with it.
     */
    public String unwrap(String uri) {
        return scheme().stripScheme(uri);
    }

    public String crop(String uri) {
        return unwrap(uri);
    }

    public String removeScheme(String uri) {
        return unwrap(uri);
    }
}
