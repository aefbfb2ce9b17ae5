/*
 * Compares this object's runtime simple name with the class's source name. Any renaming makes
 * iAmProguarded return true, and so does an instance of a subclass.
 */
package com.dalretec.miaodou.sdk.common.util;

/**
 * Tells whether the SDK's classes were renamed by a shrinker: this class then no longer has its
 * own name.
 */
public class ProguardChecker {

    public boolean iAmProguarded() {
        return !"ProguardChecker".equals(getClass().getSimpleName());
    }
}
