/*
 * Holds a request outcome that cannot be changed after construction. isSuccess compares the code
 * with SUCCESS only, so FAILURE, UNAUTHORIZED and any other code count as not successful.
 */
package com.torsano.core.callback;

/**
 * 回调结果：code 1 成功，2 失败，5 登录失效（403），exception 为 http 层的异常
 */
public class Result<T> {
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int UNAUTHORIZED = 5;

    private int code;
    private String msg;
    private T data;
    private Throwable exception;

    public Result(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Wraps a failure: the code becomes FAILURE and msg the throwable's message, or null when the
     * throwable is null; data stays null.
     */
    public Result(Throwable t) {
        this(FAILURE, t == null ? null : t.getMessage(), null);
        this.exception = t;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public Throwable getException() {
        return exception;
    }
}
