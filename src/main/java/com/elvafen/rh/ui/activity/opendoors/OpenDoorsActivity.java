/*
 * Shows the signed-in user's door keys for the current village and opens a door with the one
 * tapped, choosing the route from the key's device type and the village open mode in
 * firstMainBean. onCreate reads login info, builds the list, loads keys and sets up either the
 * MiaodouKeyAgent SDK (open type one) or BluetoothUtils (open type three); QR key types open a
 * scan dialog instead. A tap goes through openWithBluetoothCheck to openByDeviceType, and results
 * return through the MDActionListener and BluetoothBack callbacks, which clear the shared
 * MainActivity.isOpeningDoor flag, dismiss the progress dialog, save an open record and play a
 * sound on success. Chat command messages, handled between onStart and onStop, close an open QR
 * dialog when a remote open succeeds.
 */
package com.elvafen.rh.ui.activity.opendoors;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanbebex.ble.BluetoothBack;
import cn.lanbebex.ble.BluetoothUtils;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.elvafen.rh.ChatSdkHelper;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.view.ActionCallbackHolder;
import com.elvafen.rh.ui.view.dialog.ScanQrCodeDialog;
import com.elvafen.rh.ui.view.dialog.TianDingScanQrCodeDialog;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class OpenDoorsActivity extends BaseActivity implements
		BluetoothBack,
		EMEventListener,MDActionListener {
	/** 快速开门（主界面）：钥匙到达后打开本小区的蓝牙钥匙 */
	public static final String EXTRA_OPEN_BLUETOOTH = "open_bluetooth";
	/**
	 * Set from login info in onCreate; if the login info or the ID is missing, onCreate returns
	 * before the list, adapter and handler are created.
	 */
	private Long userId;
	private ListView listView;
	/**
	 * Rows shown by the adapter, always re-read from BluetoothKeyDao.queryCurrentVillage() rather
	 * than taken from the network result; null until the first load, which getCount treats as
	 * empty.
	 */
	private List<BluetoothKeyBean> keyList;
	private KeyListAdapter adapter;
	/** 连动蓝牙模块编写的类*/
	private BluetoothUtils bluetoothUtils;
	/** 连动蓝牙modle是否初始化成功*/
	private boolean bluetoothReady = false;
	/**
	 * Village open-mode data; while null, openByDeviceType can only handle QR types 2 and 4, and
	 * openQuickKey does nothing.
	 */
	private FirstMainBean firstMainBean;

	/** 打开门命中奖项对应的提示语音和保存记录*/
	private OpenDoorHelper promptHelper;

	/** 二维码开门的对话框*/
	private Dialog scanDialog;

	private OpenDoorHandler handler;

	/**
	 * Static so OpenDoorHandler can read it; holds the key a BluetoothUtils open is running for,
	 * so onOpenSU and onError(String,int) can name it in the saved record; cleared after either
	 * result.
	 */
	private static BluetoothKeyBean pendingKey; // 即将执行开门操作的key
	/**
	 * Start time of the SDK open, used only to log the elapsed time in onComplete.
	 */
	private long openStartTime;

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addMainTitle(R.drawable.icon_back, R.string.my_key,
				R.drawable.icon_fresh, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The left title button closes the screen; the right one reloads the keys.
						switch (v.getId()) {
						case R.id.title_ib_left:
							finish();
							break;
						case R.id.title_ib_right:
							refreshKeyList();
							break;

						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
		if (null == loginJsonBean) {
			return;
		}
		userId = loginJsonBean.getUserID();
		if (userId == null) {
			return;
		}

		initListView();
		initAdapters();

		refreshKeyList();
		initOpenMode();
	}

	private void initOpenMode(){
		firstMainBean = ZJHApplication.getInstance().getFirstMainBean();
		if (firstMainBean == null) {
			return;
		}
		// At most one agent is set up: open type one starts the SDK agent, type three the
		// BluetoothUtils module, and anything else is logged as QR mode with nothing set up.
		if (DoorControlHelper.getInstance().isOpenTypeOne(firstMainBean)) {
			initMiaodouAgent();
		} else if (DoorControlHelper.getInstance().isOpenTypeThree(firstMainBean)) {
			initBluetoothUtils();
		}else {//2
			Logger.logDebug(TAG, "qr_code_open");
		}
	}

	/** 连动初始化*/
	private void initBluetoothUtils(){
		if (bluetoothReady) {
			return;
		}

		// BluetoothUtils is only created on API 17 (JELLY_BEAN_MR1) and later; on older devices
		// bluetoothUtils stays null, so openByBluetooth later returns without acting.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			bluetoothUtils = new BluetoothUtils();
			bluetoothUtils.init(this, this);
			bluetoothReady = true;
			Logger.logError(TAG, "initLianDong");
		}
	}

	/** 连动取消初始化*/
	private void releaseBluetoothUtils(){
		if (null != bluetoothUtils) {
			// Release gets the same BluetoothBack given to init; clearing both fields lets a later
			// initBluetoothUtils run again.
			bluetoothUtils.release(this);
			bluetoothUtils = null;
			bluetoothReady = false;
			Logger.logError(TAG, "releaseLianDong");
		}

	}


	/** 秒兜初始化*/
	private void initMiaodouAgent(){
		// Skips setup when MainActivity has already initialised the SDK agent.
		if(MainActivity.miaodouInited){
			return;
		}
		MiaodouKeyAgent.init(this);
		MiaodouKeyAgent.registerBluetooth(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChatSdkHelper.getInstance().onInit(getApplicationContext());
		// Registered in onStart and removed in onStop, so command messages are only handled while
		// the screen is visible.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBluetoothUtils();
		if (handler != null) {
			// Drops any queued open-start message and the runnables posted by openByMiaodou, so
			// none of them run against this activity after destroy.
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.view_simple_list);
		listView.setEmptyView(findViewById(R.id.listview_empty));
	}

	private void initAdapters() {
		handler = new OpenDoorHandler(this);
		adapter = new KeyListAdapter();
		listView.setAdapter(adapter);
		promptHelper = new OpenDoorHelper(this);
	}

	private void refreshKeyList() {

		// Offline, the list is filled from the local store at once and the quick open is not
		// attempted.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.show(this, "刷新成功");
			keyList = BluetoothKeyDao.getInstance().queryCurrentVillage();
			adapter.notifyDataSetChanged();
			return;
		}
		showLoadingDialog();
		// The loading dialog shown above is dismissed in both callbacks; on success the result is
		// only checked for null and the rows are re-read from the local store, while on error the
		// cached rows are shown anyway and the quick open still runs.
		DoorDataManager.getInstance().fetchBluetoothKeys(userId, new BusinessCallback<List<BluetoothKeyBean>>() {
			@Override
			public void onSuccess(List<BluetoothKeyBean> result) {
				List<BluetoothKeyBean> keyBeans = result;
				// Stops once the activity is finishing, before touching views or starting an open.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();
				ToastUtils.show(OpenDoorsActivity.this, "刷新成功");
				if (keyBeans == null) {
					return;
				}
				keyList = BluetoothKeyDao.getInstance().queryCurrentVillage();
				adapter.notifyDataSetChanged();
				openQuickKey();
			}

			@Override
			public void onError(Request call, ResponseException ex) {
				dismissLoadingDialog();
				keyList = BluetoothKeyDao.getInstance().queryCurrentVillage();
				adapter.notifyDataSetChanged();
				ToastUtils.show(OpenDoorsActivity.this, "刷新成功");
				openQuickKey();
			}
		});
	}

	/** 快速开门：本小区开门方式的第一把蓝牙钥匙，只开一次，与列表中的开门按钮一样先查蓝牙 */
	private void openQuickKey() {
		// Runs at most once per intent: the extra is removed before any other check, so a missing
		// open mode or no matching key is not retried on refresh.
		if (!getIntent().getBooleanExtra(EXTRA_OPEN_BLUETOOTH, false)) {
			return;
		}
		getIntent().removeExtra(EXTRA_OPEN_BLUETOOTH);
		if (firstMainBean == null) {
			return;
		}
		// Picks the first key in list order whose type fits the village mode: type 1 needs open
		// type one, type 3 needs open type three; QR types 2 and 4 are never chosen here. Example:
		// rows typed [2, 3, 1] under open type three open the type 3 row.
		for (BluetoothKeyBean key : keyList) {
			if ((key.getDevice_type() == 1 && DoorControlHelper.getInstance().isOpenTypeOne(firstMainBean))
					|| (key.getDevice_type() == 3 && DoorControlHelper.getInstance().isOpenTypeThree(firstMainBean))) {
				openWithBluetoothCheck(key);
				return;
			}
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			// Only new command messages are acted on; every other chat event is ignored.
			case EventNewCMDMessage: {
				handleCmdMessage((EMMessage) event.getData());
				break;
			}
			default:
				break;
		}
	}

	private void handleCmdMessage(EMMessage message) {
		CmdMessageBody body = ((CmdMessageBody)message.getBody());
		String action = body.action;
		Logger.logDebug(TAG, String.format("透传消息：action:%s,message:%s",action,message.toString()));
		// A remote success notice closes the current QR dialog; the try also absorbs the case
		// where scanDialog was never assigned.
		if ("open_door_success_remind".equals(action)) {
			// 关闭开门对话框, 同时播放对应的提示音
			try {
				scanDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 播放通知
			try {
				// The body is JSON carried in the "message_body" attribute; a missing attribute
				// gives "", which fails to parse and is caught, so no sound plays.
				String messateBody = message.getStringAttribute("message_body", "");
				Logger.logDebug("shangfaling_new_message_remind", messateBody);
				JSONObject jsonObject = new JSONObject(messateBody);
				String doorType = jsonObject.optString("door_type");
				if ("lingling".equals(doorType) || "tianding".equals(doorType)) {
					promptHelper.playOpenSound();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void openByDeviceType(BluetoothKeyBean keyItem){
		long type = keyItem.getDevice_type();
		// Types 2 and 4 are QR and open a dialog for just this key whatever the open mode;
		// Bluetooth types 1 and 3 need firstMainBean and a matching open mode, otherwise a "no
		// available devices" toast is shown.
		if (type == 2) {
			List<BluetoothKeyBean> bluetoothKeyBeans = new ArrayList<BluetoothKeyBean>();
			bluetoothKeyBeans.add(keyItem);
			scanDialog = new ScanQrCodeDialog(OpenDoorsActivity.this, bluetoothKeyBeans);
			scanDialog.show();
		} else if (type == 4) {
			List<BluetoothKeyBean> bluetoothKeyBeans = new ArrayList<BluetoothKeyBean>();
			bluetoothKeyBeans.add(keyItem);
			scanDialog = new TianDingScanQrCodeDialog(OpenDoorsActivity.this, bluetoothKeyBeans);
			scanDialog.show();
		} else if (null == firstMainBean) {
			// 未获取到开门方式，不处理
		} else if (type == 3 && DoorControlHelper.getInstance().isOpenTypeThree(firstMainBean)) {
			// 连动蓝牙
			pendingKey = keyItem;
			mProgressUtils.showMessage(R.string.opening_wait);
			mProgressUtils.setCancelable(false);
			// The type 3 open is not started inline: this message makes OpenDoorHandler call
			// openByBluetooth(pendingKey) on a later loop pass, after the progress message is set
			// up.
			handler.sendEmptyMessage(OpenDoorHandler.WHAT_LIANDONG_START_DELAY);
		} else if (type == 1 && DoorControlHelper.getInstance().isOpenTypeOne(firstMainBean)) {
			openByMiaodou(keyItem);
		} else {
			ToastUtils.show(getApplicationContext(), R.string.no_available_devices);
			dismissSubmitDialog();
		}
	}

	/** 秒兜蓝牙开门*/
	private void openByMiaodou(final BluetoothKeyBean keyItem) {
        // MainActivity.isOpeningDoor is shared with the main screen and blocks a second SDK open;
        // it is cleared by the SDK callbacks or, failing those, by the runnable posted here 10 000
        // ms later.
        if(!MainActivity.isOpeningDoor) {
            mProgressUtils.showMessage(R.string.opening_wait);
            mProgressUtils.setCancelable(false);
            MainActivity.isOpeningDoor = true;
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    MainActivity.isOpeningDoor = false;
                }
            }, 10000);
			// key_validity is in seconds and compared in milliseconds; for example a validity of
			// 100 becomes 100 000 ms, long past, so the key is reported expired and the flag and
			// progress are reset.
			if (keyItem.getKey_validity() * 1000 < System.currentTimeMillis()) {
				ToastUtils.show(this, "钥匙已过期，请重新申请");
				MainActivity.isOpeningDoor = false;
				mProgressUtils.dismiss();
				return;
			}
			final String keyName = keyItem.getKey_name();
			final String keyId = keyItem.getKey_id();
            // The SDK call is posted to the handler; the listener is set just before each openDoor
            // so the results reach this activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
					openStartTime = System.currentTimeMillis();
                    MiaodouKeyAgent.setMDActionListener(OpenDoorsActivity.this);
                    MiaodouKeyAgent.openDoor(OpenDoorsActivity.this, String.valueOf(userId), keyName, "", keyId);
                }
            });
        }else {
            ToastUtils.show(getApplicationContext(), R.string.opening_please_wait);
        }

	}

	private void openByBluetooth(BluetoothKeyBean keyItem) {
		// Returns without acting when BluetoothUtils was not set up, that is when the open mode
		// was not type three or the API level is below 17.
		if (bluetoothUtils == null) {
			return;
		}
		pendingKey = keyItem;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Both the raw MAC from the key and the helper-formatted form go to onlyUnlocking with
			// the fixed 3000 and -70 arguments; the result arrives later in onOpenSU or
			// onError(String,int).
			String formatMacCodeBLE = DoorControlHelper.getInstance().formatMacAddress(keyItem.getMacCodeBLE());

			bluetoothUtils.onlyUnlocking(this, keyItem.getKey_id(), keyItem.getBlueToothPassword(), keyItem.getMacCodeBLE(),
					3000, -70, formatMacCodeBLE);
		} else {
			dismissSubmitDialog();
			ToastUtils.show(getApplicationContext(), R.string.your_device_not_suport);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 reloads keys on RESULT_OK; code 2, from the Bluetooth enable prompt in
		// openWithBluetoothCheck, falls to default, so no open is started from here.
		case 1:
			if (resultCode == RESULT_OK) {
				refreshKeyList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_open_doors;
	}

	@Override
	public void findAvaliableKey(MDVirtualKey arg0) {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
	}

	/** 秒兜开门成功*/
	@Override
	public void onComplete(int actionType, MDVirtualKey currentKey) {
		Logger.logDebug("miaodou_opendoor", "opendoor spend: " + (System.currentTimeMillis() - openStartTime));
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " action = " + actionType + " key id = " + currentKey.getID2());
		MainActivity.isOpeningDoor = false;
		// Only action type 1008 counts as an open; any other completed action just clears the flag
		// and dismisses the progress dialog.
		if(actionType == 1008){
			String keyName = currentKey.name;
			onOpenSuccess(keyName);
		}
		dismissSubmitDialog();
	}

	/** 秒兜开门失败*/
	@Override
	public void onError(int actionType, int errorCode, MDVirtualKey currentKey) {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " errCode : " + errorCode + " MDVirtualKey = " + currentKey);
		MainActivity.isOpeningDoor = false;
		dismissSubmitDialog();
		// Three SDK error codes get their own messages and any other code gets the generic retry
		// message; when the key is known the failure is saved with status 2 and the SDK code.
		if (errorCode == -3002){
			ToastUtils.show(this, R.string.keys_invalid);
		} else if (errorCode == -3005){
			ToastUtils.show(this, R.string.no_available_keys);
		} else if (errorCode == -2009){
			ToastUtils.show(this, R.string.no_available_devices);
		} else {
			ToastUtils.show(this, R.string.open_fail_retry);
		}
		SPUtils.getInstance().put("user_open_failed", false);
		if (currentKey != null) {
			String keyName = currentKey.name;
			promptHelper.saveOpenRecord(keyName, 2, errorCode);
		}
	}

	@Override
	public void onError(int actionType, int errorCode) {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " errCode : " + errorCode);

	}

	@Override
	public void onOpendoorGetSurpirsed(List<BigSurprise> surprises) {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + " dismiss because onOpendoorGetSurpirsed ");
		// A surprise result ends the open like a completion but skips onOpenSuccess, so no record
		// is saved and no sound plays here.
		MainActivity.isOpeningDoor = false;
		dismissSubmitDialog();
	}

	@Override
	public void scaningDevices() {
		Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
	}

	/** 打开门成功响应语音开门提示和结果窗口*/
	private void onOpenSuccess(String doorName) {
		// A null name is saved as "" in the record.
		if (doorName == null) {
			doorName = "";
		}
		// Order: result page, pending-action cancel, record with status 1 and code 0, then the
		// sound.
		promptHelper.openLotteryPage();
		ActionCallbackHolder.getInstance().notifyCancel();
		promptHelper.saveOpenRecord(doorName, 1, 0);
		promptHelper.playOpenSound();
	}

	/** 蓝牙模块扫描到设备*/
	@Override public void onSearchOneDevice(String macCode, int rssiValue) {
	}

	/** 蓝牙模块发过来的出错信息*/
	@Override
	public void onError(String macCode, int errCode) {
		Logger.logError(TAG, "onError: " + macCode + "  errCode: " + errCode);
		// Module codes map to record failure codes: 0x0084 to -2011, 0x0082 to -2009, anything
		// else to -2020; for example errCode 0x0082 is saved as -2009. The toast is the same retry
		// message in every case.
		int failureCode = -2020;
		switch (errCode) {
			case 0x0084:
				failureCode = -2011;
				break;
			case 0x0082:
				failureCode = -2009;
				break;
			default:
				break;
		}
		MainActivity.isOpeningDoor = false;
		SPUtils.getInstance().put("user_open_failed", false);
		dismissSubmitDialog();
		ToastUtils.show(getApplicationContext(), R.string.open_fail_retry);
		if(pendingKey != null) {
			promptHelper.saveOpenRecord(pendingKey.getKey_name(), 2, failureCode);
			pendingKey = null;
		}
	}

	/** 蓝牙模块发过来的扫描功能是否开启*/
	@Override public void onStartSearch(String msg) {

	}

	/** 蓝牙模块发过来的扫描功能是否结束*/
	@Override public void onStopSearch(String msg) {

	}

	/** 蓝牙模块发过来的结束信息*/
	@Override public void onOpenSU(String macCode, int errCode) {
		Logger.logError(TAG, "onOpenSU: " + macCode + "  errCode: " + errCode);

		// Only code 0x0086 counts as unlocked; any other finish code just dismisses the progress
		// dialog and keeps pendingKey.
		if (errCode == 0x0086) {// 开锁成功
			MainActivity.isOpeningDoor = false;
			// 开门成功播放音频以及保存开门记录相关
			onOpenSuccess(pendingKey.getKey_name());
			pendingKey = null;
		}
		dismissSubmitDialog();

	}

	@Override public void onDisconnect() {

	}

	/**
	 * 开门主要回调Handler
	 */
	private static final class OpenDoorHandler extends Handler {
		public static final int WHAT_LIANDONG_START_DELAY = 68;
		/**
		 * A weak reference, so queued messages do not hold a destroyed activity; once it is
		 * collected, handleMessage does nothing.
		 */
		private WeakReference<OpenDoorsActivity> activityRef;

		private OpenDoorHandler(OpenDoorsActivity activity) {
			activityRef = new WeakReference<OpenDoorsActivity>(activity);
		}
		@Override public void handleMessage(Message msg) {

			OpenDoorsActivity that = activityRef.get();
			if (that == null) {
				return;
			}
			switch (msg.what) {
				case WHAT_LIANDONG_START_DELAY:
					// Reads the static pendingKey set by openByDeviceType just before the message
					// was sent.
					that.openByBluetooth(pendingKey);
					break;
				default:
					break;
			}
		}
	}

	private class KeyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return keyList == null ? 0 : keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return keyList == null ? null : keyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new KeyViewHolder();
				convertView = LayoutInflater.from(OpenDoorsActivity.this)
						.inflate(R.layout.open_doors_listitem, null, false);
				viewHolder.doorNameView = (TextView) convertView
						.findViewById(R.id.tv_doors);
				viewHolder.expiryView = (TextView) convertView
						.findViewById(R.id.tv_expiry_date);
				viewHolder.openButton = (TextView) convertView
						.findViewById(R.id.tv_open_door);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (KeyViewHolder) convertView.getTag();
			}

			// The holder keeps the row's key, so a recycled view is rebound to the current
			// position on each call.
			viewHolder.keyBean = keyList.get(position);

			if (viewHolder.keyBean == null) {
				return convertView;
			}
			final BluetoothKeyBean keyBean = viewHolder.keyBean;
			viewHolder.doorNameView.setText(keyBean.getKey_name());
			// A null or non-positive validity shows no expiry; otherwise seconds are turned into
			// milliseconds and shown as yyyy-MM-dd.
			long validity = keyBean.getKey_validity() == null ? 0 : keyBean.getKey_validity();
			if (validity <= 0) {
				viewHolder.expiryView.setText("");
			} else {
				viewHolder.expiryView.setText("有效期："
						+ DateUtils2.format2(
						(keyBean.getKey_validity() == null ? 0
								: keyBean.getKey_validity()) * 1000,
						"yyyy-MM-dd"));
			}

			if (keyBean.getDevice_type() == 1
					|| keyBean.getDevice_type() == 3) {
				viewHolder.openButton.setText("蓝牙开门");
			} else if (keyBean.getDevice_type() == 2
					|| keyBean.getDevice_type() == 4) {
				viewHolder.openButton.setText("二维码开门");
			}
			viewHolder.openButton.setOnClickListener(new View.OnClickListener() {

				/*
				 * 设备类型（1:秒兜蓝牙，2:二维码开门，3:连动蓝牙，4:天鼎二维码）
				 */
				@Override
				public void onClick(View v) {
					// Each row's listener captures its own key bean, and binding a recycled view
					// replaces the old listener.
					openWithBluetoothCheck(keyBean);
				}
			});
			return convertView;
		}
	}

	/** A key row's open button, and the quick open from the launcher. */
	private void openWithBluetoothCheck(BluetoothKeyBean keyBean) {
		if (keyBean.getDevice_type() == 4) {
			// 无需打开蓝牙，直接扫码开门
			openByDeviceType(keyBean);
		} else {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (null != mBluetoothAdapter) {
				// 蓝牙开关已经打开 开始开门
				if (mBluetoothAdapter.isEnabled()) {
					openByDeviceType(keyBean);
				} else {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, 2);
				}
			}
		}
	}

	/**
	 * Views of one row plus the key it currently shows, stored as the row view's tag.
	 */
	public class KeyViewHolder {
		TextView doorNameView;
		TextView expiryView;
		TextView openButton;
		BluetoothKeyBean keyBean;
	}
}
