/*
 * Holds frame byte arrays in a list owned by the session; clear empties it under the instance
 * lock.
 */
package com.elvafen.rh.ui.activity.opendoors;

import java.util.ArrayList;
import java.util.List;

/**
 * One face-detection session: the frames captured for a single enrollment attempt; clear() drops
 * them so the memory is released.
 */
public class DetectionSession {
    private final List<byte[]> frames = new ArrayList<>();

    public synchronized void clear() {
        frames.clear();
    }
}
