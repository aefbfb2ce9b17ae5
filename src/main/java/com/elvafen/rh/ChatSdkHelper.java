/*
 * Sets up the app's IM SDK helper, which listens for chat events and contact changes, builds the
 * launch intent for tray notices, and logs out when the account conflicts or is removed. New
 * messages raise a tray notice while the app is in the background. Messages tagged "user_house"
 * also reset the default village and refetch the village list. Command messages are repacked into
 * a local broadcast and handled by one lazily registered receiver, which saves feed or topic
 * notices, fetches door keys, or posts a resident-review notification. The listeners are attached
 * through initListener, which calls registerListener.
 */
package com.elvafen.rh;

import android.annotation.TargetApi;
import android.app.Notification;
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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.google.gson.Gson;
import com.elvafen.rh.bridge.DefaultVillage;
import com.elvafen.rh.bridge.UserHouseMessageBody;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.bean.DynamicMessageBean;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.db.dao.DynamicMessageDao;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.http.services.InviteService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.property.ExamineMemberActivity;
import com.elvafen.rh.utils.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 环信IM SDK helper
 *
 */

public class ChatSdkHelper extends HXSDKHelper {
	public static final String TAG = "c";
    private Handler handler = new Handler();
	private static ChatSdkHelper instance;

	/** The app's one chat helper, made on first use. */
	public static synchronized ChatSdkHelper getInstance() {
		// The method is synchronized, so concurrent first calls share one object instead of each
		// building its own.
		if (instance == null) {
			instance = new ChatSdkHelper();
		}
		return instance;
	}

	/**
	 * EMEventListener
	 */
	protected EMEventListener eventListener = null;

	/**
	 * Runs the superclass setup first, then registerListener, which attaches the message and
	 * contact listeners.
	 */
	@Override
	protected void initListener(){
		super.initListener();
		registerListener();
	}

