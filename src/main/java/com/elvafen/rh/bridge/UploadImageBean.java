/*
 * Holds the file_url returned for an uploaded picture, read-only.
 */
package com.elvafen.rh.bridge;

/**
 * Where an uploaded picture is kept.
 */
public class UploadImageBean {
    private String file_url;

    public String getFile_url() {
        return file_url;
    }
}
