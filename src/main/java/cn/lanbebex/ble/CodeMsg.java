/*
 * Holds package-private integer codes from 0x80 to 0x86 and one shared instance, which Intent()
 * creates on its first call and returns afterwards.
 */
package cn.lanbebex.ble;

public class CodeMsg {
	
	private static CodeMsg intent;
	
	/**
	 * 功能：发送蓝牙信息
	 */
	int SEND_BLU_MSG_ER = 0x80;
	
	/**
	 * 功能：发送蓝牙信息
	 */
	int SEND_BLU_MSG_FL = 0x81;
	
	/**
	 * 功能：未找设备退出
	 */
	int NOT_FIND_BLU = 0x82;
	
	
	int PT_NULL_STOP_SEARCH = 0x83;//终止搜索
	
	int OPEN_OUT_TIME = 0x84;
	
	int SEARCH_TO_COMPLETE = 0x85;
	
	int OPEN_BLU_SU = 0x86;
	
	public static CodeMsg Intent() {
		if (intent == null) {
			intent = new CodeMsg();
		}
		
		return intent;
	}

}
