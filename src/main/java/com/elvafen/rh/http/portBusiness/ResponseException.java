/*
 * Error handed to BusinessCallback.onError: the message is user-facing text, code is the server's
 * business code, and data is the raw JSON text of the response's data field.
 */
package com.elvafen.rh.http.portBusiness;

/**
 *  @des        自定义的Exception
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = -8026050699192426874L;

    /**
     * 错误码
     */
    private int code;
    /**
     * data
     */
    private String data;

    /**
     * Message-only errors keep code 0 and a null data field.
     */
    public ResponseException(String detailMessage) {
        super(detailMessage);
    }

    public ResponseException(int code, String msg, String data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
