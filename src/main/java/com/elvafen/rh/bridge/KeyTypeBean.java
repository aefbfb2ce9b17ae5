/*
 * Wraps a list of key-type strings for door opening; the list is null until set and is stored and
 * returned as the same reference.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * 钥匙开门方式
 */

public class KeyTypeBean {
    private List<String> key_type;

    public List<String> getKey_type() {
        return key_type;
    }

    public void setKey_type(List<String> key_type) {
        this.key_type = key_type;
    }
}
