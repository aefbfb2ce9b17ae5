/*
 * Draws up to four images into one 200×200 picture and caches it as a JPEG named by a hash of the
 * guid and URLs. setImageUrls shows the cached file when it exists; otherwise it shows a
 * placeholder color and starts CombineTask. The task reads tile positions and sizes for the image
 * count from a raw properties resource on the main thread. In the background it loads and scales
 * each image through BitmapLoader, draws the tiles on a white canvas and saves the result. The
 * result is shown only if the view still holds the same cache key, so a view reused for other URLs
 * ignores outdated results.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.module.hash.StringHasher;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.PropertiesReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 将多张图片按照一定比例展示在ImageView
 * 将合并过的图片缓存起来
 */
public class CombineImageView extends ImageView {

    private List<String> urls;
    private String cacheDir;
    private Map<Integer, Bitmap> bitmaps = null;
    private CountDownLatch latch;
    private String fileName;
    private int count;

    public CombineImageView(Context context) {
        this(context, null);
    }

    public CombineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cacheDir = AppConstants.StoragePaths.imageCacheDir;
    }

    public void setImageUrls(long guid, List<String> urlList) {
        if (urlList == null || urlList.size() <= 0) return;
        this.urls = urlList;
        // At most four images are combined; with 7 URLs count becomes 4 and only the first four
        // are loaded, although buildCacheKey still hashes all seven.
        this.count = urlList.size() > 4 ? 4 : urlList.size();

        fileName = buildCacheKey(guid, urls);
        String path = cacheDir + File.separator + fileName;
        File bitmapFile = new File(path);
        if (bitmapFile.exists()) {
            ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils.Scheme.FILE.toUri(path), this, R.color.report_bg_color);
        } else {
            setImageResource(R.color.report_bg_color);
            // The latch is sized to count because each BitmapLoader counts down exactly once.
            latch = new CountDownLatch(count);
            bitmaps = new HashMap<>(4);
            new CombineTask().execute();
        }
    }


    private String buildCacheKey(long guid, List<String> urls) {
        StringBuilder sb = new StringBuilder();
        sb.append(guid);
        // Appending the guid and then every URL means changing the order or any URL gives a new
        // key and a new cached file.
        for (String url : urls) {
            sb.append(url);
        }
        StringHasher hasher = new StringHasher();
        return hasher.hash(sb.toString());
    }

    private class CombineTask extends AsyncTask<Void, Void, String> {
        /**
         * The task copies the view's fields when it is created, so a later setImageUrls call
         * replacing them does not change this task's inputs.
         */
        private final List<String> urls = CombineImageView.this.urls;
        private final CountDownLatch latch = CombineImageView.this.latch;
        private final Map<Integer, Bitmap> bitmaps = CombineImageView.this.bitmaps;
        private final String fileName = CombineImageView.this.fileName;
        private final int count = CombineImageView.this.count;
        private List<BitmapBean> imageBeans;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread; count 3, for example, reads the property keyed "3".
            imageBeans = loadImageSizes(count);
        }

        @Override
        protected String doInBackground(Void... params) {
            return composite(params);
        }

        @Override
        protected void onPostExecute(String s) {
            // A mismatch means the view was rebound while this task ran; the file is still saved
            // and is found by the cache check on the next matching call.
            if (fileName.equals(CombineImageView.this.fileName)) showResult(s);
        }

        protected void showResult(String s) {
            super.onPostExecute(s);
            ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils.Scheme.FILE.toUri(s), CombineImageView.this, R.color.report_bg_color);
        }

        protected String composite(Void... params) {
            for (int i = 0; i < count; i++) {
                // run() is called directly, so the images load one after another on this
                // background thread and the latch has reached zero by the time await is called.
                new BitmapLoader(latch, urls.get(i), i, imageBeans, bitmaps).run();
            }
            try {
                // If interrupted, the method goes on and draws whatever bitmaps are present.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // The loop follows the layout entries, not count; slots without a bitmap are skipped
            // and stay white, and an empty layout list saves a plain white image.
            for (int i = 0; i < imageBeans.size(); i++) {
                Bitmap temp = bitmaps.get(i);
                if (temp == null || temp.isRecycled()) continue;
                BitmapBean bitmapBean = imageBeans.get(i);
                canvas.drawBitmap(temp, bitmapBean.x, bitmapBean.y, null /*paint*/);
                canvas.save();
                canvas.restore();
                // Each thumbnail is recycled once drawn because only the combined bitmap is kept.
                temp.recycle();
            }
            try {
                // On IOException the stack trace is printed and the path below is still returned.
                BitmapUtils.saveBitmapAsJpeg(cacheDir, bitmap, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return cacheDir + File.separator + fileName;
        }
    }

    /**
     * The property value lists one tile per entry separated by ";", each entry as
     * x,y,width,height, so "0,0,100,100;100,0,100,100" gives two tiles.
     */
    private List<BitmapBean> loadImageSizes(int count) {
        List<BitmapBean> imageBeans = new ArrayList<>();
        String propertyValue = PropertiesReader.readProperty(getContext(), String.valueOf(count), R.raw.imagesize);
        // A missing or empty property gives an empty list, so no tile is stored or drawn.
        if (TextUtils.isEmpty(propertyValue)) return imageBeans;
        String[] split = propertyValue.split(";");
        for (String str : split) {
            String[] value = str.split(",");
            BitmapBean bean = new BitmapBean();
            bean.setX(Float.valueOf(value[0]));
            bean.setY(Float.valueOf(value[1]));
            bean.setWidth(Float.valueOf(value[2]));
            bean.setHeight(Float.valueOf(value[3]));
            imageBeans.add(bean);
        }
        return imageBeans;
    }

    private class BitmapLoader implements Runnable {
        private CountDownLatch latch;
        private String path;
        private int index;
        private List<BitmapBean> imageBeans;
        private Map<Integer, Bitmap> bitmaps;

        public BitmapLoader(CountDownLatch latch, String path, int index, List<BitmapBean> imageBeans,
                            Map<Integer, Bitmap> bitmaps) {
            this.latch = latch;
            this.path = path;
            this.index = index;
            this.imageBeans = imageBeans;
            this.bitmaps = bitmaps;
        }

        @Override
        public void run() {
            // Loads the image limited to 480×480; if loading returns null, a 200×200 bitmap filled
            // with the placeholder color is used.
            Bitmap origin = ImageLoaderUtils.loadBitmap(getContext(), path, 480, 480);
            if (origin == null) {
                origin = Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(origin);
                canvas.drawColor(ContextCompat.getColor(getContext(), R.color.report_bg_color));
            }

            // A bitmap is stored only when the layout has an entry for this index;
            // extractThumbnail scales and center-crops it to that entry's width and height.
            if (imageBeans.size() > index)
                bitmaps.put(index, ThumbnailUtils.extractThumbnail(origin, (int) imageBeans.get(index).getWidth(), (int) imageBeans.get(index).getHeight()));
            // Counted down in every case, including a missing layout entry, so the latch still
            // reaches zero.
            latch.countDown();
        }
    }

    /**
     * One tile of the combined image: x and y are its top-left corner on the 200×200 canvas, and
     * width and height are the thumbnail size. composite reads x and y directly as fields.
     */
    public static class BitmapBean {
        private int layer = 1;//图层
        private float x;
        private float y;
        private float width;
        private float height;
        private int index = -1;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        @Override
        public String toString() {
            return "BitmapBean{" +
                    "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    ", index=" + index +
                    '}';
        }
    }
}
