/*
 * Plain holder for the outcome of one face upload; all fields are public and unchecked.
 */
package com.talleno.face.net;

/**
 * 人脸录入结果：success 为是否成功，md5 为图片标识，reasonType/reason 为原因码与说明
 */
public class FaceResult {
    public String md5;
    public boolean success;
    public String reasonType;
    public String reason;
}
