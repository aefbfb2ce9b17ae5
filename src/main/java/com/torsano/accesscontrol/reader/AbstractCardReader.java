/*
 * Base reader that holds the ReaderConfig and the ScanHost callback for its subclasses.
 * setCallback has to run before subclass code reads getCallback, as BleCardReader.dispatchNotice
 * does.
 */
package com.torsano.accesscontrol.reader;

import com.torsano.accesscontrol.reader.core.CardReader;
import com.torsano.accesscontrol.scan.BaseScanThread;
import com.torsano.accesscontrol.scan.ScanHost;
import com.torsano.accesscontrol.util.DoorRules;
import com.torsano.accesscontrol.config.DoorConfig;
import com.torsano.accesscontrol.config.ReaderConfig;

public abstract class AbstractCardReader implements CardReader {
    ReaderConfig config;
    private ScanHost callback;

    public AbstractCardReader(ReaderConfig config) {
        this.config = config;
    }

    /**
     * Resolves the door by name, then uses DoorRules.getHighLevel in reader mode 2. Otherwise it
     * returns -80 when scan mode and protocol version are both 1, which holds for any built config
     * with scan mode 1, and else DoorRules.getLowLevel.
     */
    public int checkAccess(String serialNumber, int card) {
        DoorConfig device = config.findDevice(serialNumber);
        if(config.getReaderMode() == 2) {
            return DoorRules.getHighLevel(device, card);
        } else {
            if(config.getScanMode() == 1 && config.getProtocolVersion() == 1)
                return -80;
            return DoorRules.getLowLevel(device, card);
        }
    }

    public ReaderConfig getConfig() {
        return config;
    }

    public void onProgress(BaseScanThread scanThread, int progress) {
    }

    public void setCallback(ScanHost callback) {
        this.callback = callback;
    }

    public ScanHost getCallback() {
        return callback;
    }
}
