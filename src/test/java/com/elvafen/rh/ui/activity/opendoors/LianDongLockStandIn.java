/*
 * LianDongLockStandIn answers the Bluetooth frames a phone writes to one lock's MAC. Each
 * connection gets its own Session holding the challenge seed. A session checks every frame's head,
 * length byte and CRC before acting, and accepts an open command only after it has issued a
 * challenge. Successful and refused opens are counted on the lock across all sessions, so a test
 * can read them afterwards.
 */
package com.elvafen.rh.ui.activity.opendoors;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Random;
import java.util.function.Consumer;

import cn.lanbebex.ble.BTUtils;

/**
 * Stands in for a LianDong Bluetooth lock of one door, over LockStandIn's Bluetooth plumbing (the
 * UART service at the lock's MAC). Frames are 1D 1C, the frame's length before its CRC, a command,
 * its data and the CRC-16 of what comes before (BTUtils.creatCRC, high byte first). The phone says
 * hello (01); the lock answers a challenge (02) with a random 16-bit seed; the phone sends the
 * open command (03): the key's Bluetooth password (4 bytes) and key id (6 bytes) ciphered with
 * that seed (BTUtils.decryptDat). The lock works out the same from its own password and key id and
 * answers its status (04): 01 opened, 02 refused, 03 a frame it cannot read.
 */
public final class LianDongLockStandIn {

    private final String mac;
    private final String password;
    private final String keyId;
    /**
     * One generator serves every session of this lock.
     */
    private final Random random = new Random();
    private int opened;
    private int refused;

    public LianDongLockStandIn(String mac, String password, String keyId) {
        this.mac = mac;
        this.password = password;
        this.keyId = keyId;
    }

    /** The lock of a door as the stand-in server keeps it (door_keys: mac, bt_password, key_code). */
    public static LianDongLockStandIn of(JsonObject door) {
        return new LianDongLockStandIn(door.get("mac").getAsString(), door.get("bt_password").getAsString(),
                door.get("key_code").getAsString());
    }

    /** Puts the lock in the phone's reach: connections to its address come to it. */
    public LianDongLockStandIn install() {
        // Registers a factory, so each new connection to the MAC gets a new Session starting with
        // no seed.
        LockStandIn.install(mac, Session::new);
        return this;
    }

    public int opened() {
        return opened;
    }

    public int refused() {
        return refused;
    }

    /** One connection: the seed of the challenge it was given. */
    private final class Session implements LockStandIn.Link {
        /**
         * A seed of −1 means no challenge is outstanding, so an open command is not accepted.
         */
        private int seed = -1;

        @Override
        public void written(byte[] value, Consumer<byte[]> answer) {
            int[] frame = readable(value);
            // A hello frame is 8 bytes: four of head, length and command, two of data, two of CRC.
            if (frame != null && frame[3] == 0x01 && frame.length == 8) {
                seed = random.nextInt(0x10000);
                // Sends the seed as high and low byte, so seed 4660 goes out as 18, 52. The six
                // zeros pad the data to 8 bytes, making a 14-byte frame.
                answer.accept(frame(0x02, seed / 256, seed % 256, 0, 0, 0, 0, 0, 0));
            } else if (frame != null && frame[3] == 0x03 && frame.length == 16 && seed >= 0) {
                // Bytes 4 to 13 are the 10 ciphered bytes, compared against what this lock
                // computes from the same seed.
                boolean admitted = Arrays.equals(Arrays.copyOfRange(frame, 4, 14), proof(seed));
                if (admitted) {
                    opened++;
                } else {
                    refused++;
                }
                // The seed is used up, so a repeated open without a new hello gets status 03.
                seed = -1;
                answer.accept(frame(0x04, admitted ? 0x01 : 0x02, 0));
            } else {
                answer.accept(frame(0x04, 0x03, 0));
            }
        }
    }

    /** What a key of this lock sends for the seed: its password and key id ciphered with the seed. */
    private int[] proof(int seed) {
        // An 8-hex-digit password and a 12-hex-digit key id give 20 digits, parsed as 10 bytes.
        // For example, "1a" becomes 26.
        String key = password + keyId;
        int[] plain = new int[key.length() / 2];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        int[] ciphered = new int[10];
        BTUtils.decryptDat(seed, plain, ciphered, 10);
        return ciphered;
    }

    /** The frame as unsigned bytes when its head, length and CRC are right, else null. */
    private static int[] readable(byte[] value) {
        // Fewer than 6 bytes cannot hold the head, length, command and two CRC bytes.
        if (value == null || value.length < 6) {
            return null;
        }
        int[] frame = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            frame[i] = value[i] & 0xFF;
        }
        // The CRC covers every byte except the last two, which carry it high byte first.
        int crc = BTUtils.creatCRC(frame, frame.length - 2);
        // The length byte counts everything but the CRC, matching `frame`, which writes 4 +
        // data.length. An 8-byte frame therefore carries 6.
        boolean ok = frame[0] == 0x1D && frame[1] == 0x1C && frame[2] == frame.length - 2
                && frame[frame.length - 2] == crc / 256 && frame[frame.length - 1] == crc % 256;
        return ok ? frame : null;
    }

    private static byte[] frame(int command, int... data) {
        int[] head = BTUtils.contact(new int[] {0x1D, 0x1C, 4 + data.length, command}, data);
        int crc = BTUtils.creatCRC(head, head.length);
        int[] whole = BTUtils.contact(head, new int[] {crc / 256, crc % 256});
        byte[] out = new byte[whole.length];
        for (int i = 0; i < whole.length; i++) {
            // The cast keeps the low 8 bits, so values above 127 become negative bytes. `readable`
            // restores them with & 0xFF.
            out[i] = (byte) whole[i];
        }
        return out;
    }
}
