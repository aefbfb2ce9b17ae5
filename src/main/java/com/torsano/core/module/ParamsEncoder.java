package com.torsano.core.module;

import java.util.Map;

/**
 * 把配置项编码为 "name=value;name=value" 文本（与 ApiClient.fetchUserConfig 的解析对应）
 */
public class ParamsEncoder {

    /**
     * Joins entries in the map's iteration order, so {a=1, b=x} gives "a=1;b=x". An empty map
     * gives an empty result, and a null value is written as "null".
     */
    public static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
