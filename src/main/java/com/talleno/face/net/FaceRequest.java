/*
 * Gson serializes it for postFaceImport, using these field names as JSON keys.
 */
package com.talleno.face.net;

/**
 * 人脸导入请求：对 userId 的人脸做 action（add / delete），data 为图片数据
 */
public class FaceRequest {
    public String userId;
    public String action;
    public String data;
}
