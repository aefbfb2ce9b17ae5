/*
 * Groups file helpers: recursive deletion, a one-level listing of subdirectories and their
 * entries, and two ways of writing a Bitmap as full-quality JPEG. saveBitmap hashes the name
 * through hashFileName and falls back to the temp-images directory, while saveBitmapFile uses path
 * and name as given and returns the File. Both writers create missing directories first and leave
 * an existing file untouched.
 */
package com.elvafen.rh.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FileUtils
 *
 */
public class FileUtils {
    private static final String defaultDir = AppConstants.StoragePaths.tempImagesDir;

    /**
     * 迭代删除文件夹
     *
     * @param fileOrDirectory
     */
    public static void deleteRecursively(File fileOrDirectory) {

        if (!fileOrDirectory.exists()) {
            return;
        }
        // Children are deleted before their directory because File.delete does not remove a
        // non-empty directory. Any exception is printed and stops the rest of the walk.
        try {
            if (fileOrDirectory.isFile()) {    // 判断是否是文件
                fileOrDirectory.delete();      // 删除文件
            } else if (fileOrDirectory.isDirectory()) { // 否则如果它是一个目录
                File[] files = fileOrDirectory.listFiles();           // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {               // 遍历目录下所有的文件
                    deleteRecursively(files[i]);         // 把每个文件用这个方法进行迭代
                }
                fileOrDirectory.delete();                                   // 删除文件夹
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param directory 目录
     *                  返回 <文件夹名字，文件>
     */
    public static Map<String, List<File>> listDirectoryFiles(String directory) {
        // Returns null when the path is missing, is a plain file, or cannot be listed; otherwise a
        // map keyed by subdirectory name whose values are that subdirectory's direct entries, not
        // a recursive listing.
        Map<String, List<File>> result = new HashMap<String, List<File>>();
        File dir = new File(directory);
        if (dir.exists() && !dir.isFile()) {
            if (dir.isDirectory()) {
                File[] dirs = dir.listFiles();
                if (dirs == null) {
                    return null;
                }
                for (File file : dirs) {
                    List<File> list = new ArrayList<File>();
                    String storageDirKey = file.getName();
                    // Plain files at the top level are skipped, as are subdirectories whose
                    // reported length is zero. E.g. dir/a/x.jpg and dir/b.txt give {a=[x.jpg]}
                    // when a passes the length check.
                    if (file.isDirectory() && (file.length() > 0)) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            list.add(f);
                        }
                        result.put(storageDirKey, list);
                    }
                }
                return result;
            }
        }

        return null;
    }

    /**
     * 文件名字hash
     *
     * @param cacheName
     * @return
     */
    public static String hashFileName(String cacheName) {
        // Uses String.hashCode in decimal, which can be negative: a name hashing to -42 is stored
        // as file "-42", and distinct names with equal hash codes share one file name.
        String fileName = String.valueOf(cacheName.hashCode());
        return fileName;
    }

    public static File saveBitmapFile(String path, String name, Bitmap bitmap) {

        File f = null;
        FileOutputStream fOut = null;
        try {
            File myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                boolean b = myCaptureFile.mkdirs();
                if (!b) {
                    Logger.logError("FileUtils", "mkdirs failure!!");
                }
            }
            f = new File(path, name);
            // An existing file is returned without being rewritten, so a second call with the same
            // name keeps the first bitmap.
            if (f.exists()) {
                return f;
            }
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After a FileNotFoundException the trace is printed and the same File is returned,
        // whether or not anything was written.
        return f;
    }

    public static void saveBitmap(String name, Bitmap bitmap, String storeDir) {
        FileOutputStream fos = null;
        try {
            name = hashFileName(name);
            // An empty or null storeDir falls back to defaultDir.
            if (TextUtils.isEmpty(storeDir)) {
                storeDir = defaultDir;
            }

            File myCaptureFile = new File(storeDir);
            if (!myCaptureFile.exists()) {
                boolean b = myCaptureFile.mkdirs();
                if (!b) {
                    Logger.logError("FileUtils", "mkdirs failure!!");
                }
            }
            File file = new File(storeDir, name);
            if (file.exists()) {
                return;
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
