package com.dalretec.miaodou.sdk.core.protocol;

import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DataUtil;
import com.dalretec.miaodou.sdk.common.util.HashUtil;
import com.dalretec.miaodou.sdk.common.util.SdkLogger;
import com.dalretec.miaodou.sdk.core.a.PacketBuilder;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

/**
 * Protocol for unlocking door locks
 * 开锁原理类：开锁是否成功的判断，以及生成各种开锁数据。
 */
public class MDKeyProtocol {

	/**
	 * Lazily created single instance shared by all callers.
	 */
	private static MDKeyProtocol instance;
	
	/**
	 * Set only by the raw hex fallback in parseResponse; a successful native parse leaves the
	 * previous value in place.
	 */
	private boolean responseOk = false;
	
	private MDKeyProtocol() {
		
	}
	
	public boolean isResponseOk() {
		return responseOk;
	}
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static MDKeyProtocol getInstance() {
		if (instance == null) {
			instance = new MDKeyProtocol();
		}
		return instance;
	}

	/**
	 * Build instruction data for unlocking
	 * @param key Key info
	 * @param command Unlocking command
	 * @param authTime Authorization time
	 */
	public byte[] buildOpenCommand(MDVirtualKey key, String command, long authTime) {
		// The hash covers server_id followed by id2 as one string.
		String serverId = key.server_id + key.id2;
		SdkLogger.info("KeyProtocol", "key.server_id: " + key.server_id + " key.id2: " + key.id2);
		String hashedServerId = HashUtil.hash(serverId);
		String serverSsid2 = key.server_ssid;
		SdkLogger.info("KeyProtocol", "server_ssid: " + key.server_ssid);
		serverSsid2 = DataUtil.reverseAndHex(serverSsid2);
		PacketBuilder builder;
		String code = DataUtil.randomHex4();
		// Key types 3 and 0 build with the flag false; every other type passes true.
		if (key.type == 3 || key.type == 0) {
			builder = new PacketBuilder(code, serverSsid2, false);
		} else {
			builder = new PacketBuilder(code, serverSsid2, true);
		}
		byte[] packet = builder.buildPacket(hashedServerId,key.id2, key.time, key.dataPassword, command, authTime);
		return packet;
	}
	
	/**
	 * Type of the key last built or parsed; NRF and CSR locks (4, 5, 6) are disconnected after
	 * opening.
	 */
	private int lastKeyType = 0;

	/**
	 * The open-door data for the key: the open command carrying the time status ("001000" network
	 * time, "000000" local clock), authorised at the given time.
	 */
	public byte[] buildOpenDoorData(MDVirtualKey key, String timeStatus, long time) {
		lastKeyType = key.type;
		return buildOpenCommand(key, timeStatus, time);
	}

	/**
	 * The status a lock answered for the key ("0" opened), or null.
	 */
	public String parseResponse(byte[] response, MDVirtualKey key) {
		lastKeyType = key.type;
		return parseOpenResult(response, key);
	}

	public boolean needDisconnect() {
		return lastKeyType == 4 || lastKeyType == 5 || lastKeyType == 6;
	}

	/**
	 * Parse door lock data
	 * @param doorOpenData Original data
	 * @param key
	 */
	public String parseOpenResult(byte[] doorOpenData, MDVirtualKey key) {
		// Only the first character of the parsed text is kept; a blank or null result gives null.
		String string = parseResponse(doorOpenData, key.server_ssid, "1C", key.dataPassword);
		if (AppUtil.isNotBlank(string)) {
			return string.substring(0,1);
		} else {
			Log.e("KeyProtocol", "string err");
		}
		return null;
	}
	
	private byte[] parseNativeOpenData(byte[] openData, 
			int length, String serverSsid2, String code, String dataPassword) {
		return com.dalretec.miaodou.sdk.nativelib.MiaodouKeyNative.parseOpenData(openData, length, serverSsid2, code, dataPassword);
	}
	
	private String pattern0 = "30000000000000000000000000000000";
	private String pattern7 = "37000000000000000000000000000000";
	private String pattern2 = "32000000000000000000000000000000";
	
	public String parseResponse(byte[] deviceResponse, String server_ssid2,
			String code, String dataPassword) {
		if (deviceResponse == null) {
			SdkLogger.error("KeyProtocol", "target device response null");
			return null;
		}
		SdkLogger.info("KeyProtocol", "Parse data: " + AppUtil.bytesToHex(deviceResponse));
		// A non-null native result is returned as text, and the hex matching below is skipped.
		byte[] data = parseNativeOpenData(deviceResponse, deviceResponse.length, server_ssid2, code, dataPassword);
		if (data != null) {
			String str = new String(data);
			SdkLogger.debug("KeyProtocol", "NativeParseOpenData = |" + str + "|");
			return str;
		} else {
			SdkLogger.info("KeyProtocol", "parseNativeOpenData got null response");
			// fall back to matching the raw hex response
			String byteStr = AppUtil.bytesToHex(deviceResponse);
			// Needs at least two bytes; takes the second byte as two hex digits.
			String str = byteStr.substring(2,4);
			// 34 hex digits means a 17-byte response.
			if ("00".equals(str) && byteStr.length() == 34) {
				responseOk = true;
			} else {
				responseOk = false;
			}
			// Checked in this order, so a response holding several patterns yields "7" before "0"
			// before "2". Each pattern is 16 bytes: the ASCII code of the returned digit, then
			// fifteen zero bytes.
			if (byteStr.contains(pattern7)) {
				return "7";
			} else if (byteStr.contains(pattern0)) {
				return "0";
			} else if (byteStr.contains(pattern2)) {
				return "2";
			} else {
				return null;
			}
		}
	}
}
