/*
 * Stores comma-separated text in a single file under the app's private files directory. writeText
 * appends through openFileOutput using the bare file name, while readText, fileExists and
 * deleteFile use the absolute filePath built in the constructor. Both refer to the same file
 * because openFileOutput writes into getFilesDir(). I/O errors are logged and swallowed, and
 * readText returns null when reading fails.
 */
package com.dalretec.miaodou.sdk.core.b;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.MiaodLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCache {
    private String logTag = this.getClass().getSimpleName();
    private Context context;
    /**
     * These defaults are replaced by the constructor, so filePath always ends up as an absolute
     * path inside getFilesDir().
     */
    public String fileName = "Tmpdata";
    public String filePath = fileName;

    public FileCache(Context context, String filename) {
        this.context = context;
        this.fileName = filename;
        this.filePath = this.context.getFilesDir().getAbsolutePath() + "/" + filename;
    }

    public void deleteFile() {
        File file = new File(this.filePath);
        boolean fileisExist = file.isFile() && file.exists();
        if (!fileisExist) {
            return;
        }

        file.delete();
    }

    public boolean fileExists() {
        MiaodLogger.info(this.logTag, this.filePath);
        File file = new File(this.filePath);
        return file.isFile() && file.exists();
    }

    public void writeText(String content) {
        try {
            // The separator is added only after the file exists, so writing "a" and then "b"
            // leaves "a,b" with no leading comma.
            if (this.fileExists()) {
                content = "," + content;
            }

            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            MiaodLogger.info(this.logTag, e.toString());
        } catch (Exception e) {
            MiaodLogger.warn(this.logTag, e.toString());
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1 and decodes the result with the platform
     * default charset. Returns null on an IOException and leaves closing the stream to the caller.
     */
    public String readStream(FileInputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.close();
            String text = outputStream.toString();
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the file is missing or cannot be read; the text read is also written to
     * the log.
     */
    public String readText() {
        try {
            FileInputStream inputStream = new FileInputStream(this.filePath);
            String text = this.readStream(inputStream);
            MiaodLogger.info(logTag, text);
            inputStream.close();
            return text;
        } catch (FileNotFoundException e) {
            MiaodLogger.info(this.logTag, "Read data error:" + e.toString());
            return null;
        } catch (Exception e) {
            MiaodLogger.info(this.logTag, "Read data error " + e.toString());
            return null;
        }
    }
}
