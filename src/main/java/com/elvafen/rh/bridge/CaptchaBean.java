/*
 * Read-only holder of the captcha image address, which is null when the answer lacks it.
 */
package com.elvafen.rh.bridge;

/**
 * The picture captcha to show before a verification code is sent.
 */
public class CaptchaBean {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
