/*
 * Writes the response body to destFileDir/destFileName in parseResponse, posts progress to the
 * main looper itself, and returns the file as the success result; errors are passed on to
 * onFailure.
 */
package com.elvafen.rh.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the response body as destFileDir/destFileName, reporting the progress on the main thread.
 */
public abstract class FileDownloadCallback extends BaseCallback<File> {

    private final String destFileDir;
    private final String destFileName;
    /**
     * Progress goes straight to the main looper from the okhttp thread that does the copy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloadCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseResponse(Response response) throws Exception {
        if (!response.isSuccessful()) {
            // A non-2xx reply never creates the file; its message, e.g. HTTP 404 Not Found, ends
            // up in onFailure.
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        ResponseBody body = response.body();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // This is -1 when the server gives no length, and then no progress is posted.
        final long total = body.contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        InputStream is = body.byteStream();
        // An existing file with that name is overwritten from the start.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // E.g. after 8192 of 16384 bytes the posted value is 0.5.
                    final float progress = sum * 1.0f / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(progress);
                        }
                    });
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }

    @Override
    public void onError(Request request, Exception e) {
        onFailure(request, e);
    }

    public abstract void onFailure(Request request, Exception e);
}
