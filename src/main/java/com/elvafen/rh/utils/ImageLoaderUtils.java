/*
 * Loads images into views through the app's ImageLoadCallback, and in one method directly through
 * Glide. Each entry point first turns the given path into a full address with toAbsoluteUrl, then
 * picks an ImageLoadConfig, usually by copying the default config through parseBuilder and
 * overriding placeholder, error or crop settings, and finally hands view, address and config to
 * ImageLoadCallback. The Scheme enum offers prefix tests and helpers for adding or removing a URI
 * scheme.
 */
package com.elvafen.rh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback;
import com.elvafen.rh.ui.widgets.imageloader.ImageLoadConfig;

import java.io.File;
import java.util.Locale;

public class ImageLoaderUtils {

    public static final String TAG = "ImageLoaderUtils";

    /**
     * 加载图片（使用默认配置）
     * 
     * @param path
     * @param imageView
     */
    public static void displayImage(String path, ImageView imageView) {
        String url = toAbsoluteUrl(path);
        ImageLoadCallback.load(imageView, url);
    }

    /**
     * 加载图片（使用默认配置+默认头像）
     * 
     * @param path
     * @param imageView
     */
    public static void displayImageWithDefault(String path, ImageView imageView) {
        String url = toAbsoluteUrl(path);
        // Both the placeholder and the error image are the default avatar resource.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig).setPlaceHolderResId(R.drawable.icon_morentouxiang_wode)
                .setErrorResId(R.drawable.icon_morentouxiang_wode).build();
        ImageLoadCallback.load(imageView, url, config);
    }

    /**
     * 加载图片（使用自定义配置）
     * 
     * @param path   图片地址
     * @param imageView  图片控件
     * @param imageLoadConfig 图片加载配置
     */
    public static void displayImageWithConfig(String path,
                                              ImageView imageView, ImageLoadConfig imageLoadConfig) {
        String url = toAbsoluteUrl(path);
        ImageLoadCallback.load(imageView, url, imageLoadConfig);
    }

