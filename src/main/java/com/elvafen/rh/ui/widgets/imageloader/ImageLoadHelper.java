/*
 * Lets callers implement onSuccess and onFailure instead of the BitmapCallback methods of
 * ImageLoadCallback. The final bridge methods pass each outcome straight through, so subclasses
 * cannot change the forwarding.
 */
package com.elvafen.rh.ui.widgets.imageloader;

import android.graphics.Bitmap;

/**
 * Bitmap callback in success/failure form, for ImageLoaderUtils.loadBitmapWithCallback.
 */
public class ImageLoadHelper {

    public abstract static class ImageLoadCallback implements com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback.BitmapCallback {

        public abstract void onSuccess(Bitmap bitmap);

        public abstract void onFailure();

        @Override
        public final void onLoadSuccess(Bitmap bitmap) {
            onSuccess(bitmap);
        }

        @Override
        public final void onLoadFailed() {
            onFailure();
        }
    }
}
