/*
 * Builds Glide requests from an ImageLoadConfig and sends them into an ImageView, a SimpleTarget
 * or a blocking future. Every entry point first routes the address through target. load then picks
 * a bitmap or drawable request by config.isAsBitmap, applies the shared settings through
 * applyCommon, and adds the branch's own crop, corners and animation. LoadListener and
 * BitmapCallback report outcomes, and notifying adapts a LoadListener to Glide's RequestListener
 * without changing Glide's own handling.
 */
package com.elvafen.rh.ui.widgets.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.utils.CornerTransform;
import com.elvafen.rh.utils.Logger;

import okhttp3.HttpUrl;

/**
 * Loads images with Glide by an ImageLoadConfig, into views or as bitmaps. Web addresses follow
 * the HTTP layer's setting (OkHttpManager.applyApiBase), as the app's other requests do.
 */
public class ImageLoadCallback {

    private static final String TAG = "ImageLoadCallback";

    /** Centre crop, cross fade, full disk cache, normal priority. */
    public static final ImageLoadConfig defaultConfig = new ImageLoadConfig.ImageLoadBuilder()
            .setCropType(ImageLoadConfig.CROP_CENTER)
            .setCrossFade(true)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
            .setPriority(ImageLoadConfig.LoadPriority.NORMAL)
            .build();

    /** Told whether an image reached its view. */
    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }

    /** Receives a bitmap loaded on its own. */
    public interface BitmapCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * A builder starting from the default config.
     */
    public static ImageLoadConfig.ImageLoadBuilder newBuilder() {
        // Returns a fresh builder on each call, so changes never reach defaultConfig.
        return ImageLoadConfig.parseBuilder(defaultConfig);
    }

    public static void load(ImageView imageView, String url) {
        load(imageView, url, defaultConfig, null);
    }

    public static void load(ImageView imageView, String url, ImageLoadConfig config) {
        load(imageView, url, config, null);
    }

    public static void load(ImageView imageView, String url, ImageLoadConfig config, final LoadListener listener) {
        // A null view returns without loading anything or notifying the listener.
        if (imageView == null) {
            return;
        }
        if (config == null) {
            config = defaultConfig;
        }
        Context context = imageView.getContext();
        try {
            // Cross fade is applied only in the drawable branch; the bitmap branch sets no
            // animation.
            if (config.isAsBitmap()) {
                BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(target(url)).asBitmap();
                applyCommon(request, config);
                // CROP_NONE matches neither case and leaves the view's scale type in charge.
                if (config.getCropType() == ImageLoadConfig.CROP_CENTER) {
                    request.centerCrop();
                } else if (config.getCropType() == ImageLoadConfig.CROP_FIT) {
                    request.fitCenter();
                }
                if (config.isRoundedCorners()) {
                    // Bitmap requests take the transform directly, while drawable requests need
                    // bitmapTransform below.
                    request.transform(corners(context, config));
                }
                if (listener != null) {
                    // The type argument picks the listener's resource type: Bitmap here,
                    // GlideDrawable in the drawable branch.
                    request.listener(ImageLoadCallback.<Bitmap>notifying(listener));
                }
                request.into(imageView);
            } else {
                DrawableRequestBuilder<String> request = Glide.with(context).load(target(url));
                applyCommon(request, config);
                if (config.getCropType() == ImageLoadConfig.CROP_CENTER) {
                    request.centerCrop();
                } else if (config.getCropType() == ImageLoadConfig.CROP_FIT) {
                    request.fitCenter();
                }
                if (config.isRoundedCorners()) {
                    request.bitmapTransform(corners(context, config));
                }
                if (config.isCrossFade()) {
                    request.crossFade();
                } else {
                    request.dontAnimate();
                }
                if (listener != null) {
                    request.listener(ImageLoadCallback.<GlideDrawable>notifying(listener));
                }
                request.into(imageView);
            }
        } catch (IllegalArgumentException e) {
            // Glide refuses loads for an activity that is already destroyed.
            Logger.logWarn(TAG, "load skipped: " + e.getMessage());
        }
    }

    /** The address a web image is fetched from under the HTTP layer's setting; other paths as they are. */
    private static String target(String url) {
        // HttpUrl.parse returns null for anything that is not an http or https address. Null
        // input, local paths and resource strings therefore skip applyApiBase and are passed on
        // unchanged.
        HttpUrl web = url == null ? null : HttpUrl.parse(url);
        return web == null ? url : OkHttpManager.applyApiBase(web).toString();
    }

    /**
     * What both kinds of request take alike: placeholder, error image, disk cache, priority and
     * thumbnail.
     */
    private static void applyCommon(GenericRequestBuilder<String, ?, ?, ?> request, ImageLoadConfig config) {
        // Resource id 0 means none, so placeholder and error are set only for non-zero ids.
        if (config.getPlaceHolderResId() != 0) {
            request.placeholder(config.getPlaceHolderResId());
        }
        if (config.getErrorResId() != 0) {
            request.error(config.getErrorResId());
        }
        request.diskCacheStrategy(config.getDiskCacheStrategy().getStrategy())
                .priority(config.getPriority().getPriority());
        // A fraction of 0 or below leaves the thumbnail out; 0.25 would first show the image at a
        // quarter of its size.
        if (config.getThumbnail() > 0) {
            request.thumbnail(config.getThumbnail());
        }
    }

    /**
     * Tells the listener whether the image reached its view, leaving Glide to go on as usual.
     */
    private static <R> RequestListener<String, R> notifying(final LoadListener listener) {
        return new RequestListener<String, R>() {
            @Override
            public boolean onException(Exception e, String model, Target<R> target, boolean isFirstResource) {
                // Returning false lets Glide still show the error image, or the resource itself,
                // after the listener is told.
                listener.onFailure();
                return false;
            }

            @Override
            public boolean onResourceReady(R resource, String model, Target<R> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        };
    }

    private static CornerTransform corners(Context context, ImageLoadConfig config) {
        // A radius above 0 is passed on; otherwise CornerTransform's own default radius is used.
        return config.getRadius() > 0 ? new CornerTransform(context, config.getRadius()) : new CornerTransform(context);
    }

    /**
     * Stops any load into the view and clears what it shows.
     */
    public static void clear(ImageView imageView) {
        if (imageView != null) {
            // Cancels any pending request for the view before the drawable is dropped, so a late
            // result cannot fill the cleared view.
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Loads the whole image as a bitmap and hands it to the callback on the main thread.
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        try {
            // The bitmap is requested at its original size, since SimpleTarget gives no width or
            // height.
            Glide.with(context).load(target(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (callback != null) {
                        callback.onLoadSuccess(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Logger.logWarn(TAG, "bitmap load skipped: " + e.getMessage());
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * Loads a bitmap of the given size and waits for it; call off the main thread. null on
     * failure.
     */
    public static Bitmap loadBitmapSync(Context context, String url, int width, int height) {
        try {
            // The application context keeps the request free of any activity's lifecycle. get
            // blocks until the load is done, and any failure or interruption becomes null.
            return Glide.with(context.getApplicationContext()).load(target(url)).asBitmap().into(width, height).get();
        } catch (Exception e) {
            Logger.logWarn(TAG, "bitmap not loaded: " + e.getMessage());
            return null;
        }
    }
}
