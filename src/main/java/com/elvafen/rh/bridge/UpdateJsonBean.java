/*
 * versionCode, version, upgrade and url are public fields that callers may read or write directly.
 * description is private and has only a getter.
 */
package com.elvafen.rh.bridge;

/**
 * 版本更新信息. upgrade: 0 no new version, 1 optional, 2 forced; url is the apk to download.
 */
public class UpdateJsonBean {
    public int versionCode;
    public String version;
    public int upgrade;
    private String description;
    public String url;

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getDescription() {
        return description;
    }
}
