/*
 * Full-screen image viewer that picks a source in order: an existing local file from the uri
 * extra, then a download of remotepath, then the default drawable. Local files are decoded at a
 * power-of-two sample size fitted to the screen and cached by path in ImageCache. The static
 * downloadInBackground and DownloadCallback are shared with the video player. They fetch a URL
 * with OkHttp on a plain thread, write it to a file, and report the result on the main thread only
 * while the activity is not finishing.
 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.easemob.chatui.utils.ImageCache;
import com.easemob.chatui.utils.ImageUtils;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 看大图：本地已有原图（uri）时直接显示，否则先从 remotepath 下载到本地图片目录再显示；点一下关闭。
 */
public class ShowBigImage extends BaseActivity {
    private static final String TAG = "ShowBigImage";

    private ImageView image;
    private ProgressBar loadingBar;
    private int defaultImageRes;

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_big_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = (ImageView) findViewById(R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
        // Callers may pass their own placeholder; it is also shown when decoding or downloading
        // fails.
        defaultImageRes = getIntent().getIntExtra("default_image", R.drawable.default_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getStringExtra("remotepath");
        // A uri whose file no longer exists is treated like no uri, so a remotepath, if present,
        // is downloaded instead.
        if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
            showFile(uri.getPath());
        } else if (!TextUtils.isEmpty(remotePath)) {
            download(remotePath, getIntent().getStringExtra("secret"));
        } else {
            image.setImageResource(defaultImageRes);
        }
    }

    private void showFile(String path) {
        // A cache hit skips both decode passes; entries are keyed by file path.
        Bitmap bitmap = ImageCache.getInstance().get(path);
        if (bitmap == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the halved image still covers the screen in both
            // dimensions. For example, 4320x7680 on a 1080x1920 screen: 2160/3840 passes, giving
            // 2; 1080/1920 passes, giving 4; 540 fails, so the sample is 4. If the bounds could
            // not be read, the loop never runs.
            while (options.outWidth / (sample * 2) >= metrics.widthPixels
                    && options.outHeight / (sample * 2) >= metrics.heightPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // May return null for an unreadable file; only non-null results are cached, and null
            // falls through to the default image.
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ImageCache.getInstance().put(path, bitmap);
            }
        }
        if (bitmap == null) {
            image.setImageResource(defaultImageRes);
        } else {
            image.setImageBitmap(bitmap);
        }
    }

    /** 下载原图，下载完显示；失败时提示并显示默认图 */
    private void download(final String remotePath, final String secret) {
        loadingBar.setVisibility(View.VISIBLE);
        // The download target path is derived from the remote path; FileOutputStream overwrites
        // any existing file there.
        final String localPath = ImageUtils.getImagePath(remotePath);
        downloadInBackground(this, loadingBar, remotePath, secret, new File(localPath), new DownloadCallback() {
            @Override
            public void onDownloaded(boolean done) {
                // Runs on the main thread, so setting the ImageView here is allowed.
                if (done) {
                    showFile(localPath);
                } else {
                    image.setImageResource(defaultImageRes);
                    ToastUtils.show(ShowBigImage.this, R.string.download_image_failure);
                }
            }
        });
    }

    /** 下载结束（页面还开着时）在主线程收到的结果 */
    interface DownloadCallback {
        void onDownloaded(boolean ok);
    }

    /**
     * 在后台线程把远程文件下载到本地文件（视频页也用）；完成后若页面还开着，在主线程收起进度条并回调结果
     */
    static void downloadInBackground(final Activity activity, final View loadingBar, final String remotePath,
                                     final String secret, final File file, final DownloadCallback callback) {
        // A plain thread not tied to the lifecycle: the download continues after the page closes,
        // and only the UI step is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = downloadTo(remotePath, secret, file);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing activity gets no callback, and its views are left untouched.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // The bar is hidden for both outcomes before the callback runs.
                        loadingBar.setVisibility(View.GONE);
                        callback.onDownloaded(ok);
                    }
                });
            }
        }).start();
    }

    /** 把远程文件下载到本地文件，成功返回 true */
    private static boolean downloadTo(String remotePath, String secret, File file) {
        try {
            // Any failure, including an invalid URL rejected by Request.Builder.url, is caught
            // below and reported as false.
            Request.Builder builder = new Request.Builder().url(remotePath);
            if (!TextUtils.isEmpty(secret)) {
                // The secret goes in the share-secret header only when it is non-empty.
                builder.header("share-secret", secret);
            }
            Response response = OkHttpManager.getInstance().getClient().newCall(builder.build()).execute();
            try {
                // A non-2xx response returns false before any file is created.
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                // mkdirs' result is not checked; if the directory is still missing,
                // FileOutputStream throws and the catch below returns false.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The output closes even if copying throws; the input stream is released by
                    // response.close below.
                    out.close();
                }
                return true;
            } finally {
                // Closing the response releases the connection on every path, including the early
                // false.
                response.close();
            }
        } catch (Exception e) {
            // Every exception is logged and turned into false, so callers see only success or
            // failure.
            EMLog.e(TAG, "download failed: " + e.getMessage());
            return false;
        }
    }
}
