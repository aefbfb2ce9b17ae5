/*
 * Routes log calls through one writeLog method that prefixes the tag with ZJH_, picks the
 * android.util.Log level from a one-character type, and can append a timestamped line to a
 * per-module, per-day text file. Output is gated by two constant flags, both false here, so every
 * log call returns without output. Overloads without a module use default_module; the remaining
 * helpers read the call stack for caller names and pretty-print JSON.
 */
package com.elvafen.rh.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Log类
public class Logger {
    public static final String TAG = "t";
    private final static Boolean ENABLE_LOG = false;
    private final static Boolean ENABLE_FILE_LOG = false;//是否将log写在文件中
    public final static String LOG_DIR = AppConstants.StoragePaths.logDir;

    /**
     * Two formats: the full timestamp starts each file line, the date-only one names the file.
     */
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat sdfOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static void logError(String tag, Object message){
        // message must be non-null because toString is called on it before the flags are checked.
        writeLog("default_module", tag, message.toString(), 'e');
    }

    public static void logInfo(String tag, Object message){
        writeLog("default_module", tag, message.toString(), 'i');
    }

    public static void logWarn(String tag, String content) {
        writeLog("default_module", tag, content, 'w');
    }

    public static void logError(String tag, String content) {
        writeLog("default_module", tag, content, 'e');
    }

    public static void logDebug(String tag, String content) {
        writeLog("default_module", tag, content, 'd');
    }

    public static void logInfo(String tag, String content) {
        writeLog("default_module", tag, content, 'i');
    }

    public static void logVerbose(String tag, String content) {
        writeLog("default_module", tag, content, 'v');
    }

    public static void logError(String module, String tag, String content) {
        writeLog(module, tag, content, 'e');
    }

    public static void logInfo(String module, String tag, String content) {
        writeLog(module, tag, content, 'i');
    }

    private static void writeLog(String module, String tag, String content, char log_type) {

        if (ENABLE_LOG) {
            tag = "ZJH_" + tag;
            // Any type other than e, w, i or d falls through to verbose.
            if ('e' == log_type) {
                Log.e(tag, content);
            } else if ('w' == log_type) {
                Log.w(tag, content);
            } else if ('i' == log_type) {
                Log.i(tag, content);
            } else if ('d' == log_type) {
                Log.d(tag, content);
            } else {
                Log.v(tag, content);
            }

            // File output is nested inside the console check, so it also needs ENABLE_LOG.
            if (ENABLE_FILE_LOG) {
                writeLogFile(module, String.valueOf(log_type), tag, content);
            }
        }
    }

    private static void writeLogFile(String module, String level, String tag, String content) {

        Date date = new Date();
        String fileDate = sdfOnly.format(date);
        String logBody = sdfDate.format(date) + "--" + level + ", " + tag + ": " + content;

        // One file per module per day, appended to: default_module with the pattern yyyy-MM-dd
        // gives default_module-<date>-log.txt, each line shaped as <timestamp>--e, ZJH_tag:
        // content.
        File file = new File(LOG_DIR, module + "-" + fileDate + "-" + "log" + ".txt");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(logBody);
            bufferWriter.newLine();
            bufferWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getCallerMethodName() {
        StringBuffer sb = new StringBuffer();

        try {
            // Takes the method name at stack index 3, a frame above this method; if the trace is
            // shorter the exception is swallowed and an empty string returned.
            sb.append(Thread.currentThread().getStackTrace()[3].getMethodName()).append("()").append(" ");
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * 获取当前方法的调用者信息
     *
     * @return
     */

    public static String getCallerThreadAndMethod() {
        StringBuffer sb = new StringBuffer();

        try {
            sb.append(Thread.currentThread().getName()).append("-> ").append(Thread.currentThread().getStackTrace()[3].getMethodName())
                    .append("()").append(" ");
        } catch (Exception e) {
            // Unlike getCallerMethodName, a failure here is logged, and the result may still hold
            // the thread name and arrow appended before the stack lookup threw.
            logError(TAG, e.getMessage());
        }

        return sb.toString();
    }

    public static String formatJson(String json) {
        // Null or empty input is logged and returned unchanged, so null stays null.
        if (TextUtils.isEmpty(json)) {
            Logger.logError(TAG, "Empty/Null json content");
            return json;
        }

        try {
            json = json.trim();
            // Objects and arrays are re-serialized with 4-space indentation; other text, and text
            // that fails to parse, comes back trimmed but otherwise unchanged.
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.toString(4);
                return message;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(4);
                return message;
            }
        } catch (JSONException e) {
            Logger.logError(TAG, e.getMessage() + "\n" + json);
        }
        return json;
    }

}
