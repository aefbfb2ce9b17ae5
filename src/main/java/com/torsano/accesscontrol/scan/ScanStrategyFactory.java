/*
 * Supplies one scan strategy, a BluetoothAdapter LE scan. The attached host's reader turns each
 * advertisement into a card, and every card goes onto the host's scan queue with its RSSI and raw
 * record. A card that hasPermission accepts becomes the queue's listener; the host then records a
 * timestamp and receives message 1. scan, stop and release lock the strategy, and release disables
 * it for good.
 */
package com.torsano.accesscontrol.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.AbstractCardReader;
import com.torsano.accesscontrol.reader.core.CardData;

/**
 * Builds the scan strategy for a reader config: a BLE scan whose results are read into cards by
 * the host's reader; a card the reader grants is put on the scan queue.
 */
public class ScanStrategyFactory {

    /**
     * Always returns a new BLE scan built from the config alone.
     */
    public static ScanStrategy create(ReaderConfig config, Object params, ScanHost host) {
        return new BleLeScan(config);
    }

    private static class BleLeScan implements LeScanStrategy, BluetoothAdapter.LeScanCallback {
        private final ReaderConfig config;
        private ScanHost host;
        private boolean scanning;
        private boolean released;

        BleLeScan(ReaderConfig config) {
            this.config = config;
        }

        @Override
        public void attach(ScanHost host) {
            this.host = host;
        }

        @Override
        public synchronized void scan() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Returns without action when released, already scanning, or when Bluetooth is missing
            // or off, so repeated calls start at most one scan.
            if (released || scanning || adapter == null || !adapter.isEnabled()) {
                return;
            }
            // scanning mirrors what startLeScan returns, so a refused start leaves it false and a
            // later scan call can retry.
            scanning = adapter.startLeScan(this);
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Copied to a local because release can clear host from another thread between the
            // checks.
            ScanHost h = host;
            if (h == null) {
                return;
            }
            AbstractCardReader reader = h.getNoticeSender();
            if (reader == null) {
                return;
            }
            // Reader mode 2 parses the raw advertisement; every other mode reads the card from the
            // device name alone.
            CardData card = config.getReaderMode() == 2
                    ? reader.readCard(device, scanRecord)
                    : reader.readCard(device.getName());
            if (card == null) {
                return;
            }
            ScanQueue queue = h.getScanQueue();
            // Every recognised card is recorded here, whether or not it is granted.
            queue.addScanResult(device, scanRecord, rssi, card);
            if (reader.hasPermission(card.getSerial(), card.getCardNumber())) {
                queue.setListener(card);
                queue.touch();
                h.recordTimestamp();
                h.sendMessage(1);
            }
        }

        @Override
        public boolean isDone() {
            // Never reports itself done; the scan runs until stop or release.
            return false;
        }

        @Override
        public synchronized void stop() {
            if (scanning) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    adapter.stopLeScan(this);
                }
                scanning = false;
            }
        }

        @Override
        public synchronized void release() {
            // Stops first so the adapter callback is removed before host is cleared; any late
            // callback then returns at the host check.
            stop();
            released = true;
            host = null;
        }
    }
}
