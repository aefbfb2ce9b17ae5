/*
 * Groups a Bluetooth device address with the virtual key used to open it. It also keeps an ordered
 * list of OpenRecord entries, one appended per addSlot call, so the latest attempt is always
 * reachable through getLastSlot.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备与虚拟钥匙组成的开门任务
 */
public class OpenDoorPair {
	private String deviceAddress;// 蓝牙设备地址
	private MDVirtualKey virtualKey; // 用户对应的密钥
	private String createdAt;
	private List<OpenRecord> slots;// 开门记录

	public OpenDoorPair(String addr, MDVirtualKey k) {
		this.deviceAddress = addr;
		this.virtualKey = k;
		this.slots = new ArrayList<OpenRecord>();
		// 获得创建时间
		this.createdAt = System.currentTimeMillis()+"";
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * virtualKey must be non-null here, since server_ssid is read from it directly.
	 */
	public String toString() {
		return "OpenDoorPair [device="
				+ deviceAddress + ", k="
				+ virtualKey.server_ssid + "]";
	}

	public void addSlot() {
		OpenRecord s = new OpenRecord();
		slots.add(s);
	}

	/**
	 * Returns null until addSlot has been called once; after that it returns the most recently
	 * added record.
	 */
	public OpenRecord getLastSlot() {
		if (slots == null || slots.size() < 1) {
			return null;
		}

		return slots.get(slots.size() - 1);
	}

}
