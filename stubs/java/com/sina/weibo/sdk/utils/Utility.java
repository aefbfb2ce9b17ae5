// Stand-in for the Weibo SDK's com.sina.weibo.sdk.utils.Utility (only the id generator is used).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
