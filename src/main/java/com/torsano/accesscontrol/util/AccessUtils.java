/*
 * Static helpers for the card-reader flow: buildRecord turns a reader configuration and the card
 * held by the scan state into an InitConfig record, parseCard pulls a CardData out of advertised
 * bytes, and buildPacket frames an action code for such a card. parseCard stores the device type
 * on the card with setType, and buildPacket copies card.getType() into the packet after a header
 * byte. isSpecialDevice chooses that header byte from the manufacturer string and the SDK level.
 */
package com.torsano.accesscontrol.util;

import android.bluetooth.BluetoothDevice;
import android.nfc.FormatException;
import android.os.Build;
import android.text.TextUtils;

import com.torsano.accesscontrol.config.InitConfig;
import com.torsano.accesscontrol.config.ReaderConfig;
import com.torsano.accesscontrol.reader.core.CardData;
import com.torsano.accesscontrol.scan.ScanQueue;

import java.util.Arrays;
import java.util.List;

public class AccessUtils {

    /**
     * Build a record from the reader configuration, the scanned card and the given ids
     *
     * @param config  Reader configuration
     * @param retry   Retry count
     * @param timeout Scan state holding the found card
     * @param cardSet Ids joined into the record key
     * @param endTime End time
     * @return The record
     */
    public static InitConfig buildRecord(ReaderConfig config, int retry, ScanQueue timeout, List<Long> cardSet, long endTime) {
        InitConfig r = new InitConfig();
        r.setActionType(config.getReaderMode());
        r.setScanMode(config.getScanMode());
        // The reader name is each id followed by "_", then the current time in milliseconds. For
        // ids [3, 7] at time 1000 it is "3_7_1000", and an empty id list gives just "1000".
        StringBuffer sb = new StringBuffer();
        for (Long l : cardSet) {
            sb.append(l).append("_");
        }
        sb.append(System.currentTimeMillis());
        // With no card in the scan state, the card fields of the record stay unset. The timestamp,
        // reader name and status are still filled in.
        CardData cardData = timeout.getListener();
        if (cardData != null) {
            r.setCardNumber(cardData.getDeviceNo());
            r.setCardType(cardData.getCardType());
            String cardNo = cardData.getUnitId();
            // An empty or null unit id falls back to the configuration's default device name.
            r.setCardSerial(TextUtils.isEmpty(cardNo) ? config.getDefaultDeviceName() : cardNo);
        }
        r.setTimestamp(endTime);
        r.setReaderName(sb.toString());
        // The status field carries the retry count as given.
        r.setStatus(retry);
        return r;
    }


