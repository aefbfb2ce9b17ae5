package cn.lanbebex.ble;

/**
 * Callbacks that BluetoothBroadcastReceiver delivers from the service's result broadcasts.
 */
public interface BluetoothBack {
	
	
	/**
	 * 蓝牙开锁成功之后的回调
	 * @param msg
	 * @param code
	 */
	public void onOpenSU(String msg, int code);
	
	/**
	 * 蓝牙错误返回
	 * @param msg 错误信息
	 * @param code 定义的错误代码
	 */
	public void onError(String msg, int code);
	
	/**
	 * 蓝牙开始搜索
	 * @param msg
	 */
	public void onStartSearch(String msg);
	
	/**
	 * 蓝牙停止搜索
	 * @param msg
	 */
	public void onStopSearch(String msg);
	
	/**
	 * 搜索到某个设备
	 * @param MAC
	 * @param RSSI
	 */
	public void onSearchOneDevice(String MAC, int RSSI);
	
	
}
