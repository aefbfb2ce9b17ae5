/*
 * generate lays the record out big-endian in a ByteArrayOutputStream, pads it, packs it into ints
 * and runs XXTEA over them in place under key(). It then Base64-encodes the result, and open runs
 * the same steps backwards. build hands the Builder itself to the code object, so Builder changes
 * made after build still show in generate.
 */
package com.zjh.blwy.opendoorqcode;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Door QR code text for the gate readers: the user's id, the door MACs (short ids, the last 6 hex
 * digits of each), the time the code was made, how long it is valid and the daily window, in a
 * byte record encrypted with XXTEA (Corrected Block TEA) under a 128-bit key made of the device and
 * user secret keys, then Base64 text.
 *
 * Record: version (1), time limit flag (1), creation minute since the epoch (4), valid minutes
 * (2), window start and end as HHmm (2 + 2), user secret key (4), unique id length (1) and its
 * UTF-8 bytes, MAC count (1) and 3 bytes per MAC; zero-padded to a multiple of 4 bytes, at least 8.
 */
public class XXTEACAI {

    public enum TimeLimitType {
        YES, NO
    }

    private final Builder b;

    private XXTEACAI(Builder builder) {
        this.b = builder;
    }

    public static class Builder {
        private String unique = "";
        private int deviceSecretKey;
        private int userSecretKey;
        private TimeLimitType timeLimit = TimeLimitType.NO;
        private String[] macAddresses = new String[0];
        private int validMinutes;
        private byte version;
        private int windowStart;
        private int windowEnd;
        /**
         * -1 marks the time as not set, and generate then takes the current time, so any negative
         * value also means now.
         */
        private long createdMillis = -1;

        public Builder setUnique(String unique) {
            // A null unique id becomes empty text, which is written as a length byte of 0 followed
            // by no bytes.
            this.unique = unique == null ? "" : unique;
            return this;
        }

        public Builder setDeviceSecretKey(int key) {
            this.deviceSecretKey = key;
            return this;
        }

        public Builder setUserSecretKey(int key) {
            this.userSecretKey = key;
            return this;
        }

        public Builder setTimeLimit(TimeLimitType type) {
            this.timeLimit = type;
            return this;
        }

        public Builder setMacAddresses(String[] macs) {
            // A null array becomes empty, which is written as a MAC count byte of 0.
            this.macAddresses = macs == null ? new String[0] : macs;
            return this;
        }

        public Builder setValidMinutes(int minutes) {
            this.validMinutes = minutes;
            return this;
        }

        public Builder setVersion(byte version) {
            this.version = version;
            return this;
        }

        /** The daily window, as HHmm numbers (e.g. 1800, 2400). */
        public Builder setExpiryDate(int start, int end) {
            this.windowStart = start;
            this.windowEnd = end;
            return this;
        }

        /** The creation time; the current time when not set. */
        public Builder setCreatedMillis(long millis) {
            this.createdMillis = millis;
            return this;
        }

        public XXTEACAI build() {
            return new XXTEACAI(this);
        }
    }

    /** The QR code text. */
    public String generate() {
        long created = b.createdMillis >= 0 ? b.createdMillis : System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.version);
        out.write(b.timeLimit == TimeLimitType.YES ? 1 : 0);
        // Minutes rather than milliseconds, so the time fits in 4 bytes: 1,500,000,000,000 ms
        // gives 25,000,000.
        writeInt(out, (int) (created / 60000L));
        // writeShort keeps only the low 16 bits, so values above 65535 wrap; a window end of 2400
        // fits.
        writeShort(out, b.validMinutes);
        writeShort(out, b.windowStart);
        writeShort(out, b.windowEnd);
        writeInt(out, b.userSecretKey);
        byte[] unique = b.unique.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        // The length takes one byte, so an id longer than 255 bytes is cut to its first 255.
        out.write(Math.min(unique.length, 255));
        out.write(unique, 0, Math.min(unique.length, 255));
        int count = Math.min(b.macAddresses.length, 255);
        out.write(count);
        for (int i = 0; i < count; i++) {
            // Each MAC string is parsed as hex, and only its low 24 bits are written: "0A1B2C"
            // gives the bytes 0A, 1B, 2C. Non-hex text throws NumberFormatException out of
            // generate.
            int mac = Integer.parseInt(b.macAddresses[i], 16);
            out.write((mac >> 16) & 0xff);
            out.write((mac >> 8) & 0xff);
            out.write(mac & 0xff);
        }
        // Worked size: 16 fixed bytes, plus 1 + 5 for a 5-byte id, plus 1 + 6 for two MACs, makes
        // 29, which is padded to 32 bytes or 8 ints. The 8-byte floor keeps encrypt's n at 2 or
        // more.
        while (out.size() % 4 != 0 || out.size() < 8) {
            out.write(0);
        }
        int[] v = toInts(out.toByteArray());
        encrypt(v, key(b.deviceSecretKey, b.userSecretKey));
        return Base64.encodeToString(toBytes(v), Base64.NO_WRAP);
    }

    static int[] key(int deviceSecretKey, int userSecretKey) {
        // The four key words are the two secrets and their bitwise complements, so the whole key
        // depends only on those two ints.
        return new int[]{deviceSecretKey, userSecretKey, ~deviceSecretKey, ~userSecretKey};
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    /**
     * Reads big-endian ints; any trailing bytes beyond a multiple of 4 are dropped.
     */
    static int[] toInts(byte[] data) {
        ByteBuffer buf = ByteBuffer.wrap(data);
        int[] v = new int[data.length / 4];
        for (int i = 0; i < v.length; i++) {
            v[i] = buf.getInt();
        }
        return v;
    }

    static byte[] toBytes(int[] v) {
        ByteBuffer buf = ByteBuffer.allocate(v.length * 4);
        for (int x : v) {
            buf.putInt(x);
        }
        return buf.array();
    }

    private static final int DELTA = 0x9E3779B9;

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        // Mixes the neighbours y and z with the round sum and with one of the four key words,
        // chosen by (p & 3) ^ e.
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    /** XXTEA encryption of v in place (n >= 2). */
    static void encrypt(int[] v, int[] k) {
        int n = v.length;
        // Fewer words get more rounds: n = 2 gives 32 rounds, and n = 8 gives 12.
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        int y;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            // Each word is updated from its already-updated left neighbour z and its
            // not-yet-updated right neighbour y; the last word wraps round to v[0].
            for (p = 0; p < n - 1; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n - 1] += mx(sum, y, z, p, e, k);
        }
    }

    /** XXTEA decryption of v in place (n >= 2). */
    static void decrypt(int[] v, int[] k) {
        int n = v.length;
        int rounds = 6 + 52 / n;
        // Starts from the sum encrypt ended on and steps back by DELTA. DELTA is odd, so sum first
        // reaches 0 after exactly rounds steps, matching encrypt.
        int sum = rounds * DELTA;
        int y = v[0];
        int z;
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            int p;
            // Walks the words from last to first, undoing encrypt's updates in reverse order.
            for (p = n - 1; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n - 1];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
    }

    /** Decrypts a code text back to its record bytes, given the two secret keys. */
    public static byte[] open(String text, int deviceSecretKey, int userSecretKey) {
        // The returned bytes still carry generate's zero padding, and a wrong key gives unreadable
        // bytes rather than an error.
        int[] v = toInts(Base64.decode(text, Base64.NO_WRAP));
        decrypt(v, key(deviceSecretKey, userSecretKey));
        return toBytes(v);
    }
}
