/*
 * Plain holder for four Strings (qr_raw, ksid, ktype and key_content). Each is null until its
 * setter runs and is returned exactly as stored, with no parsing or validation.
 */
package com.elvafen.rh.bridge;

public class MiaoDouQrcodeKeyBean {
    private String qr_raw;
    private String ksid;
    private String ktype;
    private String key_content;

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    public String getKsid() {
        return ksid;
    }

    public void setKsid(String ksid) {
        this.ksid = ksid;
    }

    public String getKey_content() {
        return key_content;
    }

    public void setKey_content(String key_content) {
        this.key_content = key_content;
    }

    public String getQr_raw() {
        return qr_raw;
    }

    public void setQr_raw(String qr_raw) {
        this.qr_raw = qr_raw;
    }
}
