// Stand-in for the door vendor's native protocol library (com.talvelio.ddkm.protocol, JNI), in
// plain Java with no native code. Frames: STX(0x02), payload length (2 bytes, big endian),
// payload, XOR of the payload, ETX(0x03). A door's reply frame: STX, frame id, result, XOR of the
// two, ETX.
package com.talvelio.ddkm.protocol;

public class JniOpenDoorProtocol {

    /** Writes the open-door frame for data[0..len) into out; returns its size, or -1 if out is too small. */
    public static int BulidOpenDoorCMD(byte[] data, int len, byte[] out) {
        int size = len + 5;
        if (data == null || len < 0 || len > data.length || len > 0xFFFF || out == null || out.length < size) {
            return -1;
        }
        byte xor = 0;
        out[0] = 0x02;
        out[1] = (byte) (len >> 8);
        out[2] = (byte) len;
        for (int i = 0; i < len; i++) {
            out[3 + i] = data[i];
            xor ^= data[i];
        }
        out[3 + len] = xor;
        out[4 + len] = 0x03;
        return size;
    }

    /** Decodes a reply frame; a malformed one gives frame id -1 and result -1. */
    public static CommandResult HandlerCMD(byte[] reply, int len) {
        if (reply == null || len < 5 || len > reply.length || reply[0] != 0x02 || reply[4] != 0x03
                || (byte) (reply[1] ^ reply[2]) != reply[3]) {
            return new CommandResult(-1, -1);
        }
        return new CommandResult(reply[1] & 0xFF, reply[2] & 0xFF);
    }
}
