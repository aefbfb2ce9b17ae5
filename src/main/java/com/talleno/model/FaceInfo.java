/*
 * Plain holder of profile fields; every field is public and starts as null.
 */
package com.talleno.model;

/**
 * 第三方登录后得到的人脸用户信息
 */
public class FaceInfo {
    public String name;
    public String id;
    public String phone;
    public String email;
    public String address;
    public String remark;
}
