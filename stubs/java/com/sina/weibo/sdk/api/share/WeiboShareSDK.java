// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK: makes the share entry point.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // Ignores context and appKey, which the Weibo SDK keeps.
        return new WeiboShareAPIImpl();
    }
}
