/*
 * Simulates, under Robolectric, a Bluetooth lock that the phone talks to over GATT, so tests can
 * count how many opens it allowed and refused. install sets a connection interceptor on the device
 * at the lock's address. Each connection gets a Session, which forwards GATT events to the phone's
 * own callback and hands writes to RX to a fresh Link. Command, this lock's Link, gathers the
 * written blocks, checks the whole command with admits and answers through TX. The phone must
 * switch on TX notifications before it writes, or the answer is dropped. Answers and the
 * connection event are posted to the main looper, so a test must let that looper run.
 */
package com.elvafen.rh.ui.activity.opendoors;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for a Miaodou Bluetooth lock (an NRF UART lock) of one door, through Robolectric's
 * Bluetooth shadows: at its MAC it takes the phone's GATT connection, offers the UART service (RX
 * the phone writes, TX the lock notifies once the phone turned notifications on) and reads the
 * open command written to RX in 16-byte blocks (each but the last followed by its index). The
 * command is sealed with the lock's name (its ssid reversed, as hex) and carries the key's proof
 * sealed with the lock's data password: MD5 of the lock's server id and the key's second id, then
 * that id and the key's last day (yyyyMMdd). A key made for this lock, not past its last day,
 * opens it. The lock answers 20 bytes: 2 header bytes, its status ("0" opened, "2" refused, then
 * zeros) sealed with the data password, and the tail "00". Its Bluetooth plumbing (install with a
 * Link) serves the other UART locks too (LianDongLockStandIn).
 */
public final class LockStandIn {

    /**
     * These are the UART service and its RX and TX characteristics as the phone looks them up.
     * CCCD is the descriptor the phone writes to switch TX notifications on, and Session watches
     * writes to it.
     */
    static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final String ssid;
    private final String serverId;
    private final String dataPassword;
    /**
     * These count over every connection of this lock. Each command that arrives whole adds one to
     * exactly one of the two; dropped commands add to neither.
     */
    private int opened;
    private int refused;

    public LockStandIn(String mac, String ssid, String serverId, String dataPassword) {
        this.mac = mac;
        this.ssid = ssid;
        this.serverId = serverId;
        this.dataPassword = dataPassword;
    }

    /** The lock of a door as the stand-in server keeps it (door_keys: mac, ssid, server_id, password). */
    public static LockStandIn of(JsonObject door) {
        // A missing field makes get return null and getAsString throw, so the door must carry all
        // four fields.
        return new LockStandIn(door.get("mac").getAsString(), door.get("ssid").getAsString(),
                door.get("server_id").getAsString(), door.get("password").getAsString());
    }

    /** Puts the lock in the phone's reach: connections to its address come to it. */
    public LockStandIn install() {
        // Command::new is bound to this instance, so every connection starts with an empty Command
        // whose results land in this lock's counters.
        install(mac, Command::new);
        return this;
    }

    /** What a UART lock does on one connection: reads each write to RX, answers through TX. */
    interface Link {
        /** The phone wrote value to RX; answer notifies it (once it turned TX notifications on). */
        void written(byte[] value, Consumer<byte[]> answer);
    }

    /** Puts a UART lock at mac in the phone's reach: each connection to its address gets a new link. */
    static void install(String mac, Supplier<Link> lock) {
        // Inserts a colon after every pair of characters except the last, so twelve hex digits
        // become the six colon-separated pairs that getRemoteDevice accepts.
        String address = mac.replaceAll("(..)(?!$)", "$1:");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The interceptor runs on each connection to that device, and lock.get() gives every
        // connection its own Link with its own buffer.
        shadowOf(device).setGattConnectionInterceptor(gatt -> accept(gatt, address, lock.get()));
    }

    public int opened() {
        return opened;
    }

    public int refused() {
        return refused;
    }

