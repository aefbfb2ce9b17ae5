/*
 * A lazily made single instance converts text one UTF-16 unit at a time: Han characters go through
 * spell, everything else is lower-cased. spell uses the platform's Han-Latin transliterator on
 * Android Q and later, and otherwise falls back to firstLetter, which maps a character to its
 * initial by its GB2312 code.
 */
package com.elvafen.rh.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Chinese text to pinyin for the letter side bars and pinyin search: every Chinese character
 * becomes its lower-case pinyin without tone marks, ü written v ("张三" gives "zhangsan", "吕"
 * gives "lv"); other characters are kept, upper-case letters lowered.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * First letters of the GB2312 level-1 characters, which are ordered by pinyin: the area-code
     * where each letter starts (no words start with i, u or v). Used where the platform has no
     * Han-Latin transliterator, and then only the first letter of each character is known.
     */
    private static final int[] GB_LETTER_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * 23 letters against 24 starts: the last start only closes the range of the final letter.
     */
    private static final char[] GB_LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private Transliterator transliterator;

    private CharacterParser() {
        // The Han-Latin transliterator is only present from Android Q, so below it the field stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transliterator = Transliterator.getInstance("Han-Latin");
        }
    }

    /**
     * synchronized so parallel first calls still make only one instance.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The pinyin of the whole text; "" for null.
     */
    public String convert(String text) {
        if (text == null) {
            return "";
        }
        // Room for about four output letters per input character, so most texts never regrow the
        // buffer.
        StringBuilder sb = new StringBuilder(text.length() * 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isChinese(c)) {
                sb.append(spell(c));
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    public String getSpelling(String text) {
        return convert(text);
    }

    public String toPinyin(String text) {
        return convert(text);
    }

    private static boolean isChinese(char c) {
        // Works on single chars, so a character outside the Basic Multilingual Plane arrives as
        // two surrogates, neither counted as Han, and both are copied unchanged.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private String spell(char c) {
        if (transliterator != null) {
            // The one shared transliterator is used by one thread at a time.
            synchronized (this) {
                // The result is decomposed and ü replaced before the marks are stripped; in the
                // other order the diaeresis would be gone and ü would come out as u.
                String latin = transliterator.transliterate(String.valueOf(c));
                // Tone marks are dropped and ü is written v, as typed on a keyboard: 吕 gives "lv".
                String plain = Normalizer.normalize(latin, Normalizer.Form.NFD)
                        .replace("u\u0308", "v").replace("U\u0308", "v")
                        .replaceAll("\\p{M}", "");
                // Spaces are removed so each character gives one unbroken syllable; Locale.US
                // keeps lower-casing the same whatever the device language.
                return plain.trim().replace(" ", "").toLowerCase(Locale.US);
            }
        }
        // Without a transliterator only the first letter is known, so the result is a single
        // letter.
        return firstLetter(c);
    }

    private static String firstLetter(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // Fewer than two bytes means the character has no two-byte GB2312 code, so it is
            // returned as it is.
            if (bytes.length < 2) {
                return String.valueOf(c);
            }
            // Each byte less 160 gives the row and the position in that row, so row 16 position 1
            // gives 1601, the first start, which maps to 'a'.
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < GB_LETTERS.length; i++) {
                // A code below the first start or at or past the last matches no range, and the
                // character itself is returned.
                if (code >= GB_LETTER_START[i] && code < GB_LETTER_START[i + 1]) {
                    return String.valueOf(GB_LETTERS[i]);
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return String.valueOf(c);
    }
}
