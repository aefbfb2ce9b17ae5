/*
 * Lets callers implement onLoaded and onFailed instead of the BitmapCallback methods of
 * ImageLoadCallback. The final bridge methods forward each outcome unchanged, so subclasses cannot
 * override the bridge.
 */
package com.elvafen.rh.ui.widgets.imageloader;

import android.graphics.Bitmap;

/**
 * Bitmap callback in loaded/failed form, for ImageLoaderUtils.loadBitmap.
 */
public class BitmapLoader {

    public abstract static class ImageLoadCallback implements com.elvafen.rh.ui.widgets.imageloader.ImageLoadCallback.BitmapCallback {

        public abstract void onLoaded(Bitmap bitmap);

        public abstract void onFailed();

        @Override
        public final void onLoadSuccess(Bitmap bitmap) {
            onLoaded(bitmap);
        }

        @Override
        public final void onLoadFailed() {
            onFailed();
        }
    }
}