	/**
	 * 注册消息监听
	 */
	protected void registerListener() {
		// Each call builds a fresh listener with its own receiver slot, so the command-broadcast
		// receiver belongs to this one listener instance.
		eventListener = new EMEventListener() {
			// Stays null until the first command message, when it is created and registered, then
			// reused for later messages.
			private BroadcastReceiver              receiver = null;
			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				// Offline-message events carry a List rather than one EMMessage, so message stays
				// null for them and the cast is done in that branch instead.
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					Logger.logDebug(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
				}

				switch (event.getEvent()) {
					case EventNewMessage:
						// 应用在后台，不需要刷新UI,通知栏提示新消息
						if (!EasyUtils.isAppRunningForeground(mAppContext)) {
							HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
						}
						if (message == null) {
							return;
						}
						String from = message.getFrom();
						// A missing message_source attribute yields the empty default, so ordinary
						// chat messages fall through to break.
						String source = message.getStringAttribute("message_source", "");
						if(source.equals("user_house")){
							Logger.logError("ZZJ","from=="+from+ "\n物业有更新==");
							String messageBody = message.getStringAttribute("message_body", "");
							Gson mGson = new Gson();
							// Gson returns null for the empty-string default, which the null check
							// below covers.
							UserHouseMessageBody mBodyBean = mGson.fromJson(messageBody, UserHouseMessageBody.class);
							if(null!=mBodyBean){
								// Only the village id comes from the message, and the other two
								// DefaultVillage arguments are empty strings.
								ZJHApplication.getInstance().setDefaultVillage(new DefaultVillage("","",mBodyBean.getVillage_id()));
								Logger.logError("ZZJ"," mBodyBean.getVillage_id()=="+ mBodyBean.getVillage_id() );
							}
                            // The village list is refetched even when the body parsed to null.
                            VillageCottageService.getInstance().fetchVillages();
							return;
						}
						break;
					case EventOfflineMessage:
						// 应用在后台，不需要刷新UI,通知栏提示新消息
						if (!EasyUtils.isAppRunningForeground(mAppContext)) {
							EMLog.d(TAG, "received offline messages");
							// The cast is unchecked because for this event the data is a list of
							// messages, which is passed whole to the notifier.
							@SuppressWarnings("unchecked") List<EMMessage> messages = (List<EMMessage>) event.getData();
							HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
						}
						break;
					case EventNewCMDMessage:
						EMLog.d(TAG, "收到透传消息");
                        forwardCmdMessage(message);
						break;
					case EventDeliveryAck:
						// Delivery and read receipts only set flags on the message object carried
						// by the event.
						message.setDelivered(true);
						break;
					case EventReadAck:
						message.setAcked(true);
						break;
					default:
						break;
				}
			}

            // Turns a command message into a local broadcast, carrying the action, the
            // message_body attribute and the message_type attribute as intent extras, and the
            // receiver below dispatches on the action. LocalBroadcastManager keeps the intent
            // inside this app's process.
            private void forwardCmdMessage(EMMessage message) {
                // Expects a CmdMessageBody, and its action string picks the branch in onReceive.
                String action = ((CmdMessageBody) message.getBody()).action;
                String body = message.getStringAttribute("message_body", "");
                EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
                // Built from the package name, and the filter and the sent intent must use this
                // same string for the receiver to fire.
                final String filterAction = mAppContext.getPackageName() + "_easemob.new.cmd";
                IntentFilter filter = new IntentFilter(filterAction);
                // The receiver is registered once, on the first command message, and later calls
                // only send.
                if (receiver == null) {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
                            String intentAction = intent.getAction();
                            // Intents with no action or a different one are ignored.
                            if (TextUtils.isEmpty(intentAction) || !filterAction.equals(intentAction)) {
                                return;
                            }
                            String action = intent.getStringExtra("cmd_value");
                            String body = intent.getStringExtra("cmd_body");
                            Logger.logDebug(action, body);
                            // Comparing from the literal side means a null cmd_value matches no
                            // branch and does nothing.
                            if ("shangfaling_new_message_remind".equals(action)) {
                                try {
                                    Gson gson = new Gson();
                                    // Each parse-and-save branch catches every exception, so a bad
                                    // body is logged and dropped and the receiver keeps working.
                                    DynamicMessageBean dynamicMessageBean = gson.fromJson(body, DynamicMessageBean.class);
                                    dynamicMessageBean.convert();
                                    DynamicMessageDao.getInstance().save(dynamicMessageBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("topic_new_message_remind".equals(action)) {
                                try {
                                    CommunityMessageBean2.MessageBodyBean messageBodyBean = new Gson().fromJson(body, CommunityMessageBean2.MessageBodyBean.class);
                                    // Only the body comes from the payload, while type, source
                                    // "topic" and owner id are filled in here before convert and
                                    // save.
                                    CommunityMessageBean2 dynamicMessageBean = new CommunityMessageBean2();
                                    dynamicMessageBean.setMessage_body(messageBodyBean);
                                    // Falls back to 1 if the extra is missing, the same default
                                    // forwardCmdMessage uses.
                                    dynamicMessageBean.setMessage_type(intent.getIntExtra("message_type", 1));
                                    dynamicMessageBean.setMessage_source("topic");
                                    dynamicMessageBean.setOwnerID(ZJHApplication.getInstance().getUserID());
                                    dynamicMessageBean.convert();
                                    CommunityMessage2Dao.getInstance().save(dynamicMessageBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("user_keys_distribute".equals(action)) {
                                // Fetches Bluetooth door keys for the logged-in user and passes no
                                // callback.
                                DoorDataManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getLoginInfo().getUserID(), null);
                            } else if ("owner_audit_notice".equals(action)) {
                                showExamineNotification();
                            }
                        }
                    };
                    LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver, filter);
                }
                Intent intent = new Intent(filterAction);
                intent.putExtra("cmd_value", action);

                intent.putExtra("cmd_body", body);

                // If getIntAttribute throws, the default of 1 is what gets sent.
                int message_type = 1;
                try {
                    message_type = message.getIntAttribute("message_type");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                intent.putExtra("message_type", message_type);
                LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(intent);
            }
        };

		EMChatManager.getInstance().registerEventListener(
				eventListener);
		// 好友邀请存入邀请表，"新的朋友"列出
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				// Stores each invitation with its reason, using a new InviteService per call.
				new InviteService().addInvite(username, reason);
			}

			@Override
			public void onContactAdded(List<String> usernameList) {
				// Any addition triggers a full contact sync, and the list of names is not used.
				ContactService.getInstance().syncContacts();
			}

			// Deletions, agreements and refusals are ignored.
			@Override
			public void onContactDeleted(List<String> usernameList) {
			}

			@Override
			public void onContactAgreed(String username) {
			}

			@Override
			public void onContactRefused(String username) {
			}
		});
	}

    /**
     * Used both as the notification id and as the PendingIntent request code, so a later review
     * notice replaces the earlier one in the tray instead of stacking.
     */
    private int notificationId = 290;
    /**
     * On API 26 and later the channel must exist before notify, so it is created first, and
     * creating an existing channel again does not fail.
     */
    private void showExamineNotification() {

        NotificationManager mNotificationManager =
                (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(mNotificationManager);
        }
        NotificationCompat.Builder mBuilder = buildExamineNotification();

        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    private NotificationCompat.Builder buildExamineNotification() {
        String content = "您有新的住户需要审核，请尽快处理";
        String title = "热河";
        Intent mainIntent = new Intent();
        mainIntent.setClass(mAppContext, ExamineMemberActivity.class);
        // FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent and refreshes
        // its extras.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(mAppContext, notificationId, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // This channel id must match the one created in createNotificationChannel, or the notice
        // is not shown on API 26 and later.
        NotificationCompat.Builder mBuilder  = new NotificationCompat.Builder(mAppContext, "group_001");
        mBuilder
                .setContentIntent(mainPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setSmallIcon(mAppContext.getApplicationInfo().icon);
        return mBuilder;
    }

    /**
     * Called only behind the SDK_INT check, since NotificationChannel exists from API 26.
     */
    @TargetApi(26)
    private void createNotificationChannel(NotificationManager mNotificationManager) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel( "group_001", "消息提醒", importance);
        //Sets whether notifications posted to this channel should display notification lights, on devices that support that feature.
        mChannel.enableLights(true);
        //Sets whether notification posted to this channel should vibrate.
        mChannel.enableVibration(true);
        //Sets the notification light color for notifications posted to this channel, if lights are enabled on this channel and the device supports that feature.
        mChannel.setLightColor(Color.RED);

        // VISIBILITY_PRIVATE hides the notice's content on a secure lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setShowBadge(true);
        //Sets whether this notification channel can bypass Do Not Disturb
        mChannel.setBypassDnd(true);

        // Durations are in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Supplies the displayed text and launch intent for tray notices, while title, small icon and
     * latest text return null or 0.
     */
    @Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		return new HXNotifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {

				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {

				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = CommonUtils.getMessageDigest(message, mAppContext);
				if(message.getType() == EMMessage.Type.TXT) {
					// In text messages, each square-bracketed token of two or three characters
					// becomes a fixed placeholder, so "ok[ab]" becomes "ok" followed by that
					// placeholder.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				return ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				Intent intent;
				String from = message.getFrom();
                // Only these two senders can open MainActivity, using a push_id read from the JSON
                // in the em_apns_ext attribute. A missing attribute or bad JSON leaves messageId
                // at 0, and a zero or negative id falls back to the chat screen. For example,
                // {"push_id":42} gives a MainActivity intent carrying 42.
                if ("ojzh-gonggao".equals(from) || "ojzh-zaobao".equals(from)) {
                    long messageId = 0;
                    try {
                        String s = message.getStringAttribute("em_apns_ext");
                        JSONObject json = new JSONObject(s);
                        if (json.has("push_id")) {
                            messageId = json.optLong("push_id", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (messageId <= 0) {
                        intent = buildChatIntent(message);
                    } else {
                        intent = buildMainIntent(messageId);
                    }
                } else {
                    intent = buildChatIntent(message);
                }
                return intent;
			}
		};
	}

    /**
     * MainActivity receives the push id under the from_notice_click extra.
     */
    private Intent buildMainIntent(long messageId) {
        Intent intent = new Intent(mAppContext, MainActivity.class);
        intent.putExtra("from_notice_click", messageId);
        return intent;
    }

    private Intent buildChatIntent(EMMessage message) {
        Intent intent = new Intent(mAppContext, ChatActivity.class);
        // During a voice or video call the intent carries no chat extras.
        if (!mIsVideoCalling && !mIsVoiceCalling) {
            EMMessage.ChatType chatType = message.getChatType();
            // Single chats pass the sender as userId with chatType 1. Group chats pass the
            // recipient as groupId with 2, and any other chat type also uses groupId but with 3.
            if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                intent.putExtra("userId", message.getFrom());
                intent.putExtra("chatType", 1);
            } else { // 群聊信息
                // message.getTo()为群聊id
                intent.putExtra("groupId", message.getTo());
                if (chatType == EMMessage.ChatType.GroupChat) {
                    intent.putExtra("chatType", 2);
                } else {
                    intent.putExtra("chatType", 3);
                }

            }
        }

		return intent;
	}

	@Override
	protected HXSDKModel createModel() {
		// Gives the superclass an app-specific model built on the application context.
		return new ZJHHXSDKModel(mAppContext);
	}

	@Override
	protected void onConnectionConflict() {
		// A login conflict and removal of the current account both force a logout, while plain
		// disconnects only log.
		Logger.logInfo("im", "MyConnectListener", "EaseMob disconnected, ip=");
		ContactService.getInstance().logout2(mAppContext);
	}

	@Override
	protected void onCurrentAccountRemoved() {
		Logger.logInfo("im", "MyConnectListener", "EaseMob disconnected, ip=");
		ContactService.getInstance().logout2(mAppContext);
	}

	@Override
	protected void onConnectionDisconnected(int error) {
		Logger.logInfo("im", "MyConnectListener", "EaseMob disconnected, ip=");
	}

	@Override
	protected void onConnectionConnected() {
		Logger.logInfo("im", "MyConnectListener", "EaseMob connected, ip=");
	}
}
