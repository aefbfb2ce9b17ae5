/*
 * Holds the options for one image load in final fields, set once from an ImageLoadBuilder in the
 * private constructor. ImageLoadCallback reads the getters to shape its Glide request.
 * parseBuilder copies every field back into a builder, so a config can be varied without changing
 * the original. DiskCache and LoadPriority wrap Glide's own disk cache strategies and priorities
 * so that callers choose from this class.
 */
package com.elvafen.rh.ui.widgets.imageloader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How one image is loaded: placeholder and error images, cropping, corners, fade, thumbnail,
 * disk cache and priority. Built with ImageLoadBuilder; parseBuilder copies a config to vary it.
 */
public class ImageLoadConfig {

    /** No cropping: the image keeps the ImageView's own scale type. */
    public static final int CROP_NONE = 0;
    /** Centre crop to fill the view. */
    public static final int CROP_CENTER = 1;
    /** Fit inside the view. */
    public static final int CROP_FIT = 2;

    /**
     * Each constant maps one-to-one onto the Glide strategy that applyCommon passes to the
     * request.
     */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.SOURCE), RESULT(DiskCacheStrategy.RESULT), ALL(DiskCacheStrategy.ALL);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * The same one-to-one mapping, for Glide's request priorities.
     */
    public enum LoadPriority {
        LOW(Priority.LOW), NORMAL(Priority.NORMAL), HIGH(Priority.HIGH), IMMEDIATE(Priority.IMMEDIATE);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    /**
     * A resource id of 0, here and in errorResId, means no image is set.
     */
    private final int placeHolderResId;
    private final int errorResId;
    /**
     * One of CROP_NONE, CROP_CENTER or CROP_FIT; the loader applies no crop for any other number,
     * just as for CROP_NONE.
     */
    private final int cropType;
    private final boolean crossFade;
    private final boolean asBitmap;
    private final boolean roundedCorners;
    private final int radius;
    /**
     * The thumbnail fraction; 0 or less means no thumbnail.
     */
    private final float thumbnail;
    private final DiskCache diskCacheStrategy;
    private final LoadPriority priority;

    private ImageLoadConfig(ImageLoadBuilder builder) {
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        cropType = builder.cropType;
        crossFade = builder.crossFade;
        asBitmap = builder.asBitmap;
        roundedCorners = builder.roundedCorners;
        radius = builder.radius;
        thumbnail = builder.thumbnail;
        diskCacheStrategy = builder.diskCacheStrategy;
        priority = builder.priority;
    }

    /**
     * A builder holding a copy of the given config (or defaults for null).
     */
    public static ImageLoadBuilder parseBuilder(ImageLoadConfig config) {
        // A null config yields a builder with the builder's own defaults, not those of
        // ImageLoadCallback.defaultConfig.
        ImageLoadBuilder builder = new ImageLoadBuilder();
        if (config != null) {
            builder.placeHolderResId = config.placeHolderResId;
            builder.errorResId = config.errorResId;
            builder.cropType = config.cropType;
            builder.crossFade = config.crossFade;
            builder.asBitmap = config.asBitmap;
            builder.roundedCorners = config.roundedCorners;
            builder.radius = config.radius;
            builder.thumbnail = config.thumbnail;
            builder.diskCacheStrategy = config.diskCacheStrategy;
            builder.priority = config.priority;
        }
        return builder;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getCropType() {
        return cropType;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    /**
     * Rounded corners, from setRoundedCorners or a radius above 0.
     */
    public boolean isRoundedCorners() {
        // A radius of 8 with roundedCorners false still gives true, so setting a radius alone
        // turns corners on.
        return roundedCorners || radius > 0;
    }

    /**
     * Corner radius in dp; 0 means the default.
     */
    public int getRadius() {
        return radius;
    }

    public float getThumbnail() {
        return thumbnail;
    }

    public DiskCache getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    public static class ImageLoadBuilder {
        private int placeHolderResId;
        private int errorResId;
        /**
         * The builder's defaults are no crop and no cross fade, unlike
         * ImageLoadCallback.defaultConfig, which sets centre crop and cross fade.
         */
        private int cropType = CROP_NONE;
        private boolean crossFade;
        private boolean asBitmap;
        private boolean roundedCorners;
        private int radius;
        private float thumbnail;
        /**
         * Disk cache and priority start non-null, so the loader's getStrategy and getPriority
         * calls have a value unless a setter was given null.
         */
        private DiskCache diskCacheStrategy = DiskCache.ALL;
        private LoadPriority priority = LoadPriority.NORMAL;

        public ImageLoadBuilder setPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public ImageLoadBuilder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageLoadBuilder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public ImageLoadBuilder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public ImageLoadBuilder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public ImageLoadBuilder setRoundedCorners(boolean roundedCorners) {
            this.roundedCorners = roundedCorners;
            return this;
        }

        public ImageLoadBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Shows this fraction of the image's size first, while the whole image loads.
         */
        public ImageLoadBuilder setThumbnail(float thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public ImageLoadBuilder setDiskCacheStrategy(DiskCache diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageLoadBuilder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current fields, so one builder can
         * produce several configs.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends ImageLoadBuilder {
    }
}
