/*
 * Static helpers for virtual keys: four-digit random hex codes from one shared SecureRandom, a
 * day-level expiry check, a database key fetched from the native library, and id padding lengths.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DateFormats;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.security.SecureRandom;
import java.util.Date;

public class MDNativeKeyUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String randomCode() {
		// nextInt(65535) yields 0 to 65534, and %04X pads it to four uppercase hex digits, so 255
		// becomes "00FF".
		int result = RANDOM.nextInt(65535);
		String hex = String.format("%04X", result);
		return hex;
	}

	public static boolean isKeyExpired(MDVirtualKey key) {
		String now = DateFormats.formatDate(new Date(System.currentTimeMillis()), DateFormats.compactMinuteFormat);
		// Only the first eight characters of the formatted current time and of key.time are
		// compared, as longs, so both must be digits; the key is expired only when now is strictly
		// greater.
		String str = now.substring(0, 8);
		String time = key.time;
		if (key != null && key.time.length() > 8) {
			time = key.time.substring(0, 8);
		}
		if (AppUtil.isNotBlank(key.time)) {
			long now2 = Long.parseLong(str);
			long time2 = Long.parseLong(time);
			if (now2 > time2) {
				return true;
			}
		}
		return false;
	}
	
	public static int getDbKey(String keyId) {
		return (int)getNativeDBKey(keyId);
	}
	private static char getNativeDBKey(String keyId) {
		return com.dalretec.miaodou.sdk.nativelib.MiaodouKeyNative.dbKey(keyId);
	}

	/**
	 * How many zeros pad a key id to the database key: up to the next multiple of 16 characters.
	 */
	public static int getKeyLength(String keyId) {
		// For a 20-character id, 20 % 16 = 4 and 16 - 4 = 12; for a 16-character id the outer % 16
		// turns 16 into 0.
		return (16 - keyId.length() % 16) % 16;
	}

	/**
	 * A new random key text of 16 hex digits.
	 */
	public static String generateKey() {
		return randomCode() + randomCode() + randomCode() + randomCode();
	}
}
