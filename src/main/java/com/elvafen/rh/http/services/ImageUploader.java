/*
 * Uploads locally cached image files through PortBusinessApi and deletes each file once the
 * server's answer for it allows. uploadImages starts one HttpExecutor task per existing file, then
 * blocks on a CountDownLatch sized to the list. Each file releases one count, either in its
 * callback's onAfter or on the skip path. uploadAll scans two cache directories on executor
 * threads, treats each group key as a numeric ID, and uploads the group's files as type "sfl" or
 * "topic".
 */
package com.elvafen.rh.http.services;

import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.FileUtils;
import com.elvafen.rh.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 图片上传管理
 *
 * 特点：
 *   1. 并发上传：使用 CountDownLatch 等待所有上传任务结束
 *   2. 后台执行：单张上传和缓存扫描提交到 HttpExecutor 执行
 *   3. 自动清理：上传成功后删除本地缓存文件
 *   4. 类型：sfl、topic
 */
public class ImageUploader {

    /**
     * 上传多张图片，阻塞当前线程直到全部结束
     *
     * @param type       上传类型（"sfl"、"topic"）
     * @param objId      对象 ID
     * @param fileList   要上传的文件列表
     * @param callback   完成回调，onAfter() 在所有上传完成后被调用
     */
    public static void uploadImages(final String type, final Long objId, final List<File> fileList,
                                    final BusinessCallback<String> callback) {
        try {
            // 创建倒计数锁，保证所有上传完成后再调用 callback
            final CountDownLatch latch = new CountDownLatch(fileList.size());
            for (int i = 0; i < fileList.size(); i++) {
                final File file = fileList.get(i);
                if (file != null && file.exists()) {
                    // 异步上传
                    HttpExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage(type, objId, file, latch);
                        }
                    });
                } else {
                    // A null or missing file never gets an upload callback, so its count is
                    // released here; without this, await would block forever.
                    latch.countDown();
                }
            }
            // 阻塞当前线程，等待所有上传完成
            latch.await();
            // Only onAfter of the caller's callback is used; the success or failure of individual
            // files is not reported back.
            if (callback != null) {
                callback.onAfter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传单张图片（内部方法）
     */
    private static void uploadImage(final String type, final Long objId, final File file, final CountDownLatch latch) {
        // Each file is a separate request, and the result list that comes back is read at a
        // position derived from this file's name.
        PortBusinessApi.getInstance().uploadFile(type, objId, file, new BusinessCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                onUploadResult(strings);
            }

            public void onUploadResult(List<String> list) {
                // 提取文件名中的数字，作为返回列表中的下标
                Pattern p = Pattern.compile("[^0-9]");
                // All non-digit characters are stripped and the rest is parsed, e.g. "img_3.jpg"
                // becomes "3", which gives index 3.
                int index = Integer.parseInt(p.matcher(file.getName()).replaceAll(""));
                Logger.logInfo("uploadSingleImage", "upload image: " + index);
                try {
                    // 返回值不为 "''" 时删除本地缓存文件
                    if (!"''".equals(list.get(index))) {
                        FileUtils.deleteRecursively(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request zVar, ResponseException responseException) {
                // 上传失败，保留本地文件
            }

            @Override
            public void onProgress(float v) {
            }

            // This is the only place the latch is released for a started upload, so it has to fire
            // after both success and error, or uploadImages stays blocked.
            @Override
            public void onAfter() {
                // 上传结束，通知 latch
                latch.countDown();
            }
        });
    }

    /**
     * 上传所有缓存的图片（sfl 和 topic）
     */
    public static void uploadAll() {
        // Both scans are only queued here, so uploadAll returns before any upload starts.
        uploadSflImages();
        uploadTopicImages();
    }

    /**
     * 上传话题缓存的图片
     */
    private static void uploadTopicImages() {
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 读取话题缓存目录下的文件，按 ID 分组
                Map<String, List<File>> fileMap = FileUtils.listDirectoryFiles(
                        AppConstants.StoragePaths.communityCacheDir);
                if (fileMap == null) {
                    return;
                }
                // 遍历每个话题的图片
                for (Map.Entry<String, List<File>> entry : fileMap.entrySet()) {
                    try {
                        // A key that is not a number throws here. The catch covers only this
                        // entry, so the other topic groups still upload.
                        long topicId = Long.valueOf(entry.getKey());
                        List<File> fileList = entry.getValue();
                        if (topicId > 0 && !fileList.isEmpty()) {
                            // uploadImages blocks this executor thread until the group finishes.
                            // Groups therefore upload one after another, while the files inside a
                            // group run in parallel.
                            uploadImages("topic", Long.valueOf(topicId), fileList, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 上传 sfl 缓存的图片
     */
    private static void uploadSflImages() {
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 读取 sfl 缓存目录下的文件，按 ID 分组
                Map<String, List<File>> files = FileUtils.listDirectoryFiles(AppConstants.StoragePaths.tempCacheDir);
                if (files != null) {
                    for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                        try {
                            // Uses the same per-entry parsing as the topic scan, but any parsed ID
                            // is accepted here, including zero or negative ones, whereas topics
                            // need a positive ID.
                            Long roomId = Long.valueOf(entry.getKey());
                            List<File> imageList = entry.getValue();
                            if (roomId != null && imageList != null && imageList.size() > 0) {
                                uploadImages("sfl", roomId, imageList, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
