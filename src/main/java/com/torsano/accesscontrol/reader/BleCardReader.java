/*
 * Turns Bluetooth scan results into CardData, reports records and progress, and checks per-card
 * permissions. readCard picks candidate doors by name prefix, then splits the name into a serial
 * and a trailing three-digit card. When the name carries no serial, the default door's name is
 * used. Notices go out through the callback's scan queue listener.
 */
package com.torsano.accesscontrol.reader;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.text.TextUtils;

import com.torsano.accesscontrol.AccessServiceLauncher;
import com.torsano.accesscontrol.callback.Notice;
import com.torsano.accesscontrol.config.DefaultReaderConfig;
import com.torsano.accesscontrol.config.DoorConfig;
import com.torsano.accesscontrol.config.InitConfig;
import com.torsano.accesscontrol.config.PermissionConfig;
import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.scan.BaseScanThread;
import com.torsano.accesscontrol.scan.ScanQueue;
import com.torsano.accesscontrol.util.AccessUtils;
import com.torsano.accesscontrol.util.ByteUtils;
import com.torsano.accesscontrol.util.DoorRecordManager;

import java.util.HashMap;
import java.util.List;

public class BleCardReader extends AbstractCardReader {
    private DefaultReaderConfig defaultConfig;
    /**
     * Once either distance notice has gone out this stays true, since nothing here clears it, so
     * neither is sent again by this reader.
     */
    private boolean noticeSent = false;

    public BleCardReader(DefaultReaderConfig config) {
        super(config);
        this.defaultConfig = config;
    }

    /**
     * Mode 1 path. When no serial remains after the prefix and the card digits, the name must
     * start with the default door's serial number and that door's device name becomes the serial;
     * otherwise the door is rejected.
     */
    private CardData parseCardForDevice(String bleName, DoorConfig d, Object SPA, DoorConfig defDevice) {
        if (bleName == null) {
            return null;
        }
        CardData cardData =
                parseCard(bleName, d.getSerialNumber(), SPA);
        if (cardData != null && TextUtils.isEmpty(cardData.getSerial())) {
            if (!bleName.startsWith(defDevice.getSerialNumber())) {
                return null;
            } else {
                cardData.setSerial(defDevice.getDeviceName());
            }
        }
        return cardData;
    }

    // 名称格式：前缀 + 序列号 + 可选的三位卡号
    private CardData parseCard(String bleName, String pre, Object SPA) {
        if (pre == null) {
            pre = "";
        }
        int bleNameLen = bleName.length();
        if (!bleName.startsWith(pre)) {
            return null;
        }
        int index = pre.length();
        int card = -1, clen = 0;
        // The last three characters come from the whole name and can overlap the prefix; a name of
        // three characters or fewer has no card part.
        String suffix = bleName.length() > 3 ? bleName.substring(bleNameLen - 3, bleNameLen) : null;
        if (suffix != null && TextUtils.isDigitsOnly(suffix)) {
            card = Integer.parseInt(suffix);
            clen = suffix.length();
        }
        // With prefix ABC: ABC1234005 gives card 5 and serial 1234; ABC1234 gives card 234 and
        // serial 1; ABC005 gives card 5 and a null serial. Without a digit suffix the card stays
        // -1.
        String sn = index + clen < bleNameLen ? bleName.substring(index, bleNameLen - clen) : null;
        return new CardData(SPA, card, -1, sn);
    }

    private CardData parseCardByBleName(String bleName, DoorConfig d, Object SPA, DoorConfig defDevice) {
        CardData cardData =
                parseCard(bleName, d.getBleNamePrefix(), SPA);
        if (cardData != null && TextUtils.isEmpty(cardData.getSerial())) {
            if (!bleName.startsWith(defDevice.getBleNamePrefix())) {
                return null;
            } else {
                cardData.setSerial(defDevice.getDeviceName());
            }

        }
        return cardData;
    }

