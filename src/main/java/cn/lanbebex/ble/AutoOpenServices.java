/*
 * Runs a Bluetooth Low Energy workflow that either reports nearby devices or finds one device by
 * address and drives a two-step exchange to open it, reporting progress through package-scoped
 * broadcasts. onCreate binds UartService and registers a local receiver; onStartCommand reads the
 * parameters and, on a worker thread, either connects directly or starts a timed scan. Scan hits
 * flow through addDevice into connectDevice, which arms an open timeout, stops scanning and
 * connects once UartService is bound. BLEStatusChangeReceiver sends the first request, and
 * mHandler answers the device's reply and reads the final status. Shared flags and two timers
 * coordinate these threads.
 */
package cn.lanbebex.ble;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoOpenServices extends Service{

	public static final String TAG = "BLE  Service";
	/**
	 * Both periods are static, so each start command overwrites them for every instance; these
	 * defaults match the fallbacks read in onStartCommand.
	 */
	private static long SCAN_PERIOD = 4000; // 4 seconds
	private static long OPEN_PERIOD = 6000; //6 seconds
	public static String START_SEARCH = "start_search";
	public static String STOP_SEARCH = "stop_search";
	public static String SC = "search" ;
	public static String SU = "success";
	public static String ER = "error";
	/**
	 * These carry the same values as the literal cases 19 and 20 in mHandler, which show a debug
	 * toast and a plain toast with the str extra.
	 */
	private static final int BLOOTH_JULI = 19;
	private static final int TOAST_MSG = 20;
	private UartService mService = null;
	private BluetoothAdapter mBtAdapter = null;
	/**
	 * Gates addDevice: a matching device is acted on only while this is true; scanLeDevice(true)
	 * sets it, and stopping the scan or connecting clears it.
	 */
	boolean isRunSearch = true;
	/**
	 * True while a connection attempt is under way; connectDevice does nothing while it is set,
	 * and both the scan start and the direct-open path reset it.
	 */
	boolean isOpen = false;
	private String mID = "";
	/**
	 * Target address as hex digits without colons, compared case-insensitively with scanned
	 * addresses.
	 */
	private String mMacCodeBLE = "";
	/**
	 * Must be one of the TYPE_ constants; any other value makes onStartCommand stop early.
	 */
	private int mUseType = 0;

	/**
	 * TYPE_OPEN_ONE scans and opens the matching device, TYPE_ONLY_SCANLE only broadcasts each
	 * scan hit, and TYPE_ONLY_OPEN connects straight to the given MAC; TYPE_OPEN_MORE is accepted
	 * and scans, but addDevice takes no action on its hits.
	 */
	public static final int TYPE_OPEN_ONE = 1;
	public static final int TYPE_OPEN_MORE = 2;
	public static final int TYPE_ONLY_SCANLE = 3;
	public static final int TYPE_ONLY_OPEN = 4;

	/**
	 * timer ends the scan after SCAN_PERIOD; timer6 reports an open timeout after OPEN_PERIOD
	 * unless a success reply cancels it.
	 */
	Timer timer = null ;
	Timer timer6 = null ;
	/**
	 * Hex key text; mHandler appends mID to it and parses the result two digits at a time.
	 */
	private String mKey;

	@Override
	public void onCreate() {
		// Binding is asynchronous: mService stays null until onServiceConnected runs, and
		// connectDevice polls for it.
		init();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(getApplication(), "Bluetooth is not available", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command replaces the target, key and timing, so a second command during a
		// run changes what the running callbacks compare and send.
		mID = intent.getStringExtra("mID");
		mMacCodeBLE = intent.getStringExtra("mMacCodeBLE");
		mKey = intent.getStringExtra("mPas");
		// The int extras widen into the long periods; absent extras fall back to 4000 and 6000 ms.
		SCAN_PERIOD = intent.getIntExtra("SearchTime", 4000);
		OPEN_PERIOD = intent.getIntExtra("OpenOutTime", 6000);
		mUseType = intent.getIntExtra("UseType", 0);
		// The empty branch means the type is valid; only the four TYPE_ values pass.
		if(mUseType == TYPE_ONLY_OPEN || mUseType == TYPE_OPEN_MORE|| mUseType == TYPE_ONLY_SCANLE|| mUseType == TYPE_OPEN_ONE){

		}else{
			MyToast.showOutToast(this, "蓝牙操作类型有误请");
			return START_NOT_STICKY;
		}
		// The adapter is read again from BluetoothManager here, replacing the one taken in
		// onCreate.
		mBtAdapter = ((BluetoothManager)getSystemService(this.BLUETOOTH_SERVICE)).getAdapter();
		final int openRssi = intent.getIntExtra("RSSI", 0);
		final String openMac = intent.getStringExtra("MAC");
		// Enabling the adapter and all the sleeps below run off the main thread, so onStartCommand
		// returns at once.
		new Thread() {
			@Override
			public void run() {
				if (!mBtAdapter.isEnabled()) {
					// enable() returns before the radio is on; the 1 s sleep gives it time before
					// the readiness polling below.
					mBtAdapter.enable();
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Cancels a scan timer left from an earlier command so it cannot end the new
					// run.
					if(timer != null){
						timer.cancel();
						timer = null ;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if(mUseType == TYPE_ONLY_OPEN ){
					// Polls up to 10 times at 500 ms, about 5 s, for the adapter to be on; if it
					// came on only after the first poll, waits another 1 s before using it. If it
					// never comes on, the loop just ends and the code goes on.
					for (int i = 0; i < 10; i++) {
						if (!mBtAdapter.isEnabled()) {
							try {
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if(i != 0){
								try{
									Thread.sleep(1000);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							break;
						}
					}
					try {
						// Closes any earlier UartService link and clears isOpen so connectDevice
						// will act on the given MAC.
						mService.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					isOpen = false ;
					connectDevice(openRssi, openMac);
				}else{
					// Every other type scans; scanLeDevice repeats the readiness polling.
					scanLeDevice(true);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * With true, starts a scan that a timer stops after SCAN_PERIOD, reporting completion for
	 * TYPE_ONLY_SCANLE and not-found otherwise; with false, stops the scan at once. Both paths
	 * close the UartService link first and broadcast the start or stop.
	 */
	private void scanLeDevice(final boolean enable) {
		// Same readiness wait as in onStartCommand; it runs on the stop path too.
		for (int i = 0; i < 10; i++) {
			if (!mBtAdapter.isEnabled()) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if(i != 0){
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			}
		}
		if (enable) {
			// The timeout fires even if a device was found; connectDevice cancels this timer so
			// that no not-found report follows a match.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					scanLeDevice(false);
					if(mUseType == TYPE_ONLY_SCANLE){
						sendBroadcastReceiverToOut(CodeMsg.Intent().SEARCH_TO_COMPLETE, SU, "搜索完成");
					}else{
						sendBroadcastReceiverToOut(CodeMsg.Intent().NOT_FIND_BLU, ER, "没有找到可用的设备，已停止搜索，请重试");
					}
				}
			}, SCAN_PERIOD);
			try {
				mService.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset so that a match found by this scan can start a connection.
			isOpen = false ;
			isRunSearch = true;
			// startLeScan and stopLeScan must get the same callback instance, which is why it is
			// held in a field.
			mBtAdapter.startLeScan(mLeScanCallback);
			sendBroadcastReceiverToOut(START_SEARCH, "开始搜索附近蓝牙");
		} else {
			try {
				mService.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isRunSearch = false;
			mBtAdapter.stopLeScan(mLeScanCallback);
			sendBroadcastReceiverToOut(STOP_SEARCH, "停止搜索附近蓝牙");
		}
	}
	/**
	 * Called for each advertisement, so the same device can arrive many times; the isOpen check in
	 * connectDevice keeps repeats from reconnecting.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback =new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			addDevice(device, rssi);
		}
	};
	private void addDevice(BluetoothDevice device, int rssi) {
		if(mUseType == TYPE_ONLY_SCANLE){
			sendBroadcastReceiverToOut(SC, device.getAddress(), rssi);
		}else if(mUseType == TYPE_OPEN_ONE){
			// A null key, code or id stops the whole scan on the first hit, since the match and
			// the later reply both need them.
			if (mKey == null || mMacCodeBLE ==null || mID==null) {
				MyLog.e(TAG, "输入的参数有空值");
				sendBroadcastReceiverToOut(CodeMsg.Intent().PT_NULL_STOP_SEARCH, ER, "输入的参数有空值,已停止搜索");
				this.scanLeDevice(false);
				return;
			}
			// With colons removed, a scanned AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and must equal
			// the code ignoring case, so aabbccddeeff also matches.
			if(isRunSearch != false && mMacCodeBLE.equalsIgnoreCase(device.getAddress().replace(":", ""))){
				connectDevice(rssi, device.getAddress());
			}
		}
	}
	private void init() {
		Intent bindIntent = new Intent(this, UartService.class);
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// LocalBroadcastManager delivers only intents sent through it in this process, so
		// UartService must send its cn.lanbebex actions locally for this receiver to see them.
		LocalBroadcastManager.getInstance(this).registerReceiver(BLEStatusChangeReceiver, makeGattUpdateIntentFilter());
	}
	private IntentFilter makeGattUpdateIntentFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);	
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_CONNECTED");
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("cn.lanbebex.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART");
		return intentFilter;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.d(TAG, "onDestroy()");
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(BLEStatusChangeReceiver);
		} catch (Exception ignore) {
			MyLog.e(TAG, ignore.toString());
		} 
		// If no scan ever ran, timer is null; the resulting exception is caught, so teardown goes
		// on.
		try {
			timer.cancel();
			timer= null ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (timer6 != null) {
				timer6.cancel();
				timer6 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		unbindService(mServiceConnection);
		// The name must equal UartService's full class name exactly for the check to find it.
		if(isServiceWork(getApplication(), "cn.lanbebex.ble.UartService")){
			mService.stopSelf();
		}
		isOpen = false ;
		mService = null;
		// Stops a scan still running at teardown, using the same callback instance.
		mBtAdapter.stopLeScan(mLeScanCallback);
	}
	/**
	 * Returns true if any of up to 40 running services has exactly that class name; an empty list
	 * gives false.
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {  
		boolean isWork = false;  
		ActivityManager myAM = (ActivityManager) mContext  
				.getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);  
		if (myList.size() <= 0) {  
			return false;  
		}  
		for (int i = 0; i < myList.size(); i++) {  
			String mName = myList.get(i).service.getClassName().toString();  
			if (mName.equals(serviceName)) {  
				isWork = true;  
				break;  
			}  
		}  
		return isWork;  
	}
	/**
	 * Lowercase hex, two digits per byte: {0x0A, 0xFF} gives 0aff; null or empty input gives null.
	 */
	public String bytesToHexString(byte[] src) {   
		StringBuilder stringBuilder = new StringBuilder("");   
		if (src == null || src.length <= 0) {   
			return null;   
		}
		for (int i = 0; i < src.length; i++) { 
			// Masking keeps negative bytes in 0 to 255, so (byte)0xFF becomes ff rather than
			// ffffffff.
			int v = src[i] & 0xFF; 
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) { 
				stringBuilder.append(0); 
			} 
			stringBuilder.append(hv); 
		}   
		return stringBuilder.toString();   
	}  
	/**
	 * All three overloads send to the same action, limited to this app's package; receivers tell
	 * them apart by TYPE and by which of the str, code, MAC and RSSI extras are present.
	 */
	private void sendBroadcastReceiverToOut(String str , String msg){
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.setPackage(getPackageName());
		intent.putExtra("TYPE", str);
		intent.putExtra("str", msg);
		MyLog.i(TAG, "发送广播："+str +"--"+msg);
		sendBroadcast(intent);
	}
	private void sendBroadcastReceiverToOut(int code , String str ,String msg){
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.setPackage(getPackageName());
		intent.putExtra("TYPE", str);
		intent.putExtra("str", msg);
		intent.putExtra("code", code);
		MyLog.i(TAG, "发送广播："+str +"--"+msg);
		sendBroadcast(intent);
	}
	private void sendBroadcastReceiverToOut(String str , String mac ,int rssi){
		Intent intent = new Intent("cn.lanbebex.blutooth.back");
		intent.setPackage(getPackageName());
		intent.putExtra("TYPE", str);
		intent.putExtra("MAC", mac);
		intent.putExtra("RSSI", rssi);
		MyLog.i(TAG, "发送广播："+str +"--"+mac+"--"+rssi);
		sendBroadcast(intent);
	}
	/**
	 * Under the lock, a set isOpen means a connection is already starting, and the call returns.
	 * Otherwise it cancels the scan timeout, arms a fresh OPEN_PERIOD timeout, stops the scan and
	 * connects from a new thread.
	 */
	private void connectDevice(final int rssi,
			final String mac) {
		synchronized (this) {
			if (isOpen == false) {
				try{
					if(timer != null){
						timer.cancel();
						timer = null ;
					}
				}catch(Exception e){
					e.printStackTrace();
				}try {
					if (timer6 != null) {
						timer6.cancel();
						timer6 = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}try {
					// Unless a success reply in mHandler cancels timer6, this stops scanning and
					// reports an open timeout after OPEN_PERIOD.
					timer6 = new Timer();
					timer6.schedule(new TimerTask() {
						@Override
						public void run() {
							scanLeDevice(false);
							sendBroadcastReceiverToOut(CodeMsg.Intent().OPEN_OUT_TIME, ER, "开门超时，请重试");
						}
					}, OPEN_PERIOD);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set before scanLeDevice(false), so repeated scan hits that arrive meanwhile are
				// ignored.
				isOpen = true;
				MyLog.v(TAG, "机器名：" + mMacCodeBLE + "  信号强度：" + rssi
						+ "   设备MAC：" + mac);
				isRunSearch = false;
				scanLeDevice(false);
				new Thread() {
					@Override
					public void run() {
						// Waits up to 10 × 200 ms = 2 s for mService to be bound, returning early
						// if a new command cleared isOpen. If mService is still null afterward,
						// connect throws and the error is only logged.
						for (int i = 0; i < 10; i++) {
							if(isOpen == false){
								MyLog.v(TAG, "停止开门操作，服务还未启动");
								return;
							}
							if (mService != null) {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						try {
							MyLog.e(TAG, "蓝牙发起连接");
							mService.connect(mac);
						} catch (Exception e) {
							e.printStackTrace();
							MyLog.e(TAG, "蓝牙连接出现错误"+mac);
						}
					}
				}.start();
			}
		}
	}
	/**
	 * Handles UartService events: services discovered triggers the first request, data available
	 * hands the reply to mHandler, and a missing UART service disconnects.
	 */
	private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			if(action.equals("cn.lanbebex.ACTION_GATT_SERVICES_DISCOVERED")){
				try{
					// Notifications are enabled before the write so the device's reply can come
					// back as ACTION_DATA_AVAILABLE; the 500 ms pause runs on the receiver's
					// thread.
					mService.setRedWritUUID();
					mService.enableNotification();
					try{
						Thread.sleep(500);
					}catch (Exception e) {
						e.printStackTrace();
					}
					MyLog.i(TAG, "发送第一句开门请求");
					// The reply to this first request is expected to be 14 bytes, handled by
					// mHandler case 241.
					mService.writeData(new byte[]{(byte)0x1D,(byte)0x1C,(byte)0x06,(byte)0x01,(byte)0x00,(byte)0x00,(byte)0xCB,(byte)0x1F});
				}catch(Exception e){
					e.printStackTrace();
					MyLog.e(TAG, "连接门禁出错");
				}
			}
			if(action.equals("cn.lanbebex.ACTION_DATA_AVAILABLE")){
				byte[] txValue = intent.getByteArrayExtra("cn.lanbebex.EXTRA_DATA");
				MyLog.i(TAG, "接收到蓝牙返回数据："+BTUtils.bytesToHexString(txValue));
				String msg = BTUtils.bytesToHexString(txValue);
				Bundle b = new Bundle();
				b.putByteArray("msg", txValue);
				Message message = new Message();
				// Replies are routed by length: 14 bytes (28 hex digits) go to case 241 and 8
				// bytes (16 hex digits) go to case 242; any other length sends what 0, which
				// mHandler ignores.
				if(msg.length() == 28){
					message.what = 241;
				}if(msg.length() == 16){
					message.what = 242;
				}
				message.setData(b);
				// mHandler was created on the main thread, so replies are processed there one at a
				// time.
				mHandler.sendMessage(message);
			}
			if (action.equals("cn.lanbebex.DEVICE_DOES_NOT_SUPPORT_UART")){
				mService.disconnect();
				MyLog.i(TAG, "蓝牙连接断开");
			}
		}
	};
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// Only here does mService become non-null; the polling loop in connectDevice waits for
			// this.
			mService = ((UartService.LocalBinder) rawBinder).getService();
			MyLog.v(TAG, "onServiceConnected mService= " + mService);
			if (!mService.initialize()) {
				MyLog.e(TAG, "Unable to initialize Bluetooth");
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService.disconnect();
		}
	};
	/**
	 * Case 241 builds the answer to the device's first reply from the key and id; case 242 reads
	 * the result byte and ends the link.
	 */
	private Handler mHandler = new Handler(){
		// CRC bytes of the last built open command
		private int[] temp;

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 20:
				MyToast.showOutToast(AutoOpenServices.this, msg.getData().getString("str"));
				break;
				case 19:
					MyToast.showDebugToast(AutoOpenServices.this, msg.getData().getString("str"));
				break;
				case 241:
					try {
						byte[] txValue = (byte[]) msg.getData().get("msg");      	
						int[] feng = new int[10];
						int fengzi = 0;
						// Bytes 4 and 5 form a big-endian 16-bit value: 0x12 and 0x34 give 0x1234
						// = 4660.
						fengzi = (txValue[4] & 0xFF) * 256 + (txValue[5] & 0xFF);
						// Key and id are joined and read as hex pairs; an odd length drops the
						// last digit, and a pair that fails to parse leaves 0 in its slot.
						String allKey = mKey + mID;
						
						int[] KZ4 = new int[allKey.length() / 2];
						MyLog.i(TAG, "allKey length:" + allKey.length());
						for (int i = 0; i < KZ4.length; i++) {
							try {
								KZ4[i] = Integer.parseInt(allKey.substring(
										i * 2, i * 2 + 2), 16);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// feng has length 10 and follows the 4-value header, so creatCRC is given
						// 14 values.
						BTUtils.decryptDat(fengzi,KZ4, feng, 10);
						int[] ah;
						int[] asked = { 29, 28, 14, 0x03 };
						ah = BTUtils.contact(asked, feng);
						// The checksum is left-padded to exactly four hex digits and split into
						// high and low bytes: 0x3F gives 3f, padded to 003f, so temp becomes
						// {0x00, 0x3F}. Longer hex strings are only logged, and temp keeps its
						// previous value.
						String sb = Integer
								.toHexString(BTUtils.creatCRC(ah, 14));
						if (sb.length() == 3) {
							sb = "0" + sb;
							temp = new int[] {
									Integer.parseInt(sb.substring(0, 2), 16),
									Integer.parseInt(sb.substring(2, 4), 16) };
						} else if (sb.length() == 4) {
							temp = new int[] {
									Integer.parseInt(sb.substring(0, 2), 16),
									Integer.parseInt(sb.substring(2, 4), 16) };
						} else if (sb.length() == 2) {
							sb = "00" + sb;
							temp = new int[] {
									Integer.parseInt(sb.substring(0, 2), 16),
									Integer.parseInt(sb.substring(2, 4), 16) };
						} else if (sb.length() == 1) {
							sb = "000" + sb;
							temp = new int[] {
									Integer.parseInt(sb.substring(0, 2), 16),
									Integer.parseInt(sb.substring(2, 4), 16) };
						} else if (sb.length() == 0) {
							sb = "0000" + sb;
							temp = new int[] {
									Integer.parseInt(sb.substring(0, 2), 16),
									Integer.parseInt(sb.substring(2, 4), 16) };
						} else {
							MyLog.e(TAG, "sb:" + sb);
						}
						// The two checksum bytes go last, and each int is narrowed to one byte for
						// the write.
						ah = BTUtils.contact(ah, temp);
						byte[] mess = new byte[ah.length];
						for (int i = 0; i < ah.length; i++) {
							mess[i] = (byte)ah[i];
						}
						mService.writeData(mess);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 242:
					String msg3 = BTUtils.bytesToHexString((byte[])msg.getData().get("msg"));
					// The result is the fifth byte (hex digits 8 and 9): 01 means opened, 03 an
					// error, and anything else a failure.
					String tag = msg3.substring(8, 10);
					if(tag.equals("01")){
						sendBroadcastReceiverToOut(CodeMsg.Intent().OPEN_BLU_SU ,SU,"蓝牙开门成功");
						try {
							if (timer6 != null) {
								// Cancelling timer6 stops the open-timeout broadcast from
								// following a success.
								timer6.cancel();
								timer6 = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(tag.equals("03")){
						sendBroadcastReceiverToOut(CodeMsg.Intent().SEND_BLU_MSG_ER ,ER,"发送蓝牙信息错误");
					}else{
						sendBroadcastReceiverToOut(CodeMsg.Intent().SEND_BLU_MSG_FL ,ER,"发送蓝牙信息失败");
					}
					// Every result, success or not, closes the UartService link.
					mService.close();
					break;
			}
		}
	};
}
