/*
 * Buffers recent scan sightings for the reader: BLE advertisements with device, raw data and
 * signal strength, and name-only sightings. Both lists and the last-activity time are static and
 * shared by every ScanQueue instance. Listener, mode and the active flag belong to each instance.
 * Each list keeps at most 40 entries, dropping the oldest, and readers get copies from
 * ScanListCopier rather than the live lists.
 */
package com.torsano.accesscontrol.scan;

import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.util.ScanListCopier;

import java.util.LinkedList;
import java.util.List;

public class ScanQueue {

    public static class BleScanEntry implements ScanListCopier.ScanEntry {

        public BluetoothDevice device;
        public long timestamp;
        /**
         * Holds the caller's array itself, not a copy.
         */
        public byte[] rawData;
        public int rssi;
        public CardData listener;

        public BleScanEntry(BluetoothDevice device, byte[] rawData, int rssi, CardData listener) {
            this.rawData = rawData;
            this.device = device;
            this.rssi = rssi;
            // The timestamp is taken when the entry is built, not read from the scan record.
            this.timestamp = System.currentTimeMillis();
            this.listener = listener;
        }

        @Override
        public String getAddress() {
            return device.getAddress();
        }

        @Override
        public int getRssi() {
            return rssi;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String getName() {
            return device.getName();
        }

        public CardData getListener() {
            return listener;
        }

        @Override
        public String toString() {
            // Formats the entry as address, time and rssi, separated by two spaces and ending with
            // a newline.
            StringBuilder sb = new StringBuilder();
            sb.append(device.getAddress());
            sb.append("  ");
            sb.append("time:");
            sb.append(timestamp);
            sb.append("  ");
            sb.append("rssi:");
            sb.append(rssi);
            sb.append("\n");
            return sb.toString();
        }

    }

    public static class NameScanEntry implements ScanListCopier.ScanEntry {

        public long timestamp;
        public int rssi;
        public CardData listener;
        public String name;

        public NameScanEntry(String name, int rssi, CardData listener) {
            this.name = name;
            this.rssi = rssi;
            this.timestamp = System.currentTimeMillis();
            this.listener = listener;
        }

        @Override
        public String getAddress() {
            // The name serves as the address for ScanListCopier.ScanEntry callers.
            return name;
        }

        @Override
        public int getRssi() {
            return rssi;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String getName() {
            return name;
        }

        public CardData getListener() {
            return listener;
        }

    }

    private final int maxSize = 40;
    /**
     * Unlike addScanResult, writes to this list are synchronized on the list itself.
     */
    private static LinkedList<NameScanEntry> taskQueue = new LinkedList<NameScanEntry>();
    private static LinkedList<BleScanEntry> scanResults = new LinkedList<BleScanEntry>();
    private static long lastActiveTime = 0L;
    private CardData listener;
    private int mode;
    private boolean active;

    public ScanQueue setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ScanQueue setListener(CardData listener) {
        this.listener = listener;
        return this;
    }

    public ScanQueue setActive(boolean active) {
        this.active = active;
        return this;
    }

    public CardData getListener() {
        return listener;
    }

    /**
     * Returns a copy built while holding this instance's lock.
     */
    public synchronized List<BleScanEntry> copyScanResults(ScanHost scanHost) {
        return ScanListCopier.copy(scanResults);
    }

    public synchronized void addScanResult(BluetoothDevice device, byte[] rawData, int rssi, CardData listener) {
        scanResults.add(new BleScanEntry(device, rawData, rssi, listener));
        // With 40 entries held, the 41st add drops the first, keeping 40 entries in arrival order.
        if (scanResults.size() > maxSize) {
            scanResults.remove(0);
        }
    }

    public void addNameResult(String name, int rssi, CardData listener) {
        // The lock is the shared static list, so adds from all instances exclude each other, and
        // getTaskSnapshot copies under the same lock.
        synchronized (taskQueue) {
            taskQueue.add(new NameScanEntry(name, rssi, listener));
            if (taskQueue.size() > maxSize) {
                taskQueue.remove(0);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    public int getMode() {
        return mode;
    }

    public List<NameScanEntry> getTaskSnapshot() {
        synchronized (taskQueue) {
            return ScanListCopier.copy(taskQueue);
        }
    }

    public void touch() {
        // The field is static, so a touch on any instance refreshes the time that every instance
        // checks.
        lastActiveTime = System.currentTimeMillis();
    }

    public boolean isTimedOut() {
        long deltaTime = System.currentTimeMillis() - lastActiveTime;
        // Reports a timeout after more than 60000 ms without a touch. Before any touch,
        // lastActiveTime is 0, so this reports true.
        return deltaTime > 60000;
    }
}
