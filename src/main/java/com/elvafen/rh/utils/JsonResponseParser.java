/*
 * Reads the error code and message fields out of a JSON response body with Gson's JsonParser,
 * turning empty or malformed input into fixed fallbacks instead of exceptions.
 */
package com.elvafen.rh.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;

public class JsonResponseParser {

    /**
     * 从Json消息中获取错误代码
     *
     * @param response
     * @return
     */
    public static int getErrorCode(String response) {
        // -1 is returned for empty text, non-object JSON, unreadable values, or when neither field
        // is present.
        int errorCode = -1;
        if (TextUtils.isEmpty(response)) {
            return errorCode;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(response).getAsJsonObject();
            if (jsonObject.has("errorCode")) {
                errorCode = jsonObject.get("errorCode").getAsInt();
            }
            // Checked after errorCode, so status wins when both exist:
            // {"errorCode":500005,"status":200} yields 200.
            if (jsonObject.has("status")) {
                errorCode = jsonObject.get("status").getAsInt();
            }
            return errorCode;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 从Json中获取消息字段
     *
     * @param response
     * @return
     */
    public static String parseMessage(String response) {
        String msg = "";
        if (!TextUtils.isEmpty(response)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                // A valid object without msg leaves the empty string; parse failures map to
                // data_format_error, other failures and empty input to unkown_error.
                if (jsonObject.has("msg")) {
                    msg = jsonObject.get("msg").getAsString();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                msg = ZJHApplication.getInstance().getString(R.string.data_format_error);
            } catch (Exception e) {
                e.printStackTrace();
                msg = ZJHApplication.getInstance().getString(R.string.unkown_error);
            }
        } else {
            msg = ZJHApplication.getInstance().getString(R.string.unkown_error);
        }
        return msg;
    }
}