    /**
     * Builds the UART service on the shadow GATT and wraps the phone's callback in a Session
     * before the connection is reported. getGattCallback is read before setGattCallback replaces
     * it, so Session holds the phone's callback and not itself.
     */
    private static void accept(BluetoothGatt gatt, String address, Link lock) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(tx);
        link.addDiscoverableService(uart);
        // Lets the phone switch on notifications for TX through the shadow, which it does before
        // it writes its first block.
        link.allowCharacteristicNotification(tx);
        link.setGattCallback(new Session(link.getGattCallback(), tx, lock));
        // in reach and awake: the connection is taken as soon as the phone asks for it
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(address));
    }

    /** One connection: passes the link's events on to the phone and what it writes to the lock. */
    private static final class Session extends BluetoothGattCallback {
        /**
         * phone is the app's callback captured in accept. Every event is passed on to it after
         * Session has looked at it.
         */
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic tx;
        private final Link lock;
        /**
         * Only the latest descriptor write counts: a write to another descriptor, or any value but
         * the enable value written to CCCD, turns this off again, and answers made meanwhile are
         * lost.
         */
        private boolean notifying;

        Session(BluetoothGattCallback phone, BluetoothGattCharacteristic tx, Link lock) {
            this.phone = phone;
            this.tx = tx;
            this.lock = lock;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            notifying = CCCD.equals(descriptor.getUuid())
                    && Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (RX.equals(characteristic.getUuid())) {
                // The lock sees the value before the phone hears that the write finished. The
                // answer is posted to the main looper, so the phone gets the write confirmed below
                // first and the changed TX value after it.
                lock.written(characteristic.getValue(), packet -> {
                    if (notifying) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // tx's value is set as well, so a phone that reads the characteristic
                            // instead of the callback's array sees the same packet.
                            tx.setValue(packet);
                            phone.onCharacteristicChanged(gatt, tx, packet);
                        });
                    }
                });
            }
            // the phone hears the write went through, and writes its next block
            phone.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    /** The open command of one connection, read block by block. */
    private final class Command implements Link {
        /**
         * command holds the blocks read so far, and blocks counts them. blocks is also the index
         * the next non-final block must carry, so the two are always reset together.
         */
        private final ByteArrayOutputStream command = new ByteArrayOutputStream();
        private int blocks;

        @Override
        public void written(byte[] written, Consumer<byte[]> answer) {
            // Shorter writes are ignored without touching the partial command: they neither count
            // as a block nor drop what was gathered.
            if (written == null || written.length < 16) {
                return;
            }
            // The bytes after the first 16 are the block's index in lowercase hex without leading
            // zeros: the first block carries "0", the eleventh "a", the seventeenth "10". After a
            // mismatch the phone must start over with a block carrying "0".
            if (written.length > 16 && !Integer.toHexString(blocks).equals(new String(written, 16, written.length - 16))) {
                command.reset(); // a block out of order: the command is dropped
                blocks = 0;
                return;
            }
            // Only the first 16 bytes are kept; the index never enters the command. A write of
            // exactly 16 bytes ends the command, so a one-block command is a single 16-byte write.
            command.write(written, 0, 16);
            blocks++;
            if (written.length > 16) {
                return;
            }
            // the last block
            byte[] whole = command.toByteArray();
            command.reset();
            blocks = 0;
            // admits never throws, so a malformed command still gets an answer and is counted as
            // refused.
            String status = admits(whole) ? "0" : "2";
            if ("0".equals(status)) {
                opened++;
            } else {
                refused++;
            }
            answer.accept(answer(status));
        }
    }

    /** Whether the open command proves a key made for this lock, not past its last day. */
    private boolean admits(byte[] sealed) {
        // Worked example: a proof of 32 MD5 digits, an 8-character id2 and an 8-digit day has
        // length 48. It is sealed to 48 bytes, so end = 12 + (48 + 15) / 16 * 16 = 60 and the
        // zeros must sit at bytes 60 to 67. With a 9-character id2 the length is 49 and end is 76.
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, reversedHex(ssid), sealed);
            // random code (4), time status (6), length of the proof (2 hex digits), the proof
            // sealed, "00000000"
            String head = new String(plain, 0, 12, "ISO-8859-1");
            // This rejects the command before any parsing. The head must be four uppercase hex
            // digits, six decimal digits, then the proof length as two lowercase hex digits.
            if (!head.matches("[0-9A-F]{4}[0-9]{6}[0-9a-f]{2}")) {
                return false;
            }
            int length = Integer.parseInt(head.substring(10), 16);
            int end = 12 + (length + 15) / 16 * 16;
            if (!"00000000".equals(new String(plain, end, 8, "ISO-8859-1"))) {
                return false;
            }
            byte[] proofSealed = Arrays.copyOfRange(plain, 12, end);
            // end makes the sealed proof a whole number of AES blocks. The padding after the first
            // length characters is cut off.
            String proof = new String(aes(Cipher.DECRYPT_MODE, dataPassword, proofSealed), "ISO-8859-1").substring(0, length);
            // A length under 40 makes these substrings throw, and the catch turns that into a
            // refusal.
            String id2 = proof.substring(32, length - 8);
            String lastDay = proof.substring(length - 8);
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // Days compare as yyyyMMdd text, which orders like dates, so a key whose last day is
            // today still opens. Any exception above, including a wrong block size or plain text
            // that is too short, falls into the catch and refuses.
            return proof.substring(0, 32).equals(md5Hex(serverId + id2)) && lastDay.compareTo(today) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    private byte[] answer(String status) {
        try {
            // Only the first byte of the plain block carries the status; the other fifteen bytes
            // stay zero before sealing.
            byte[] plain = new byte[16];
            plain[0] = (byte) status.charAt(0);
            // Bytes 0 and 1 of the packet are left zero.
            byte[] packet = new byte[20];
            System.arraycopy(aes(Cipher.ENCRYPT_MODE, dataPassword, plain), 0, packet, 2, 16);
            packet[18] = '0';
            packet[19] = '0';
            return packet;
        } catch (Exception e) {
            // Sealing one 16-byte block is not expected to fail, so an error here fails the test
            // outright instead of sending no answer.
            throw new AssertionError(e);
        }
    }

    /** AES/ECB, whole blocks, keyed by the MD5 of the key text. */
    private static byte[] aes(int mode, String keyText, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // MD5 gives 16 bytes, so the key is always AES-128. With NoPadding, doFinal throws on data
        // whose length is not a multiple of 16.
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8")), "AES"));
        return cipher.doFinal(data);
    }

    private static String md5Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }

    private static String reversedHex(String text) {
        // The ssid is reversed character by character and its bytes are written as uppercase hex:
        // "ab" becomes "ba" and then "6261". aes then hashes that hex text, not the ssid itself,
        // into the key.
        return hex(new StringBuilder(text).reverse().toString().getBytes());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes from printing sign-extended, so each byte
            // gives exactly two uppercase digits.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
