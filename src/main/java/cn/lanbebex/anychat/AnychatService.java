/*
 * Runs as a background Android service that drives video calls through the AnyChat core SDK and
 * reports call state to the UI by broadcasts. An outgoing call starts in Call, which connects,
 * logs in and enters a room through inRoomWait and arms a 30-second release timer. The SDK then
 * calls back into the event methods here, which place the call request, start or stop ringing, and
 * broadcast StartAnswer or StartChat on "cn.lanbebex.anychat.back". Release tears the session down
 * and is shared by link loss, failed calls and onDestroy. The global login flag and the user list
 * held by WebService are shared state that these paths read and reset.
 */
package cn.lanbebex.anychat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.lanbebex.push.PushService;
import cn.lanbebex.receiver.BackstageTimerBroadcastReceiver;
import cn.lanbebex.utils.AppConfig;
import cn.lanbebex.utils.LogRecorder;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.PasswordStore;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.utils.QrCodeReader;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatRecordEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatVideoCallEvent;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Receives SDK callbacks only after inRoomWait registers this instance as the base,
 * record/snapshot, video-call and text-message handler.
 */
public class AnychatService extends Service implements AnyChatBaseEvent,
        AnyChatRecordEvent, AnyChatTextMsgEvent, AnyChatVideoCallEvent {
    /**
     * Kept so onDestroy can cancel the same alarm that setHeartJumpTimer scheduled.
     */
    PendingIntent hearPendingIntent;
    AlarmManager heartAlarmManager;
    private static final String TAG = "AnychatService";
    private static final int GET_CALL_MSG_BACK = 0X24;
    /**
     * Set by OnAnyChatLoginMessage on a successful login and later passed as the caller id when a
     * call record is uploaded.
     */
    private int mDwUserId; // 用户ID信息
    private int mDwRoomId; // 房间号
    int mTargetUserId;// 目标用户ID；
    String mTargetUserName = "";// 目前保存用户的名字；
    MediaPlayer mp = null;
    /**
     * Used to send the call to the first queued user after entering a room, and disconnected in
     * onDestroy.
     */
    PushService mPs = null;// 对讲对象
    // 广播
    private BroadcastReceiver rec = null;
    /**
     * Non-null only while an outgoing call waits for an answer; answering or Release cancels and
     * nulls it, so the next Call can arm a new one.
     */
    Timer timerRelease = null;
    /**
     * Peer chat id, -1 until a listed user enters the room or a call is answered; Release sends
     * the end-call control to this id.
     */
    int mCallUserId = -1;
    /**
     * An empty string means no call is pending; "0000" selects the status lookup instead of
     * sending a call in OnAnyChatEnterRoomMessage.
     */
    private String mCallRoomId = "";
    /**
     * Parsed from the "CallRecord" field of text messages; optInt leaves it 0 when the field is
     * absent.
     */
    int mCallRecordId = 0;
    /**
     * True only after the SDK accepts our outgoing request (event 2 with error 0); it decides
     * whether answering uploads a call record.
     */
    boolean isCallOther = false;
    /**
     * When true, onStartCommand does not start another LoginRetryTask.
     */
    boolean isLoginIng = false;


    /**
     * The global anychat login flag doubles as a busy marker: it is set before connecting, so a
     * second Call during a call only logs, and Release clears it again.
     */
    final void Call(String roomID) {
        if (!WebService.WebServiceCreat().isAnychatLogin()) {
            // 登录anychat并进入房间
            WebService.WebServiceCreat().setAnychatLogin(true);
            // Uses the stored username; connection, login and room entry are all requested in one
            // go by inRoomWait.
            inRoomWait(PreferenceUtil.getInstance().readString(AnychatService.this,
                    "username"),
                    "203.0.113.13");
            // 30秒没接电话就释放
            if (timerRelease == null) {
                // ReleaseTask runs once after 30000 ms unless an answer (event 3) or Release
                // cancels the timer first.
                timerRelease = new Timer();
                timerRelease.schedule(new ReleaseTask(this), 30000);
            }
            try {
                mCallRoomId = roomID;
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.showOutToast(this, "输入的号码有误");
                return;
            }
            // The waiting tone is requested by broadcast; the UI side that receives it plays the
            // tone.
            StartWaitRing();
        } else {
            MyLog.i(TAG, "呼叫进行中");
        }

    }


    /**
     * 通话记录上传线程
     */
    private void addCallRecordNew(int id, int callid, int recordType) {
        // The upload runs on its own thread so the answering callback that triggers it returns
        // without waiting.
        UploadCallRecordThread addDataThread = new UploadCallRecordThread(
                this, id, callid,  recordType);
        addDataThread.start();
    }


    /**
     * 用保存的账号密码在后台重新登录
     */
    private void backGroundLoginForRefresh() {
        // Reads the credentials that LDChatUtil.start stored under "username" and "password"; the
        // password is only ever logged masked.
        String userName = PreferenceUtil.getInstance().readString(this,
                "username");
        String androidCode = PreferenceUtil.getInstance().readString(this,
                "password");
        MyLog.v(TAG, "userName:" + userName);
        MyLog.v(TAG, "androidCode:******");
        // Both values must be non-empty; otherwise no login thread starts and only an error is
        // logged.
        if (userName.length() != 0 && androidCode.length() != 0) {
            String userPassword = androidCode;
            // The stored value goes to PasswordStore before the thread starts and is passed as
            // both password arguments of SipLoginTask.
            PasswordStore.setPassword(androidCode);
            Thread t = new Thread(new SipLoginTask(this, userName, userPassword,
                    userPassword));
            t.start();
        } else {
            MyLog.e(TAG, "未获取到登陆可用的密码账号");
        }
    }


    // 工作线程之间用Message通信
    // 用过Handler启动 防止进入线程开关问题
    Handler handler = new AnychatHandler(this);

    /**
     * Called only for the "0000" room; FetchUserListThread gets the room id and the client's user
     * id and runs off the callback thread.
     */
    private void getPriorStatusbyRoomAndUserId(String roomId, String dwUserId) {

        FetchUserListThread t = new FetchUserListThread(AnychatService.this,
                roomId, dwUserId);
        t.start();
    }

    /**
     * Treats client data as empty when the user id or android code is an empty string or the type
     * is 0; for example userId "" with type 2 returns true, and onStartCommand then re-logs in.
     */
    private boolean isAppDataEmpty() {
        String userId = AppConfig.getInstance().getClient().getUserId();
        String address = AppConfig.getInstance().getClient().getAndroidCode();
        int id = AppConfig.getInstance().getClient().getType();
        if (userId.length() == 0 || address.length() == 0 || id == 0) {
            return true;
        } else {
            return false;
        }
    }


    // 广播给后台的
    private void sendBroadcastReceiverToOut(String type, String str) {
        // LDChatUtil's receiver listens on this action and uses TYPE to pick the
        // AnychatServiceBack method to call.
        Intent broadcast = new Intent("cn.lanbebex.anychat.back");
        broadcast.putExtra("TYPE", type);
        broadcast.putExtra("str", str);
        MyLog.i(TAG, "发送广播：" + type + "--" + str);
        sendBroadcast(broadcast);
    }

    /**
     * Schedules a repeating wake-up broadcast to BackstageTimerBroadcastReceiver tagged TimerType
     * "heart_jump"; inexact repeating lets the system batch the deliveries.
     */
    private void setHeartJumpTimer() {
        heartAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentToWithdraw = new Intent(this,
                BackstageTimerBroadcastReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putString("TimerType", "heart_jump");
        intentToWithdraw.putExtras(bundle);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so a
        // recreated service does not keep an older extras bundle.
        hearPendingIntent = PendingIntent.getBroadcast(this,
                903, intentToWithdraw,
                PendingIntent.FLAG_CANCEL_CURRENT);
        long ontime = 50 * 1000;
        long now = System.currentTimeMillis();
        // First delivery at now + 10000 ms, then about every 50000 ms; for example now = 1000000
        // gives a first fire near 1010000.
        heartAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now
                + 10 * 1000, ontime, hearPendingIntent);
    }

    /**
     * 初始化需要用到的接收者
     */
    public void InitReceiver() {
        // One receiver handles "org.load.anychat.needlogin", the action LDChatUtil sends from
        // CallDoor and stopCalling; onDestroy unregisters it.
        IntentFilter filter;
        rec = new AnychatCommandReceiver(this, (byte) 0);
        filter = new IntentFilter();
        filter.addAction("org.load.anychat.needlogin");
        // From Android 13 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // accepts broadcasts only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rec, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rec, filter);
        }
    }

    /**
     * 与服务器连接的回调消息
     *
     * @param bSuccess
     *            true代表成功 否则不成功
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // Success only logs, because inRoomWait already requested login and room entry without
        // waiting for this callback.
        if (bSuccess) {
            MyLog.i(TAG, "connect成功，接着调用登陆");
        } else {
            MyLog.e(TAG, "OnAnyChatConnectMessage:" + bSuccess);
        }

    }

    /**
     * 进入房间的回调消息 呼叫物业时获取状态，否则向目标用户发送呼叫
     *
     * @param dwRoomId
     *            房间ID
     * @param dwErrorCode
     *            错误代码
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        // An empty mCallRoomId means Release already ran, and an empty user list means there is no
        // one to call; in both cases nothing is sent.
        if (dwErrorCode == 0) {
            MyLog.i(TAG, "进入房间" + dwRoomId + "-成功");
            // 如果要呼叫物业 则房间号是0000
            if (mCallRoomId.equals("0000")) {
                getPriorStatusbyRoomAndUserId(mCallRoomId, AppConfig
                        .getInstance().getClient().getUserId());
            } else if (mCallRoomId.equals("") == false && WebService.WebServiceCreat().getmListUserMsgs().size() != 0) {
                // 向门口机发送房间
                try {
                    // Only the first entry of the shared list is called, and its id is kept as
                    // mTargetUserName.
                    mPs.sendCall(((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getId(),
                            ((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getTokenCode());// 发送房间号给指定用户；
                    mTargetUserName = ((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(0)).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            MyLog.e(TAG, "OnAnyChatEnterRoomMessage-dwRoomId:" + dwRoomId
                    + "  dwErrorCode:" + dwErrorCode);
        }
    }

    /**
     * 服务器断开的回调消息
     *
     * @param dwErrorCode
     *            错误代码
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        MyLog.v(TAG, "服务器断开-dwErrorCode:" + dwErrorCode);
        // Any server disconnect ends the whole session through Release, including leaving the room
        // and logging out.
        Release();
    }

    /**
     * 用户登陆的回调消息
     *
     * @param dwUserId
     *            用户ID
     * @param dwErrorCode
     *            错误代码
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            MyLog.i(TAG, "login成功，接着调用进入房间  dwUserId:" + dwUserId);
            // The SDK-assigned id is kept for later call record uploads.
            setmDwUserId(dwUserId);
        } else {
            MyLog.e(TAG, "OnAnyChatLoginMessage:" + dwUserId + "  "
                    + dwErrorCode);
        }
    }

    /**
     * 直播或录像时在线人数的回调 在线人数
     *
     * @param dwOnlineCount
     *            在线人数
     * @param dwRoomId
     *            房间ID
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwOnlineCount, int dwRoomId) {
        MyLog.i(TAG, "OnAnyChatOnlineUserMessage-人数:" + dwOnlineCount + "    房间号:"
                + dwRoomId);
    }

    /**
     * 录像文件回调函数
     */
    @Override
    public void OnAnyChatRecordEvent(int dwUserId, int dwElapse,
            String szFileName, int dwFlags, int dwParam, int bRet,
            String fileName) {
    }

    /**
     * 抓拍回调函数
     */
    @Override
    public void OnAnyChatSnapShotEvent(int dwUserId, int dwElapse,
            String szFileName, int dwFlags, int dwParam, String fileName) {
    }

    /**
     * 消息回调函数 取出通话记录ID并广播出去
     */
    @Override
    public void OnAnyChatTextMessage(int dwFromUserId, int dwToUserId,
            boolean bSecret, String msg) {
        MyLog.i(TAG, "发送者ID:" + dwFromUserId + "  消息字符串：" + msg);
        try {
            // A non-JSON message throws and is only printed, so no broadcast goes out; a missing
            // or non-numeric "CallRecord" gives 0.
            JSONObject json = new JSONObject(msg);
            mCallRecordId = json.optInt("CallRecord");
            // 发送广播 不处理 让广播去处理
            Intent broadcast = new Intent("org.load.anychat.play");
            broadcast.putExtra("msg", "put_call_id");
            broadcast.putExtra("id", mCallRecordId);
            super.sendBroadcast(broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户进入房间的回调消息 用户进入房间
     *
     * @param dwUserId
     *            用户ID
     * @param bEnter
     *            是否进入
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        MyLog.i(TAG, "用户进出日志-dwUserId:" + dwUserId + "   bEnter:" + bEnter);
        try {
            // Scans the shared user list for an entry whose chat id matches the user who entered
            // or left; the first match becomes mCallUserId and gets a call request carrying the
            // stored username.
            for (int index = 0; index < WebService.WebServiceCreat().getmListUserMsgs()
                    .size(); index++) {
                if (((UserMsg) WebService.WebServiceCreat().getmListUserMsgs().get(index)).getChatId() == dwUserId) {
                    mCallUserId = dwUserId;
                    MyAnyChatCoreSDK.Creat().getAnychat()
                            .VideoCallControl(
                                    1, // 请求呼叫
                                    dwUserId, 0, 0, 0,
                                    PreferenceUtil.getInstance().readString(
                                            AnychatService.this,
                                            "username"));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * 视频呼叫的回调函数 视频呼叫
     *
     * @param dwEventType
     *            呼叫回调消息，比如INVITE，REPLY， SESSIONEND NET
     * @param dwUserId
     *            对方用户ID
     * @param dwErrorCode
     *            错误代码
     * @param dwFlags
     *            视频呼叫事件回调消息（保留参数）
     * @param dwParam
     *            用户自定义数据，接听时作为房间号传出
     * @param userstr
     *            对方附带的用户字符串
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
            int dwErrorCode, int dwFlags, int dwParam, String userstr) {
        switch (dwEventType) {
        case 1:// 请求用语音回话

            // 如果收到呼叫消息
            // 那么构建视音频模式并且向自己发送Message去启动新的视屏回话模式
            // 构建应答
            startRing();
            // Target id and name are kept so the answer event can pass the caller name on to the
            // chat screen.
            mTargetUserId = dwUserId;
            mTargetUserName = userstr;
            MyLog.i(TAG, "有人请求通话：" + dwUserId + "  userStr:" + userstr);
            // Same action and TYPE key that sendBroadcastReceiverToOut uses, plus "userStr", so
            // LDChatUtil calls StartAnswer with the caller name.
            Intent intent = new Intent();
            intent.putExtra("userStr", mTargetUserName);


            intent.setAction("cn.lanbebex.anychat.back");
            intent.putExtra("TYPE", "StartAnswer");
            sendBroadcast(intent);
            break;
        case 2:// 发起呼叫
            if (dwErrorCode == 0) {// 呼叫成功，等待对方接听
                MyToast.showOutToast(this, "呼叫成功，请等待接听");
                // Marks the call as outgoing; only then does the answer event upload a call
                // record.
                isCallOther = true;
            } else {// 呼叫失败
                // Every failure releases the session first, and the code then only picks the
                // message; for example 100103 releases and shows the busy toast, while a code not
                // listed releases silently.
                Release();
                switch (dwErrorCode) {
                // This code only broadcasts the AnswerPhoneActivity action, with no toast.
                case 100101:
                    super.sendBroadcast(new Intent(
                            "cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
                    break;
                case 100102:// 目标用户不在线
                    MyToast.showOutToast(this, "目标用户不在线");
                    break;
                case 100103:// 目标用户忙
                    MyToast.showOutToast(this, "目标用户忙");
                    break;
                case 100104:// 目标用户拒绝会话
                    MyToast.showOutToast(this, "目标用户拒绝会话");
                    break;
                case 100105:// 请求超时
                    MyToast.showOutToast(this, "请求超时");
                    break;
                case 100106: // 网络断线
                    MyToast.showOutToast(this, "对方网络断线");

                    try {
                        super.sendBroadcast(new Intent(
                                "cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
                        stopRing();
                        Release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }
            break;
        case 3:// 接听通话
            // Cancelling the timer here keeps ReleaseTask from ending a call that has already been
            // answered.
            mTargetUserId = dwUserId;
            mCallUserId = dwUserId;
            if (timerRelease != null) {
                timerRelease.cancel();
                timerRelease = null;
            }
            StopWaitRing();
            // 否则加载视频会话窗口并传递相应信息
            Intent intentTalk = new Intent();
            MyLog.i(TAG, "接听通话通话：" + dwUserId + "  userStr:" + userstr);
            // UserID, userStr and ROOMID line up with the arguments of
            // AnychatServiceBack.StartChat.
            intentTalk.putExtra("UserID", mTargetUserId);
            intentTalk.putExtra("userStr", mTargetUserName);
            intentTalk.putExtra("ROOMID", dwParam);

            intentTalk.setAction("cn.lanbebex.anychat.back");
            intentTalk.putExtra("TYPE", "StartChat");
            sendBroadcast(intentTalk);
            if (isCallOther) {

                // Record type 1 is uploaded only for outgoing calls; answering an incoming call
                // records nothing here.
                addCallRecordNew(getmDwUserId(), dwUserId, 1);
            }
            break;
        case 4:// 结束对话
            // Session end only asks the UI to close with "close_ac"; it does not call Release.
            Intent clearInt = new Intent("org.load.anychat.play");
            clearInt.putExtra("msg", "close_ac");
            super.sendBroadcast(clearInt);
            break;
        default:
            break;
        }
    }

    /**
     * 资源释放
     */
    public void Release() {
        // Clearing the room id first keeps a late enter-room callback from sending a call.
        mCallRoomId = "";
        StopWaitRing();
        isCallOther = false;
        WebService.WebServiceCreat().setCallWuye(false);
        Intent intentTalk = new Intent("org.load.anychat.msg");
        intentTalk.putExtra("msg", "set_button_text_call");
        super.sendBroadcast(intentTalk);
        // Each teardown step is wrapped on its own so one failing call does not skip the rest; the
        // login flag is reset whatever happens, so Call can start again.
        try {
            // Empties the queue that CallDoor fills and that the enter-room and user-at-room
            // handlers read.
            WebService.WebServiceCreat().getmListUserMsgs().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            super.sendBroadcast(new Intent(
                    "cn.lanbebex.ldentrancetalkback.AnswerPhoneActivity"));
            stopRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // mCallUserId is not reset here, so it still holds the last peer, or -1 if none was
            // ever matched.
            MyAnyChatCoreSDK.Creat()
                    .getAnychat()
                    .VideoCallControl(
                            4, // 结束通话
                            mCallUserId,
                            0,
                            0,
                            0,
                            PreferenceUtil.getInstance().readString(
                                    AnychatService.this, "username"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyAnyChatCoreSDK.Creat().getAnychat().LeaveRoom(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyAnyChatCoreSDK.Creat().getAnychat().Logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebService.WebServiceCreat().setAnychatLogin(false);
        try {
            if (timerRelease != null) {
                timerRelease.cancel();
                timerRelease = null;
            }
            StopWaitRing();
        } catch (Exception e) {
            StopWaitRing();
            e.printStackTrace();
        }
    }

    /**
     * 输出toast信息
     *
     * @param str
     *            提示的toast信息内容
     */
    public void ShowToast1(String str) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 启动呼叫提示音
     */
    public void StartWaitRing() {
        sendBroadcastReceiverToOut("StartWaitRing", "开启呼叫提示音");
    }

    /**
     * 关闭呼叫提示音
     */
    public void StopWaitRing() {
        sendBroadcastReceiverToOut("StopWaitRing", "关闭呼叫提示音");
    }

    /**
     * 获取房间号
     */
    public int getmDwRoomId() {
        return mDwRoomId;
    }

    /**
     * 获取用户ID信息
     */
    public int getmDwUserId() {
        return mDwUserId;
    }

    /**
     * 注册回调，连接服务器，登陆后就进入房间等待接听电话;
     *
     * @param strName
     *            登陆用的名字
     * @param address
     *            服务器地址
     */

    public void inRoomWait(String strName, String address) {
        // Handlers are registered before Connect so that the connection, login and room callbacks
        // reach this service; the SDK calls go out back to back and their results arrive through
        // the callbacks above.
        MyAnyChatCoreSDK.Creat().getAnychat()
                .SetBaseEvent(AnychatService.this);
        MyAnyChatCoreSDK.Creat().getAnychat()
                .SetRecordSnapShotEvent(AnychatService.this);
        MyAnyChatCoreSDK.Creat().getAnychat()
                .SetVideoCallEvent(AnychatService.this);
        MyAnyChatCoreSDK.Creat().getAnychat()
                .SetTextMessageEvent(AnychatService.this);

        MyAnyChatCoreSDK.Creat().getAnychat()
                .Connect(address, 8906);
        MyAnyChatCoreSDK.Creat().getAnychat()
                .Login(strName, "123");
        MyAnyChatCoreSDK.Creat().getAnychat()
                .EnterRoom(8, "");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients control the service with startService, stopService and
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // The receiver and heartbeat alarm are set up once per service instance, and onDestroy
        // undoes both.
        InitReceiver();// 初始化广播接收者
        setHeartJumpTimer();
        try {
            // File logging runs only when MyLog.LOG_LEVEL is non-zero; onDestroy checks the same
            // flag to stop it.
            if (MyLog.LOG_LEVEL != 0) {
                LogRecorder.getInstance(this).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (heartAlarmManager != null) {
            heartAlarmManager.cancel(hearPendingIntent);
        }
        // Ends any call and logs out before the receiver and push connection are dropped.
        Release();
        unregisterReceiver(rec);
        try {
            // Whatever fails here, including mPs being null, mPs ends up null.
            mPs.stopRequested = true;
            mPs.disconnect(4, 0);
            mPs = null;
        } catch (Exception e) {
            mPs = null;
            e.printStackTrace();
        }
        try {
            if (MyLog.LOG_LEVEL != 0) {
                LogRecorder.getInstance(this).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("com.dbjtech.waiqin.destroy"));
        MyLog.w(TAG, "服务器关闭");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i(TAG, "服务器启动");
        // Missing client data starts a background login with the stored credentials before either
        // start path runs.
        if (isAppDataEmpty()) {
            backGroundLoginForRefresh();
        }

        try {
            // Starts from LDChatUtil.start carry isByUser=true and go straight to handler message
            // 4; a sticky restart brings a null intent and goes through LoginRetryTask unless one
            // is already running.
            if (intent != null && intent.getBooleanExtra("isByUser", false)) {
                MyLog.i(TAG, "非自动调用启动anychat后台服务，直接启动socket");
                handler.sendEmptyMessage(4);
            } else {
                // 开始登陆

                if (!isLoginIng) {
                    MyLog.i(TAG, "自动调用启动anychat后台服务，开始验证密码");
                    LoginRetryTask retryTimer = new LoginRetryTask(
                            AnychatService.this);
                    new Thread(retryTimer).start();
                } else {
                    MyLog.e(TAG, "登陆线程启动中不再开启新线程");
                }

            }
        } catch (Exception e) {
            // If anything above throws, the service falls back to the direct handler path.
            e.printStackTrace();
            MyLog.i(TAG, "非自动调用启动anychat后台服务，直接启动socket");
            handler.sendEmptyMessage(4);
        }
        // START_STICKY has the system recreate the service after it is killed, calling this again
        // with a null intent.
        return START_STICKY;
    }

    private MediaPlayer mpO = null;

    Object playlockObject = new Object();

    /**
     * Plays a raw resource under playlockObject so concurrent calls cannot interleave on the
     * shared player.
     */
    public void openDoorRing(int drrId) {
        synchronized (playlockObject) {
            if (mpO == null) {
                mpO = new MediaPlayer();
            }
            try {
                mpO.setDataSource(
                        this,
                        Uri.parse("android.resource://" + getPackageName() + "/"
                                + drrId));
                mpO.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // MediaPlayer rejects a second data source on a player that already has one, so
                // after the first use this path releases the old player and prepares a new one
                // with the same URI.
                mpO.stop();
                mpO.release();
                mpO = null;
                ;
                try {
                    mpO = new MediaPlayer();
                    mpO.setDataSource(this, Uri.parse("android.resource://"
                            + getPackageName() + "/" + drrId));
                    mpO.prepare();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            // A player that is not playing starts from the beginning; one still playing is rewound
            // to 0.
            if (mpO == null || mpO.isPlaying() == false) {
                if (mpO != null) {
                    mpO.start();
                }
            } else {
                mpO.seekTo(0);
            }
        }
    }

    /**
     * 保存房间号
     *
     * @param id
     */
    public void setmDwRoomId(int id) {
        mDwRoomId = id;
    }

    /**
     * 保存用户ID信息
     *
     * @param userId
     */
    public void setmDwUserId(int userId) {
        mDwUserId = userId;
    }

    /**
     * 启动振铃提示信息
     */
    public void startRing() {
        // The player is reused if present; data source or prepare errors are only printed, so the
        // vibration below still starts.
        if (mp == null) {
            mp = new MediaPlayer();
        }
        try {
            mp.setDataSource(this,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        QrCodeReader.vibratePattern(this,
                new long[] { 100, 200, 300, 400 }, true);
    }

    /**
     * 关闭振铃提示信息
     */
    public void stopRing() {
        // Releasing and nulling the player lets the next startRing build a fresh one; vibration is
        // cancelled even when there is no player.
        if (mp != null) {
            try {
                mp.stop(); // 停止播放
                mp.release();// 释放资源
                mp = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        QrCodeReader.cancelVibration();
    }

}
