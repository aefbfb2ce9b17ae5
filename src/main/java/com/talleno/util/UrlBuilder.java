/*
 * Builds a signed URL from the host, the path, each parameter as k=v& in the map's own order, and
 * finally sign, which Signer computes over the same parameters with version 1.
 */
package com.talleno.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸接口地址：服务器地址 + 路径 + 参数 + 签名
 */
public class UrlBuilder {
    static final String HOST = "https://api.example/";

    private final String url;

    private UrlBuilder(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }

    public static class Builder {
        private String path = "";
        private Map<String, Object> params = new HashMap<>();

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public UrlBuilder build() {
            StringBuilder sb = new StringBuilder(HOST).append(path).append('?');
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // Signer sorts the parameters itself, so the unsorted order in the URL does not change
            // the signature. Example: path "p" with {a=1} gives HOST + "p?a=1&sign=" followed by
            // the digest.
            sb.append("sign=").append(Signer.signWithFixedKey(params, 1));
            return new UrlBuilder(sb.toString());
        }
    }
}
