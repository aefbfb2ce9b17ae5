/*
 * Downloads the apk on an AsyncTask with HttpURLConnection and reports each stage to a
 * DownloadProgressCallback on the main thread. doInBackground returns one of the ERROR_ codes.
 * Progress goes out first as the total length, marked with -1, then as the running byte count.
 * onPostExecute reports completion, or deletes the file and reports the error; a cancelled task
 * gets onCancelled instead, which only deletes the file.
 */
package com.elvafen.rh.module.download;

import android.os.AsyncTask;

import com.elvafen.rh.http.okhttp.OkHttpManager;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.HttpUrl;

/**
 * Downloads the new apk to AppConstants.StoragePaths.apkFile and reports to the callback.
 */
public class ApkDownloadTask extends AsyncTask<Void, Integer, Integer> {

    private static final String TAG = "ApkDownloadTask";

    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_FILE = 3;
    public static final int ERROR_CANCELLED = 4;

    private final DownloadProgressCallback callback;
    private final String url;
    /**
     * Written on the background thread together with a failing code and read in onPostExecute; it
     * stays null when the code is ERROR_NONE.
     */
    private String errorMessage;

    public ApkDownloadTask(DownloadProgressCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    /**
     * Stops the download; the partial file is deleted.
     */
    public void cancel() {
        // Passes true, so a thread blocked in the download is interrupted; AsyncTask then calls
        // onCancelled instead of onPostExecute.
        cancel(true);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File target = new File(AppConstants.StoragePaths.apkFile);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                errorMessage = "无法创建下载目录";
                return ERROR_FILE;
            }
            connection = (HttpURLConnection) targetUrl(url).openConnection();
            // 15 s to connect and 30 s between reads; a timeout is an IOException and becomes
            // ERROR_NETWORK.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any code but 200, partial content included, is ERROR_HTTP, with the code in the
            // message.
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "下载失败（" + code + "）";
                return ERROR_HTTP;
            }
            // This is -1 when the server sends no length, and that -1 is passed on to onTotalSize.
            int total = connection.getContentLength();
            publishProgress(-1, total);
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    return ERROR_CANCELLED;
                }
                out.write(buffer, 0, n);
                done += n;
                // Absolute bytes so far, not a fraction: after two full 8192-byte reads the
                // callback gets 16384.
                publishProgress(done);
            }
            out.flush();
            return ERROR_NONE;
        } catch (IOException e) {
            Logger.logError(TAG, "download failed: " + e.getMessage());
            errorMessage = "网络异常，下载失败";
            return ERROR_NETWORK;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback == null) {
            return;
        }
        // The -1 marker can only come from the total call, because the running count starts at 0
        // and only grows.
        if (values[0] == -1) {
            callback.onTotalSize(values[1]);
        } else {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback == null) {
            return;
        }
        if (result == ERROR_NONE) {
            callback.onComplete();
        } else {
            // Every failure removes the partial or stale file before the callback hears about it.
            new File(AppConstants.StoragePaths.apkFile).delete();
            callback.onError(result, errorMessage);
        }
    }

    @Override
    protected void onCancelled() {
        new File(AppConstants.StoragePaths.apkFile).delete();
    }

    /**
     * The url the download is fetched from: the app's url, with scheme, host and port taken from
     * the API base setting when that is set (as for every request of the app).
     */
    private static URL targetUrl(String url) throws IOException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // An url that HttpUrl cannot parse is handed to java.net.URL, whose MalformedURLException
        // is an IOException and so ends as ERROR_NETWORK.
        return parsed != null ? OkHttpManager.applyApiBase(parsed).url() : new URL(url);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
