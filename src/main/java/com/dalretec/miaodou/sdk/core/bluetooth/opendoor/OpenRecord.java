/*
 * Holds one open-door attempt as string fields with numeric defaults and turns them into a
 * semicolon-separated line.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

/**
 * 记录开门的关键信息
 */
public class OpenRecord {

	private long eventType;

	private String deviceName = "";
	private String deviceMac = "";
	private String status = "0";
	private String count = String.valueOf(0);
	private String duration = String.valueOf(0);
	private String userId = "";
	private String command = "0";
	private String retries = String.valueOf(0);
	private String token = "";
	private String code = "0";
	private String extra1 = String.valueOf(0);
	private String extra2 = String.valueOf(0);
	private String remark = String.valueOf(0);// 备注
	
	/**
	 * Taken from System.nanoTime, so it only measures elapsed time against another nanoTime
	 * reading, not wall-clock time.
	 */
	private long createdNanos;

	public long getCreatedNanos() {
		return createdNanos;
	}

	public OpenRecord() {
		createdNanos=System.nanoTime();
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}


	// 各字段以分号分隔
	public String toString() {
		// Every field, including the last, is followed by a semicolon, so a fresh record gives
		// "0;;;0;0;0;;0;0;;0;0;0;0;".
		return eventType + ";" + deviceName + ";" + deviceMac + ";" + status
				+ ";" + count + ";" + duration + ";" + userId + ";" + command
				+ ";" + retries + ";" + token + ";" + code + ";" + extra1 + ";"
				+ extra2  + ";" + remark + ";";
	}

}