    /**
     * Parses the card block of the advertised data; the last byte of the block must equal devType
     */
    public static CardData parseCard(BluetoothDevice dev, byte[] data, byte devType) throws FormatException {
        if (data == null || data.length == 0) {
            return null;
        }
        // The data is a run of blocks, each starting with a length byte. The loop skips the first
        // two blocks and stops on the length byte of the third. For [2, a, b, 1, c, 5, ...], d
        // goes 0 then 3 then 5, and the third block's payload starts at index 6.
        int d = 0;
        int len = data[d];
        int num = 3;
        do {
            // Bytes are signed, so a length byte above 127 reads as negative and is rejected
            // rather than used to move backwards.
            if (len < 0) {
                return null;
            }
            d += len + 1;
            // A block that would begin past the end of the data means there is no third block.
            if (d >= data.length) {
                return null;
            }
            len = data[d];
            // num goes 3, then 2, then 1, so the loop body runs exactly twice.
            if (--num <= 1) {
                break;
            }
        } while (true);
        if (len < 0) {
            return null;
        }
        byte[] cd = Arrays.copyOfRange(data, d + 1, d + len + 1);
        if (cd.length == 0) {
            return null;
        }
        // The first payload byte must be 33, otherwise the block is not a card record.
        boolean valid = cd[0] == (byte)33;
        if (!valid) {
            return null;
        }
        // The payload is read backwards from its end: the device type first, then a reserved byte,
        // then the fields for that type.
        int pos = cd.length - 1;
        byte cardDevType = cd[pos--];
        // A mismatched device type throws instead of returning null, so callers can tell a wrong
        // device from data that is merely unusable.
        if (cardDevType != devType) {
            throw new FormatException("formatError");
        }
        // This is reached with pos below 0 only for a one-byte payload, which has no room for the
        // reserved byte.
        if (pos < 0) {
            return null;
        }
        byte reserved = cd[pos--];

        CardData cardData = null;
        switch (cardDevType) {
            case 0x41: {
                // For a 9-byte payload: type at 8, reserved at 7, serial from bytes 3 to 6,
                // padding at 2, device id at 1 read unsigned, and flag at 0.
                if (cd.length < 9) {
                    return null;
                }
                String serial = String.valueOf(ByteUtils.bytesToLong(Arrays.copyOfRange(cd, pos - 3, pos + 1)));
                pos -= 4;
                byte padding = cd[pos--];
                int deviceId = cd[pos--] & 0xff;
                byte flag = cd[pos];
                cardData = new CardData(dev, deviceId, -1, serial);
                cardData.setFlag(flag);
                break;
            }
            case 0x42: {
                // For an 11-byte payload: type at 10, reserved at 9, serial from 5 to 8, padding
                // at 4, a two-byte device id at 2 to 3, a one-byte unsigned type at 1, and flag at
                // 0.
                if (cd.length < 11) {
                    return null;
                }
                String serial = String.valueOf(ByteUtils.bytesToLong(Arrays.copyOfRange(cd, pos - 3, pos + 1)));
                pos -= 4;
                byte padding = cd[pos--];
                int deviceId = (int) ByteUtils.bytesToLong(Arrays.copyOfRange(cd, pos - 1, pos + 1));
                pos -= 2;
                int type = cd[pos--] & 0xff;
                byte flag = cd[pos];
                cardData = new CardData(dev, deviceId, type, serial);
                cardData.setFlag(flag);
                break;
            }
            // This type carries no fields, so the card gets -1 for both numbers and a null serial.
            case 0x43:
                cardData = new CardData(dev, -1, -1, null);
                break;
            default:
                return null;
        }
        if (cardData != null) {
            cardData.setType(cardDevType);
        }
        return cardData;
    }

    /**
     * 判断设备是否为特殊设备（OPPO、魅族或 SDK 版本高于 23）
     *
     * @return
     */
    public static boolean isSpecialDevice() {
        // The device counts as special if either manufacturer substring matches or the SDK level
        // is above 23. The substring match is case-sensitive.
        String model = Build.MANUFACTURER;
        if (model.contains("OPPO")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return true;
        }
        if (model.contains("Meizu")) {
            return true;
        }
        return false;
    }

    /**
     * 通过卡数据和控制命令组合为完整的控制命令报文
     *
     * @param card
     * @param actionCode
     * @return
     */
    public static byte[] buildPacket(CardData card, byte[] actionCode) {
        // The packet is always 20 bytes, and unused bytes stay zero. actionCode may hold at most
        // 18 bytes, since it is copied from index 2; a longer one throws
        // ArrayIndexOutOfBoundsException.
        byte[] packet = new byte[20];
        boolean isSpecial = isSpecialDevice();
        packet[0] = isSpecial ? (byte) 0xEE : (byte) 0xAA;
        byte devType = card.getType();
        packet[1] = devType;
        for (int i = 0; i < actionCode.length; i++) {
            packet[i + 2] = actionCode[i];
        }
        return packet;
    }

    /**
     * Applies only the first manufacturer check of isSpecialDevice, without the SDK-level test.
     */
    public static boolean isOppoDevice() {
        String model = Build.MANUFACTURER;
        if (model.contains("OPPO")) {
            return true;
        }
        return false;
    }
}
