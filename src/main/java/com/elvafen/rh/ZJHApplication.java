/*
 * Application object that starts the app's SDKs and holds state shared by every screen through the
 * static getInstance. onCreate stores the instance, runs module setup, schedules chat setup 100 ms
 * later, creates the push channel and registers push, then starts the customer-service SDK. Login,
 * update, village and property data live in SPUtils stores, with login and update info also cached
 * in fields. A list filled through addActivity and removeActivity backs closing groups of screens,
 * logout and restartApp, and a flag-to-timestamp map measures elapsed time.
 */
package com.elvafen.rh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.stat.StatConfig;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.UpdateJsonBean;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.SelectCompanyActivity;
import com.elvafen.rh.ui.activity.property.SelectRoomActivity;
import com.elvafen.rh.ui.activity.property.SelectUnitActivity;
import com.elvafen.rh.ui.activity.property.identity.IdentityAuthenticationActivity;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.ui.activity.register.PasswordLoginActivity;
import com.elvafen.rh.ui.activity.register.PhoneLoginActivity;
import com.elvafen.rh.ui.activity.register.SettingPwdActivity;
import com.elvafen.rh.ui.activity.register.VerificationCodeLoginActivity;
import com.elvafen.rh.ui.activity.register.VerifyCaptchaActivity;
import com.elvafen.rh.ui.activity.user.GuideActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.ui.activity.user.SelectVillageActivity;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ZJHApplication extends Application {

	private static final String TAG = "ZJHApplication";

	private LoginJsonBean loginBean;

	private UpdateJsonBean updateBean;

	private Activity currentActivity;

	/**
	 * Activities in insertion order; finishActivity, logout and restartApp read it, but only
	 * removeActivity takes entries out.
	 */
	private List<Activity> activities = new LinkedList<>();

	private static ZJHApplication instance;

	private Gson gson = new Gson();

	private Map<String, String> timeCache = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other setup so that getInstance returns this object to code run by
		// initModules, the push setup and the delayed chat runnable.
		instance = this;
		this.initModules();
		this.initSdkDelayed();
		initPush(this);

		// An empty VmPolicy.Builder detects nothing, so on API 24 and up this replaces any earlier
		// VM policy with one that runs no checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		// 初始化美洽
		initMeiqia();
	}

	private void initMeiqia() {
		// 初始化美洽SDK
		MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
			@Override
			public void onSuccess(String clientId) {
				Log.d(TAG, "init meiqia success");
			}

			@Override
			public void onFailure(int code, String message) {
				Log.d(TAG, "init meiqia fail==》" + message);
			}
		});
	}

	private void initPush(Context applicationContext) {
		// On API 26 and up a notification channel must exist before notifications can post to it,
		// so owner_android is created before push is initialised; the vibration pattern alternates
		// off and on durations in milliseconds, starting with a 100 ms wait.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel channel = new NotificationChannel("owner_android", "owner_android", NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("移动推送消息");
			channel.enableLights(true);
			channel.setLightColor(Color.RED);//闪光颜色
			channel.enableVibration(true);//设置开启震动
			channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			notificationManager.createNotificationChannel(channel);
		}
		// 初始化云推送通道
		PushServiceFactory.init(applicationContext);
		PushServiceFactory.getCloudPushService().setNotificationSoundFilePath("通知声音文件路径");
		// The registration result arrives through this callback and both outcomes are only logged.
		PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}

	private boolean enabled = true;

	public boolean getEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * 延迟初始化环信SDK
	 */
	private void initSdkDelayed() {
		// new Handler() binds to the calling thread's looper, the main thread here since onCreate
		// runs there, so ChatSdkHelper setup and then initChat run on it about 100 ms after
		// onCreate.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ChatSdkHelper.getInstance().onInit(instance);
				initChat();
			}
		};
		handler.postDelayed(runnable, 100);
	}

	private void initModules() {
		ModuleInitializer.getInstance().init(this);
	}

	/**
	 * 初始化即时通讯聊天相关
	 */
	private void initChat() {
		EMChat.getInstance().setAppkey("YOUR_EASEMOB_APP_KEY");

		String emChatConfigKey = EMChatConfig.getInstance().APPKEY;
		Log.d(TAG, "emchat config key====>" + emChatConfigKey);

		// 注册一个接收消息的BroadcastReceiver
		NewMessageReceiver msgReceiver = new NewMessageReceiver();
		// Priority 3 places this receiver ahead of lower-priority receivers of the ordered
		// new-message broadcast; since it calls abortBroadcast, those receivers never get the
		// message.
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	public static ZJHApplication getInstance() {
		return instance;
	}

	public void setUpdateInfo(UpdateJsonBean value) {
		this.updateBean = value;
		SPUtils.getInstance().put("updateinfo", value);
	}

	/**
	 * 获取更新信息
	 */
	public UpdateJsonBean getUpdateInfo() {
		// The first call reads from storage and later calls return the field; setUpdateInfo writes
		// to both. A null result is not cached, so storage is read again on each call until a
		// value exists.
		if (updateBean == null) {
			updateBean = SPUtils.getInstance().get("updateinfo", UpdateJsonBean.class);
		}
		return updateBean;
	}

	/**
	 * 获取用户基本信息，包括登陆时返回的userid信息,返回值可以为null。
	 */
	public LoginJsonBean getLoginInfo() {
		// Same lazy load as getUpdateInfo, under user_login_info_v3; returns null when nothing is
		// stored.
		if (loginBean == null) {
			loginBean = SPUtils.getInstance().get("user_login_info_v3", LoginJsonBean.class);
		}
		return loginBean;
	}

	/**
	 * 设置用户基本信息，包括登陆时返回的userid信息
	 */
	public void setLoginInfo(LoginJsonBean value) {
		this.loginBean = value;
		SPUtils.getInstance().put("user_login_info_v3", this.loginBean);
	}

	// 清除用户相关数据
	public void clearUserData() {
		// The per-user keys end with the user id, so they are removed before loginBean is cleared;
		// for user id 42 they are user_village_info42 and cottage_info42. They are removed only
		// when the field is already loaded, because it is read directly rather than through
		// getLoginInfo.
		if (loginBean != null) {
			SPUtils.getInstance().remove("user_village_info" + loginBean.getUserID());
			SPUtils.getInstance().remove("cottage_info" + loginBean.getUserID());
			loginBean = null;
		}
		SPUtils.getInstance().remove("user_login_info_v3");
		SPUtils.getInstance().remove("androidID");
		SPUtils.getInstance().remove("main_first_data_bean");
		// default_village lives in the common store, unlike the other keys here, matching
		// setDefaultVillage and getDefaultVillage.
		SPUtils.getCommonInstance().remove("default_village");
	}

	public void setDefaultVillage(DefaultVillage value) {
		SPUtils.getCommonInstance().put("default_village", value);
	}

	public void setFirstMainBean(FirstMainBean main) {
		SPUtils.getInstance().put("main_first_data_bean", main);
	}

	public FirstMainBean getFirstMainBean() {
		return SPUtils.getInstance().get("main_first_data_bean", FirstMainBean.class);
	}


	/*
		设置物业团队默认服务的小区
	 */
	public void setPropertyBean(PropertyBean bean) {
		SPUtils.getInstance().put("main_propertyBean", bean);
	}

	public PropertyBean getPropertyBean() {
		return SPUtils.getInstance().get("main_propertyBean", PropertyBean.class);
	}

	/**
	 * 获取当前用户的id（userId)
	 */
	public long getUserID() {
		LoginJsonBean info = getLoginInfo();
		// Returns 0 both when no login info is stored and when it holds no user id, so callers
		// such as StatTracker treat 0 as no user.
		if (info == null || info.getUserID() == null) {
			return 0;
		}
		return info.getUserID();
	}

	/**
	 * 获取用户默认小区信息
	 */
	public DefaultVillage getDefaultVillage() {
		// Read from the common store on every call, with no field cache.
		return SPUtils.getCommonInstance().get("default_village", DefaultVillage.class);
	}

	/**
	 * 获取用户默认小区的Id
	 */
	public long getVillageId() {
		DefaultVillage village = getDefaultVillage();
		// 0 stands for no default village; StatTracker then leaves out village_id.
		if (village == null) {
			return 0;
		}
		return village.getVillageID();
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void addActivity(Activity newActivity) {
		this.activities.add(newActivity);
	}

	public void removeActivity(Activity activity) {
		this.activities.remove(activity);
	}

	public List<Activity> getActivities() {
		return this.activities;
	}

	/**
	 * Scans the whole list, so the last LoginActivity added wins; with none listed it falls back
	 * to the application context.
	 */
	public Context getActiveContext() {
		Activity loginActivity = null;
		for (Activity activity : activities) {
			if (activity.getClass().equals(LoginActivity.class)) {
				loginActivity = activity;
			}
		}
		if (loginActivity == null) {
			return instance;
		}
		return loginActivity;
	}

	public void finishActivity(Activity activity) {
		if (activity == null) return;
		// Only activities present in the list are finished; the list itself is not changed here.
		if (activities.contains(activity)) {
			activity.finish();
		}
	}

	/**
	 * Matches the exact runtime class, not subclasses, and finishes only the last matching
	 * instance; earlier instances of the same class stay open.
	 */
	public void finishActivityOfClass(Class<?> cls) {
		Activity notFinish = null;
		for (Activity instance : activities) {
			if (instance.getClass().equals(cls)) {
				notFinish = instance;
			}
		}
		if (notFinish != null) {
			finishActivity(notFinish);
		}
	}

	/**
	 * 关闭城市或小区选择界面
	 *
	 * @param isCity 是否为城市选择
	 */
	public void finishSelectionActivities(boolean isCity) {
		// true closes the city picker; false closes the identity, village, unit, room and company
		// pickers, each by its last listed instance.
		if (isCity) {
			finishActivityOfClass(SelectCityActivity.class);
		} else {
			finishActivityOfClass(IdentityAuthenticationActivity.class);
			finishActivityOfClass(SelectVillageActivity.class);
			finishActivityOfClass(SelectUnitActivity.class);
			finishActivityOfClass(SelectRoomActivity.class);
			finishActivityOfClass(SelectCompanyActivity.class);
		}
	}

	/**
	 * 关闭登录相关界面
	 */
	public void finishLoginActivities() {
		finishActivityOfClass(LoginActivity.class);
		finishActivityOfClass(PhoneLoginActivity.class);
		finishActivityOfClass(PasswordLoginActivity.class);
		finishActivityOfClass(VerifyCaptchaActivity.class);
		finishActivityOfClass(SettingPwdActivity.class);
		finishActivityOfClass(VerificationCodeLoginActivity.class);
	}

	public void logout() {
		PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onFailed(String s, String s1) {

			}
		});
		// finish alone does not remove entries, so this loop ends only once removeActivity has
		// emptied the list; the unbind result above is not awaited.
		while (this.activities.size() > 0) {
			Activity activity = this.activities.get(0);
			activity.finish();
		}
	}

	public void restartApp() {

		// The most recently added activity decides: if it is neither LoginActivity nor
		// MainActivity, IsCrashed is stored and GuideActivity is scheduled 1000 ms ahead; an empty
		// list or one of those two skips the relaunch.
		Activity masterActivity = null;
		if (this.activities.size() > 0)
			masterActivity = activities.get(activities.size() - 1);
		if (masterActivity != null && !(masterActivity instanceof LoginActivity) && !(masterActivity instanceof MainActivity)) {
			SPUtils.getInstance().put("IsCrashed", true);
			Intent mStartActivity = new Intent(this, GuideActivity.class);
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					0, mStartActivity,
					0);
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

			// The alarm is set before the process is killed below, so the system starts
			// GuideActivity after this process is gone; RTC uses wall-clock time and does not wake
			// the device.
			manager.set(AlarmManager.RTC, System.currentTimeMillis()
					+ 1000, pendingIntent);
		}
		// Same loop as in logout; it needs removeActivity to empty the list before the process is
		// killed.
		while (this.activities.size() > 0) {
			Activity activity = this.activities.get(0);
			if (activity != null) {
				activity.finish();
			}
		}
		// 杀死该应用进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
		// loaded by the SDK setup that onCreate does.
		MultiDex.install(this);
	}

	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logInfo(TAG, Logger.getCallerThreadAndMethod());
			abortBroadcast();
			String msgId = intent.getStringExtra("msgid");
			String msgFrom = intent.getStringExtra("from");
			// The message is looked up by the msgid extra, and for group chats its recipient
			// replaces the sender as target; only its body is logged, and any exception thrown
			// meanwhile is printed and swallowed.
			try {
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				EMChatManager.getInstance().getConversation(msgFrom);
				String to = msgFrom;
				if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					to = message.getTo();
				}
				if (!to.equals(to)) {
					return;
				}

				String title = message.getBody().toString();
				Logger.logInfo(TAG, Logger.getCallerThreadAndMethod() + " msg: " + title);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ================= Field 临时数据缓存===============

	/**
	 * 获取距离 相应时间（ms）的时间差
	 */
	public long elapsedSince(String flag, Long currentTime) {
		// Returns currentTime minus the stored time: after putTime("code", 1000),
		// elapsedSince("code", 5000) gives 4000. A flag never stored, or removed by
		// clearTimeCache, gives 60001.
		String tmpTime = this.timeCache.get(flag);
		if (tmpTime == null) {
			return 60001;
		}

		Long lastTime = Long.valueOf(tmpTime);

		return currentTime - lastTime;
	}

	public void putTime(String flag, Long currentTime) {
		this.timeCache.put(flag, String.valueOf(currentTime));
	}

	public void clearTimeCache() {
		this.timeCache.clear();
	}

	static class ActivityStatSettings implements Runnable {
		@Override
		public void run() {
			StatConfig.setAntoActivityLifecycleStat(false);
			StatConfig.setEnableAutoMonitorActivityCycle(false);
		}
	}
}
