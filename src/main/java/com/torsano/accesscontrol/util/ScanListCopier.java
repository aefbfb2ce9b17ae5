/*
 * Snapshots a shared scan list and defines the fields a scan entry exposes.
 */
package com.torsano.accesscontrol.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies scan lists so callers can read them while the scanner keeps adding entries.
 */
public class ScanListCopier {

    /**
     * One scan result: who was seen, how strongly and when.
     */
    public interface ScanEntry {
        String getAddress();

        int getRssi();

        long getTimestamp();

        String getName();
    }

    public static <T extends ScanEntry> List<T> copy(List<T> list) {
        // Holds the list's own lock, so the copy is consistent only if writers lock the same list.
        // The copy is shallow and shares its entries.
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }
}
