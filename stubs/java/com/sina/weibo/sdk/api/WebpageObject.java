// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject: the web page card of a Weibo message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    public String defaultText;
}
