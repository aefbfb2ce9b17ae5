/*
 * Builds open-door command frames and judges device replies, handing both the framing and the
 * parsing to the native JniOpenDoorProtocol.
 */
package com.talvelio.api.lling.utils;

import android.content.Context;

import com.talvelio.ddkm.protocol.CommandResult;
import com.talvelio.ddkm.protocol.JniOpenDoorProtocol;

public class DoorProtocolUtils {
	public static String getPackageName(Context context) {
		if (context != null) {
			return context.getPackageName();
		}
		return null;
	}

	public static boolean checkReply(String sn, byte[] revBytes) {

		if (revBytes == null || revBytes.length == 0) {
			return false;
		}

		// A first byte of 0x06 counts as success without native parsing; any other reply succeeds
		// only when the parsed result is 0.
		if (revBytes[0] == 0x06) {
			return true;
		}

		CommandResult cmd = JniOpenDoorProtocol.HandlerCMD(revBytes, revBytes.length);
		AppLogger.info("AppReceiver:fid=" + cmd.getFid());
		AppLogger.info("AppReceiver:result=" + cmd.getResult());
		if (cmd.getResult() == 0x00) {
			return true;
		}

		return false;
	}

	public static byte[] buildCommand(String packageName) {

		byte[] buffer = new byte[512];

		// Appending the current time in millis makes each payload differ.
		byte[] sendBytes = (packageName + System.currentTimeMillis()).getBytes();
		int rawByteSize = JniOpenDoorProtocol.BulidOpenDoorCMD(sendBytes, sendBytes.length, buffer);

		byte[] cmdBytes = null;
		// A non-positive length means the build failed; otherwise, say 40, exactly those 40 bytes
		// are copied out of the 512-byte buffer.
		if (rawByteSize <= 0)
			return null;

		cmdBytes = new byte[rawByteSize];
		System.arraycopy(buffer, 0, cmdBytes, 0, rawByteSize);

		return cmdBytes;
	}

}
