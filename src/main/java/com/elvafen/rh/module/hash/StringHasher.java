/*
 * A thin instance wrapper over the static HashUtils.hash: it passes the text and returns the
 * result unchanged.
 */
package com.elvafen.rh.module.hash;

import com.elvafen.rh.utils.HashUtils;

/**
 * Short names for cache entries built from long keys (HashUtils does the work).
 */
public class StringHasher {

    public String hash(String text) {
        return HashUtils.hash(text);
    }
}
