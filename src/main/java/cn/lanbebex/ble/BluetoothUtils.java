package cn.lanbebex.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import cn.lanbebex.utils.MyToast;

public class BluetoothUtils {
	
	/**
	 * 先搜索设备再开锁
	 * @param context 上下文对象
	 * @param mID	ID接口
	 * @param psw	密码接口 会将long值按4个字节转换为十六进制字符串
	 * @param MacCodeBLE 需要开锁的MAC地址
	 * @param SearchTime 搜索时间
	 * @param OpenOutTime 扫描到设备之后，开门超时时间
	 */
	public void unlocking(Context context,String mID,long psw,String MacCodeBLE,int SearchTime, int OpenOutTime){
		
		Intent i = new Intent(context, AutoOpenServices.class);
		i.putExtra("mID", mID);
		// Splits the low 32 bits of psw into four big-endian bytes, e.g. 0x12345678 gives
		// "12345678". Larger values are cut to 8 bits per byte, and the hex string is always 8
		// characters.
		Long ms = Long.valueOf(psw / 16777216L);
		long l = psw % 16777216L;
		byte b_1 = ms.byteValue();
		byte b_2 = Long.valueOf(l / 65536L).byteValue();
		byte b_3 = Long.valueOf((l % 65536L) / 256L).byteValue();
		// For psw 0x12345678, psw % 256 is 0x78, the lowest byte.
		byte b_4 = Long.valueOf(psw % 65536L % 65536L % 256L).byteValue();
		byte[] bb  =  {b_1,b_2,b_3,b_4};
		i.putExtra("mPas", BTUtils.bytesToHexString(bb));
		i.putExtra("mMacCodeBLE", MacCodeBLE);
		i.putExtra("SearchTime", SearchTime);
		i.putExtra("OpenOutTime", OpenOutTime);
		// UseType 1 searches first and then opens; onlySearch sends 3, and the onlyUnlocking and
		// onlySendMsg methods send 4 for a device that has already been found.
		i.putExtra("UseType", 1);
		context.startService(i);
	}
	/**
	 * 此方法只能搜索，不能开启任何设备
	 * @param context
	 * @param SearchTime 搜索时间
	 */
	public void onlySearch(Context context,int SearchTime){
		
		Intent i = new Intent(context, AutoOpenServices.class);
		
		// Empty password and MAC strings are sent because only a search is done; no mID extra is
		// set.
		i.putExtra("mPas", "");
		i.putExtra("mMacCodeBLE", "");
		i.putExtra("SearchTime", SearchTime);
		i.putExtra("OpenOutTime", 6);
		i.putExtra("UseType", 3);
		context.startService(i);
	}
	
	
	/**
	 * 此开锁方法，不用进行搜索设备，直接针对已经搜索到的设备，进行操作，默认搜索时间为4
	 * @param context
	 * @param mID	ID接口
	 * @param psw	密码接口  会将long值按4个字节转换为十六进制字符串
	 * @param MacCodeBLE 需要开锁的MAC地址
	 * @param OpenOutTime 控制开锁的超时时间
	 * @param RSSI 信号强弱
	 * @param MAC 需要开锁的设备地址
	 */
	public void onlyUnlocking(Context context,String mID,long psw,String MacCodeBLE,int OpenOutTime, int RSSI, String MAC){
		Intent i = new Intent(context, AutoOpenServices.class);
		i.putExtra("mID", mID);
		Long ms = Long.valueOf(psw / 16777216L);
		long l = psw % 16777216L;
		byte b_1 = ms.byteValue();
		byte b_2 = Long.valueOf(l / 65536L).byteValue();
		byte b_3 = Long.valueOf((l % 65536L) / 256L).byteValue();
		byte b_4 = Long.valueOf(psw % 65536L % 65536L % 256L).byteValue();
		byte[] bb  =  {b_1,b_2,b_3,b_4};
		i.putExtra("mPas", BTUtils.bytesToHexString(bb));
		i.putExtra("mMacCodeBLE", MacCodeBLE);
		i.putExtra("SearchTime", 4);
		i.putExtra("OpenOutTime", OpenOutTime);
		i.putExtra("UseType", 4);
		i.putExtra("RSSI", RSSI);
		i.putExtra("MAC", MAC);
		context.startService(i);
	}
	
	
	/**
	 * 此开锁方法，不用进行搜索设备，直接针对已经搜索到的设备，进行操作，默认搜索时间为4
	 * @param context
	 * @param mID	ID接口
	 * @param psw	密码接口
	 * @param MacCodeBLE 需要开锁的MAC地址
	 * @param OpenOutTime 控制开锁的超时时间
	 * @param RSSI 信号强弱
	 * @param MAC 需要开锁的设备地址
	 */
	public void onlyUnlocking(Context context,String mID,String psw,String MacCodeBLE,int OpenOutTime, int RSSI, String MAC){
		Intent i = new Intent(context, AutoOpenServices.class);
		i.putExtra("mID", mID);
		i.putExtra("mPas",psw);
		i.putExtra("mMacCodeBLE", MacCodeBLE);
		i.putExtra("SearchTime", 4);
		i.putExtra("OpenOutTime", OpenOutTime);
		i.putExtra("UseType", 4);
		i.putExtra("RSSI", RSSI);
		i.putExtra("MAC", MAC);
		context.startService(i);
	}
	
	
	/**
	 * 此方法可以发送任意自定义消息，接收方得到之后进行自我的定义
	 * @param context 上下文对象
	 * @param msg 发送任意消息到对方，此消息必须为10位，否则只提示而不发送
	 * @param MacCodeBLE 需要开锁的MAC地址
	 * @param OpenOutTime 控制开锁的超时时间
	 * @param RSSI 信号强弱
	 * @param MAC 需要开锁的设备地址
	 */
	public void onlySendMsg(Context context,String msg,String MacCodeBLE,int OpenOutTime, int RSSI, String MAC){
		Intent i = new Intent(context, AutoOpenServices.class);
		// The message must be exactly 10 characters; otherwise the user is shown a toast and no
		// service is started.
		if(msg==null||msg.length()!=10){
			MyToast.showToasOnTh(context, "待发送信息必须为10个字节");
			return;
		}
		// The first 4 characters are sent as the password and the last 6 as the ID, each
		// hex-encoded from the platform default charset, so non-ASCII text gives more than one
		// byte per character.
		String p = msg.substring(0, 4);
		String e = msg.substring(4, 10);
		i.putExtra("mID", BTUtils.bytesToHexString(e.getBytes()));
		i.putExtra("mPas", BTUtils.bytesToHexString(p.getBytes()));
		i.putExtra("mMacCodeBLE", MacCodeBLE);
		i.putExtra("SearchTime", 4);
		i.putExtra("OpenOutTime", OpenOutTime);
		i.putExtra("UseType", 4);
		i.putExtra("RSSI", RSSI);
		i.putExtra("MAC", MAC);
		context.startService(i);
	}
	
	
	/**
	 * 先搜索设备再开锁
	 * @param context 上下文对象
	 * @param mID	ID接口
	 * @param psw	密码接口
	 * @param MacCodeBLE 需要开锁的MAC地址
	 * @param SearchTime 搜索时间
	 * @param OpenOutTime 扫描到设备之后，开门超时时间
	 */
	public void unlocking(Context context,String mID,String psw,String MacCodeBLE,int SearchTime, int OpenOutTime){
		
		Intent i = new Intent(context, AutoOpenServices.class);
		
		i.putExtra("mID", mID);
		i.putExtra("mPas", psw);
		i.putExtra("mMacCodeBLE", MacCodeBLE);
		i.putExtra("SearchTime", SearchTime);
		i.putExtra("OpenOutTime", OpenOutTime);
		i.putExtra("UseType", 1);
		context.startService(i);
	}
	
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * 初始化方法，注册广播，结果通过回调返回
	 * @param context 上下文对象
	 * @param bluetoothBack 回调对象
	 */
	public void init(final Context context,final BluetoothBack bluetoothBack){
		// The receiver wraps bluetoothBack and forwards each callback unchanged.
		mBroadcastReceiver = new BluetoothBroadcastReceiver(new BluetoothBack() {
			
			@Override
			public void onSearchOneDevice(String MAC, int RSSI) {
				bluetoothBack.onSearchOneDevice(MAC,RSSI);
				
			}
			
			@Override
			public void onStopSearch(String msg) {
				bluetoothBack.onStopSearch(msg);
			}
			
			@Override
			public void onStartSearch(String msg) {
				bluetoothBack.onStartSearch(msg);
				
			}
			
			@Override
			public void onOpenSU(String msg, int code) {
				bluetoothBack.onOpenSU(msg, code);
			}

			@Override
			public void onError(String type, int errorCode) {
				bluetoothBack.onError(type,errorCode);
			}
		});
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lanbebex.blutooth.back");
		
		// From Android 13 a dynamically registered receiver must state whether it is exported;
		// NOT_EXPORTED accepts broadcasts only from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	
	/**
	 * 注销广播
	 * @param context 上下文对象
	 */
	public void release(Context context){
		// release before init is a no-op, but calling release twice throws, because the field is
		// not cleared after unregistering.
		if (mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
        }
	}
	
}
