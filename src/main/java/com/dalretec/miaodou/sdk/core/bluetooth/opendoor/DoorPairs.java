/*
 * Holds Slot, a small value type that ties a numbered, named position to one OpenDoorPair; the
 * pair can be set only through the constructor.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

public class DoorPairs {

	
	/**
	 * 开关门操作对的一个位置
	 */
	public static class Slot {
		public int index = 0;;
		public String name = "";
		
		private OpenDoorPair pair;

		public Slot(int index, String name, OpenDoorPair pair) {
			this.index = index;
			this.name = name;
			this.pair = pair;
		}

		public String getName() {
			return name;
		}
		
		public OpenDoorPair getPair() {
			return pair;
		}

		
	}

}
