/*
 * Builds a door row as the stub server stores it, takes the key text DoorEndpoints.keyOf serves
 * for that row, and reads it through the SDK's makeVirtualKey. The tests check the key's fields
 * and validity. They then use the key to build open data and to parse a lock reply sealed with
 * AES-ECB under the key's dataPassword.
 */
package com.dalretec.miaodou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretec.miaodou.sdk.common.util.AesEcbEncryptor;
import com.dalretec.miaodou.sdk.core.a.PacketBuilder;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.DoorEndpoints;

/**
 * The Miaodou raw key the stand-in serves, as the SDK reads it, and the lock's answer it accepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiaodouKeyAgentTest {

    /**
     * Only valid_days varies; the other door fields are fixed, so the key's server_id,
     * dataPassword and address can be checked against them.
     */
    private static String servedKey(int validDays) {
        JsonObject door = new JsonParser().parse("{\"village_id\":1,\"device_type\":1,\"key_name\":\"1栋大堂门\","
                + "\"serial\":\"00000123\",\"ssid\":\"MD_LOCK_0123\",\"server_id\":\"SN20160301\","
                + "\"password\":\"a148faa8d76b100a\",\"mac\":\"C0A1B2C3D4E5\",\"pid\":\"MD-BLZXC-01\",\"valid_days\":"
                + validDays + "}").getAsJsonObject();
        return DoorEndpoints.keyOf(door).get("key_id").getAsString();
    }

    @Test
    public void servedKeyReadsAsAValidNrfKeyWithItsSecrets() {
        MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(RuntimeEnvironment.getApplication(), "10001", "1栋大堂门", "", servedKey(30));
        assertFalse(key.invalid);
        assertEquals(4, key.type);
        assertEquals("SN20160301", key.server_id);
        assertEquals("a148faa8d76b100a", key.dataPassword);
        assertEquals("C0A1B2C3D4E5", key.address);
        assertTrue(key.id2.startsWith("0000007B"));
    }

    @Test
    public void keyPastItsLastDayIsInvalid() {
        // A valid_days of -2 puts the key's last day in the past, so the key is marked invalid.
        MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(RuntimeEnvironment.getApplication(), "10001", "1栋大堂门", "", servedKey(-2));
        assertTrue(key.invalid);
    }

    @Test
    public void openDataIsWholeBlocksAndTheLocksOpenedAnswerParsesAsZero() throws Exception {
        MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(RuntimeEnvironment.getApplication(), "10001", "1栋大堂门", "", servedKey(30));
        byte[] data = MDKeyProtocol.getInstance().buildOpenDoorData(key, "000000", System.currentTimeMillis());
        // Open data must be a non-empty whole number of 16-byte blocks.
        assertTrue(data.length > 0 && data.length % 16 == 0);

        // the lock answers 2 header bytes, the status sealed with the key's data password, and tail "00"
        byte[] status = new byte[16];
        // The status block is '0' followed by fifteen zero bytes, exactly one 16-byte block.
        status[0] = '0';
        byte[] sealed = AesEcbEncryptor.encryptEcb(key.dataPassword, status);
        // The packet is 20 bytes: header bytes 0 and 1 left zero, the sealed block at 2 to 17, and
        // the tail at 18 and 19.
        byte[] packet = new byte[20];
        System.arraycopy(sealed, 0, packet, 2, 16);
        packet[18] = '0';
        packet[19] = '0';
        assertEquals("00", PacketBuilder.extractCode(packet));
        // appendPacket is given null as the earlier data plus this packet. The result must parse
        // to "0", and needDisconnect must be true afterwards.
        assertEquals("0", MDKeyProtocol.getInstance().parseResponse(PacketBuilder.appendPacket(null, packet), key));
        assertTrue(MDKeyProtocol.getInstance().needDisconnect());

        // an answer sealed with another password is not read as opened
        byte[] wrong = AesEcbEncryptor.encryptEcb("another-password", status);
        // Sealed under another key, the block decrypts to other bytes, so the status must be
        // anything but "0".
        assertFalse("0".equals(MDKeyProtocol.getInstance().parseResponse(wrong, key)));
    }
}
