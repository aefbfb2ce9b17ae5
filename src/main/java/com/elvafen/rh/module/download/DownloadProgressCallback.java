/*
 * Declares callbacks only, with no state of its own; calls come in the order the type comment
 * gives: size, progress, then one end.
 */
package com.elvafen.rh.module.download;

/**
 * Progress of an apk download, on the main thread: the size first, then bytes so far, then the
 * end (complete or error).
 */
public interface DownloadProgressCallback {

    void onTotalSize(int totalBytes);

    void onProgress(int progress);

    void onComplete();

    void onError(int code, String content);
}