    @Override
    public CardData readCard(Object... params) {
        // In mode 1 params[0] is the scanned name itself, so CardData receives that string. In
        // mode 2 it is the BluetoothDevice, and params[1] holds the scan record.
        Object SPA = params[0];
        List<DoorConfig> found = null;
        int mode = defaultConfig.getReaderMode();
        String name = null;
        switch(mode) {
            case 1:
                name = (String)params[0];
                found = config.findDevicesBySerialNumber(name);
                break;
            case 2:
                byte[] scanRecord = (byte[]) params[1];
                BluetoothDevice SPAT = (BluetoothDevice) SPA;
                try {
                    // Scan-record data takes priority; a FormatException ends the read with null
                    // without trying the name.
                    CardData cardData = AccessUtils.parseCard(SPAT, scanRecord, (byte) 65);
                    if(cardData != null) return cardData;
                } catch (FormatException e) {
                    e.printStackTrace();
                    return null;
                }
                name = SPAT.getName();
                found = config.findDevicesByBleNamePrefix(name);
                break;
        }
        if (found.isEmpty()) {
            return null;
        }
        // The default door supplies the serial for names that carry none.
        DoorConfig defDevice = config.findDevice(null);
        for (DoorConfig d : found) {
            CardData cardData;
            if(mode == 2) {
                cardData =
                        parseCardByBleName(name, d, SPA, defDevice);
            } else {
                cardData =
                        parseCardForDevice(name, d, SPA, defDevice);
            }
            if (cardData != null) {
                return cardData;
            }
        }
        return null;
    }

    @Override
    public void reportRecords(Context context, int action, ScanQueue scanQueue, List<Long> track, long cardNumber) {
        InitConfig item = AccessUtils.buildRecord(config, action, scanQueue, track, cardNumber);
        AccessServiceLauncher.getInstance(context).uploadDoorRecord(1, item);
    }

    @Override
    public void dispatchNotice(Context context, Notice notice) {
        // Any notice other than the two distance notices is sent on every call.
        if (notice != Notice.PLEASE_RETRY_AFTER_NEAR_THE_DOOR && notice != Notice.BE_TOO_FAR_AWAY) {
            Notice errorNotice = Notice.BLE_ERROR;
        } else {
            if(noticeSent) return;
            noticeSent = true;
        }
        DoorRecordManager.sendNotice(notice, getCallback().getScanQueue().getListener(), config);
    }

    @Override
    public void onProgress(BaseScanThread scanThread, int progress) {
        super.onProgress(scanThread, progress);
        Context context = scanThread.getContext();
        // setPackage limits delivery of the broadcast to this app's own package.
        Intent intent = new Intent("com.torsano.accesscontrol.action.PROGRESS_CHANGED");
        InitConfig initConfig = new InitConfig();
        initConfig.setProgress(progress);
        initConfig.setActionType(1);
        initConfig.setScanMode(config.getScanMode());
        CardData cardDataListener = scanThread.getScanQueue().getListener();
        if(cardDataListener != null) {
            initConfig.setCardNumber(cardDataListener.getCardNumber());
            initConfig.setCardSerial(cardDataListener.getSerial());
        } else {
            initConfig.setCardNumber(-1);
        }
        // With no serial from the listener, the default device name fills in, which is the pin
        // whenever the pin is non-empty.
        if(TextUtils.isEmpty(initConfig.getCardSerial())) {
            initConfig.setCardSerial(config.getDefaultDeviceName());
        }
        intent.putExtra("init_config", initConfig);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public boolean hasPermission(String name, int card) {
        // No name and no card means nothing to check. An empty name with a card still resolves the
        // default door.
        if(TextUtils.isEmpty(name) && card < 0 ) return true;
        PermissionConfig device = (PermissionConfig) config.findDevice(name);
        if (device == null) return false;
        if(card >= 0) {
            String permissionBits = device.getPermissionBits();
            // 每张卡在十六进制权限位图中占一位
            int bitIndex = (card & 0xff) - 1;
            if (bitIndex < 0 || permissionBits == null) {
                return false;
            }
            int byteIdx = bitIndex / 8;
            int bits = bitIndex % 8;
            // Both hex digits for the byte must be present, otherwise the card is refused.
            if ((byteIdx + 1) * 2 > permissionBits.length()) {
                return false;
            }
            String perStr = permissionBits.substring(byteIdx * 2, (byteIdx + 1) * 2);
            byte perMoby = ByteUtils.hexToBytes(perStr)[0];
            // Bits run from the most significant end of each byte.
            int m = 0x80 >> bits;
            if ((perMoby & m) <= 0) {
                return false;
            }

            HashMap<Integer, Long> expireTimes = device.getExpireTimes();
            if(expireTimes == null) return true;
            // Expiry is looked up by the full card number; a missing entry means no expiry.
            Long endTime = expireTimes.get(card);
            if (endTime != null && endTime < System.currentTimeMillis()) {
                return false;
            }
        }
        return true;
    }
}
