/*
 * Generic holder. The API classes fill code and desc through ApiHelper.fillResponse and set data
 * themselves, so data stays null when a parser never sets it.
 */
package com.torsano.core.network.bean;

/**
 * 接口返回的基础字段 code/desc 以及解析后的 data
 */
public class BaseResponse<T> {
    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
