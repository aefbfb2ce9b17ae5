package com.elvafen.rh.ui.activity.community;

import com.elvafen.rh.bridge.PhotoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.BitmapUtils;
import com.elvafen.rh.utils.FileUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;

/**
 * Compresses one local photo into a per-topic cache directory, uploads it, and counts down the
 * shared latch on success, after the single retry fails, or when the photo cannot be prepared.
 */
public class PhotoUploadTask implements Runnable {
    private long topicId;
    private PhotoBean photo;
    private CountDownLatch latch;
    private int retryCount;

    public PhotoUploadTask(long topicId, PhotoBean photo, CountDownLatch latch) {
        this.topicId = topicId;
        this.photo = photo;
        this.latch = latch;
    }

    @Override
    public void run() {
        String imageUrl = photo.getUrl();

        if (imageUrl.startsWith("file://")) {
            imageUrl = ImageLoaderUtils.Scheme.FILE.stripScheme(imageUrl);
        }

        File file = new File(imageUrl);
        // A missing source file still counts down, so anyone waiting on the latch is not held up
        // by this photo.
        if (!file.exists()) {
            latch.countDown();
            return;
        }

        int index = photo.getIndex();
        // For example, index 3 gives image3.jpg, and topicId 42 gives communityCacheDir followed
        // by the separator and 42.
        String fileName = String.format(Locale.getDefault(), "image%1$d.jpg", index);

        String cacheDir = AppConstants.StoragePaths.communityCacheDir;

        cacheDir += File.separator + topicId;

        Logger.logDebug("UploadImageTask", cacheDir + "    " + fileName);

        file = FileUtils.saveBitmapFile(cacheDir, fileName, BitmapUtils.loadCompressedBitmap(imageUrl));
        if (file == null || !file.exists()) {
            latch.countDown();
            return;
        }

        uploadImage(index, file);
    }

    private void uploadImage(final int index, final File file) {
        PortBusinessApi.getInstance().uploadFile("topic", topicId, file, new BusinessCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                Logger.logInfo("upload_image", "success: upload image: " + index);
                latch.countDown();
                // The latch is released before the response is read, so a waiter may resume before
                // the cached file is deleted. The file is removed only when the response entry at
                // this photo's index is not the string ''. A short or null response throws into
                // the catch, and the file stays.
                try {
                    String text = response.get(index);
                    if (!"''".equals(text)) {
                        FileUtils.deleteRecursively(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                // The first error retries with the same index and file. The second counts down
                // without retrying again.
                if (retryCount < 1) {
                    ++retryCount;
                    uploadImage(index, file);
                } else {
                    latch.countDown();
                }
            }
        });
    }
}
