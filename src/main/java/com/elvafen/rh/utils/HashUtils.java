/*
 * Returns FileUtils.hashFileName for the given text unchanged, so both classes derive the same
 * cache name.
 */
package com.elvafen.rh.utils;

/**
 * File names for cached copies of images, the same names FileUtils gives them when saving.
 */
public class HashUtils {

    public static String hash(String text) {
        return FileUtils.hashFileName(text);
    }
}
