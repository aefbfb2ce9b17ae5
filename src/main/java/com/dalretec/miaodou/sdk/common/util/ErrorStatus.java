/*
 * Parses a server status object into a code and a message. A missing error_code becomes -1, and a
 * missing or null message becomes null. A null status gives both defaults.
 */
package com.dalretec.miaodou.sdk.common.util;

import org.json.JSONObject;

/**
 * The "status" object of an SDK server answer: error_code and message.
 */
public class ErrorStatus {

    private int code;
    private String message;

    public static ErrorStatus parse(JSONObject status) {
        ErrorStatus es = new ErrorStatus();
        es.code = AppUtil.getIntOrDefault(status, "error_code", -1);
        es.message = AppUtil.getString(status, "message");
        return es;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
