/*
 * Pins CryptoUtils.encrypt to a lower-case hexadecimal MD5 digest of the UTF-8 bytes, with encode
 * giving the same result and a null password giving null instead of throwing.
 */
package com.elvafen.rh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoUtilsTest {

    @Test
    public void passwordIsSentAsLowerCaseMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CryptoUtils.encrypt("123456"));
        // Non-ASCII passwords are digested as UTF-8.
        assertEquals("a8105204604a0b11e916f3879aae3b0b", CryptoUtils.encrypt("密码"));
        assertEquals(CryptoUtils.encrypt("abc"), CryptoUtils.encode("abc"));
        assertNull(CryptoUtils.encrypt(null));
    }
}
