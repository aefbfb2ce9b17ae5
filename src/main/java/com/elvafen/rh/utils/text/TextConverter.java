/*
 * The text goes to StringUtils.removeEmoji and its result comes back unchanged.
 */
package com.elvafen.rh.utils.text;

import com.elvafen.rh.utils.StringUtils;

/**
 * Makes typed text safe to send: emoji and other characters outside the basic plane are
 * dropped (StringUtils.removeEmoji).
 */
public class TextConverter {

    public static String convert(String text) {
        return StringUtils.removeEmoji(text);
    }
}