    /**
     * 加载图片（使用默认配置+指定占位图）
     * 
     * @param path
     * @param imageView
     * @param resId
     */
    public static void displayImageWithPlaceholder(String path,
                                                   ImageView imageView, int resId) {
        String url = toAbsoluteUrl(path);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig).setPlaceHolderResId(resId).setErrorResId(resId).build();
        ImageLoadCallback.load(imageView, url, config);
    }

    /**
     * 加载图片（使用默认配置+指定占位图）
     *
     * @param path
     * @param imageView
     * @param resIdPlaceholder 占位图
     * @param errorPlaceholder 出错占位图
     */
    public static void displayImageWithPlaceholders(String path,
                                                    ImageView imageView, int resIdPlaceholder, int errorPlaceholder) {
        String url = toAbsoluteUrl(path);
        ImageLoadConfig config;
        // A resource id of 0 means not given: only the other image is overridden. When both are 0
        // the first branch runs and the error id is set to 0.
        if (resIdPlaceholder == 0) {
            config = ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig).setErrorResId(errorPlaceholder).build();
        } else if(errorPlaceholder == 0) {
                config = ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig).setPlaceHolderResId(resIdPlaceholder).build();
        }else {
            config = ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig).setPlaceHolderResId(resIdPlaceholder).setErrorResId(errorPlaceholder).build();
        }
        ImageLoadCallback.load(imageView, url, config);
    }
    /**
     * 加载图片（设置宽，高度根据原图宽高比例进行缩放）
     * @param context
     * @param path
     * @param imageView
     */
    public static void loadScaledImage(Context context, final String path, final ImageView imageView,final int placeholder, final int targetWidth) {
        String url = toAbsoluteUrl(path);
        // The first load is done only to read the bitmap's size; the image shown in the view comes
        // from the second load made in the callback.
        Glide.with(context).load(url).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        applyBitmap(resource, glideAnimation);
                    }

                    public void applyBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Precondition: the view must already have layout params, since they are
                        // changed in place.
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = targetWidth;
                        // Height follows the source aspect ratio: a 300 by 200 bitmap with a
                        // target width of 600 gives a height of 400.
                        float factor = (float) lp.width * height / width;
                        lp.height = (int) factor;
                        imageView.setLayoutParams(lp);
                        // A fresh builder with crop type 1, cross-fade, full disk caching and
                        // normal priority; its error image is then replaced by the caller's
                        // placeholder.
                        ImageLoadConfig config =  ImageLoadConfig.parseBuilder(
                                new ImageLoadConfig.ImageLoadBuilder()
                                        .setCropType(1)
                                        .setCrossFade(true)
                                        // 设置加载失败图片
                                        .setErrorResId(R.drawable.bg_load_failed_1)
                                        // 设置磁盘缓存方式
                                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                                        // 设置加载优先级
                                        .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
                                        .build()
                        ).setPlaceHolderResId(placeholder).setErrorResId(placeholder).build();
                        ImageLoadCallback.load(imageView, ImageLoaderUtils.toAbsoluteUrl(path), config);
                    }
                });
    }

    /**
     * 显示圆角图片
     *
     * @param url
     * @param imageView
     */
    public static void displayRoundedImage(String url, ImageView imageView,  int defaultIcon) {
        String path = toAbsoluteUrl(url);
        ImageLoadConfig config =  ImageLoadConfig.parseBuilder(ImageLoadCallback.defaultConfig)
                .setPlaceHolderResId(defaultIcon)
                .setErrorResId(defaultIcon)
                .setRoundedCorners(true)
                .setCropType( 1)
                .build();

        ImageLoadCallback.load(imageView, path, config);

    }

    /**
     * 加载原图（去掉路径中的"_thumb"）
     *
     * @param path     图片地址
     * @param imageView 控件
     * @param listener  加载回调
     */
    public static void displayImageWithListener(String path, ImageView imageView, ImageLoadCallback.LoadListener listener) {
        String url = toAbsoluteUrl(path);
        // 自定义配置
        ImageLoadConfig imageLoadConfig = ImageLoadCallback.newBuilder()
                .setThumbnail(0.1F)
                .setCropType(1)
                .build();

        // Every occurrence of the marker is removed, so a thumbnail address becomes the full-size
        // image address; the 0.1 thumbnail setting loads a tenth-size preview first.
        if (!TextUtils.isEmpty(url) && url.contains("_thumb")) {
            url = url.replace("_thumb", "");
        }
        ImageLoadCallback.load(imageView,url,imageLoadConfig,listener);
    }

    /**
     * 清除图片显示
     *
     * @param imageView
     */
    public static void clearImage(ImageView imageView) {
        ImageLoadCallback.clear(imageView);
    }

    public static String toAbsoluteUrl(String path) {
        // Empty input and a string of two single quotes both become an empty string.
        if (TextUtils.isEmpty(path) || "''".equals(path)) {
            path = "";
        } else if (!(path.startsWith("http://") || path.startsWith("file://")
                || path.startsWith("drawable://")
                || path.startsWith("https://")
                || path.startsWith("android.resource://")
                || path.startsWith("content://"))) {

            // Addresses without a known scheme prefix, which is case-sensitive and does not
            // include assets, are joined to the server base address; a leading slash is used as
            // is, otherwise a separator is added, so img/a.jpg and /img/a.jpg give the same
            // result.
            if (path.startsWith("/"))
                path = "https://api.appserver.example" + path;
            else
                path = "https://api.appserver.example" + File.separator + path;
        }
        return path;
    }

    /**
     * 以回调方式加载图片到目标，针对需要图片缩放情况
     *
     * @param context              上下文
     * @param path                 图片地址
     * @param imageLoadCallback 图片加载回调，执行图片加载，缩放调整啥的动作在回调方法执行即可
     */
    public static void loadBitmapWithCallback(Context context, String path, ImageLoadCallback.BitmapCallback imageLoadCallback) {
        String url = toAbsoluteUrl(path);
        ImageLoadCallback.loadBitmap(context, url, imageLoadCallback);
    }

    /**
     * 同步方式加载图片
     *
     * @param context 上下文
     * @param path    图片地址
     * @param width   图片期望加载的宽
     * @param height  图片期望加载的高
     * @return 图片Bitmap
     */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        String url = toAbsoluteUrl(path);
        // Returns the bitmap directly instead of through a callback, so the caller waits for the
        // load.
        return ImageLoadCallback.loadBitmapSync(context, url, width, height);
    }

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private String scheme;
        private String prefix;

        private Scheme(String scheme) {
            this.scheme = scheme;
            // The prefix is the scheme plus "://"; UNKNOWN's prefix is just "://".
            prefix = scheme + "://";
        }

        /**
         * Checks whether incoming URI starts with this scheme
         *
         * @param uri URI for scheme detection
         * @return true if the URI has this scheme
         */
        private boolean startsWithScheme(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(prefix);
        }

        /**
         * Wraps incoming plain URI string with related scheme and returns ready URI
         *
         * @param uri URI string without scheme
         * @return URI with scheme
         */
        public String toUri(String uri) {
            // No check is made; the prefix is added even if the string already has a scheme.
            return prefix + uri;
        }

        /**
         * Removed scheme part ("scheme://") from incoming URI
         *
         * @param uri URI with scheme part
         * @return URI without scheme part
         * @throws IllegalArgumentException If incoming <b>uri</b> hasn't scheme part or this scheme part is unsupported
         */
        public String stripScheme(String uri) {
            if (!startsWithScheme(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(prefix.length());
        }
    }
}
