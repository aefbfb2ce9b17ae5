/*
 * Holds one stateless shared instance and a pattern compiled once; isValid trims the text and
 * matches it as a whole.
 */
package com.elvafen.rh.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks mainland mobile numbers: 11 digits, starting with 1 and a second digit from 3 to 9.
 */
public class PhoneValidator {

    private static final PhoneValidator INSTANCE = new PhoneValidator();
    /**
     * Anchored at both ends: "13800138000" matches, "12800138000" fails on its second digit, and
     * twelve digits fail on length.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneValidator() {
    }

    public static PhoneValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Surrounding spaces are ignored; anything else must match exactly.
     */
    public boolean isValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        return MOBILE.matcher(phone.trim()).matches();
    }
}
