/*
 * Gives app screens a small API around AnychatService. The constructor registers a receiver that
 * turns "cn.lanbebex.anychat.back" broadcasts into AnychatServiceBack calls. start stores the
 * credentials and starts the service, CallDoor and stopCalling send commands on
 * "org.load.anychat.needlogin", and close stops the service. closeReceiver must be called when the
 * owner goes away.
 */
package cn.lanbebex.anychat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PreferenceUtil;
import cn.lanbebex.utils.UserMsg;
import cn.lanbebex.web.WebService;

public class LDChatUtil {

    public static final String TAG = "LDChatUtil";
    /**
     * These are the TYPE values AnychatService puts on its "cn.lanbebex.anychat.back" broadcasts.
     */
    public final static String LOGIN_FAIL = "LoginFail";
    public final static String START_CHAT = "StartChat";
    public final static String START_ANSWER = "StartAnswer";
    public final static String START_WAIT_RING = "StartWaitRing";
    public final static String STOP_WAIT_RING = "StopWaitRing";

    static Object lock = new Object();
    private AnychatServiceBackReceiver anychatServiceBroadcastReceiver = null;
    boolean isOping = false;

    /**
     * 获得实例，注册接收后台服务广播的接收者
     *
     * @param anychatback
     *            anychat客户端回调
     */
    public LDChatUtil(Context context, AnychatServiceBack anychatback) {
        if (anychatServiceBroadcastReceiver == null) {
            // The forwarder holds this instance and the caller's callback, so broadcasts reach the
            // AnychatServiceBack passed in.
            anychatServiceBroadcastReceiver = new AnychatServiceBackReceiver(
                    new AnychatServiceBackForwarder(LDChatUtil.this, anychatback));

            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.lanbebex.anychat.back");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(anychatServiceBroadcastReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(anychatServiceBroadcastReceiver, filter);
            }
        }
    }

    /**
     * 呼叫用户
     *
     * @param name
     *            对方的名字
     * @param id
     *            对方的useid
     */
    public void CallDoor(Context context, String name, int id, String num) {

        // The target is queued in the shared list before broadcasting, because the service's room
        // callbacks read the first entry to place the call; Release clears the list.
        WebService.WebServiceCreat().getmListUserMsgs().add(
                new UserMsg("0", name, id, num));
        Intent intent = new Intent("org.load.anychat.needlogin");
        intent.putExtra("num", num);
        intent.putExtra("msg", "CALL_OTHER");
        context.sendBroadcast(intent);

    }

    /**
     * 关闭服务
     */
    public void close(Context context) {

        // Clears the MUST_START flag that start sets, then stops the service.
        PreferenceUtil.getInstance().writeInt(context, "MUST_START", 0);
        Intent intent = new Intent();
        intent.setClass(context, AnychatService.class);
        context.stopService(intent);
        MyLog.i(TAG, "调用服务关闭接口");
    }

    /**
     * 退出的时候必须调用的方法，注销广播接收者
     */
    public void closeReceiver(Context context) {
        try {

            context.unregisterReceiver(anychatServiceBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开门
     */
    public void openDoor(final Context context, final String userName) {
        // Returns early while isOping is set; otherwise OpenLockTask runs the request off the
        // calling thread.
        if (isOping) {
            MyLog.e(TAG, "开门操作过于频繁,正在执行上次开门操作");
            return;
        }
        Thread thread = null;
        thread = new Thread(new OpenLockTask(this, userName, context));
        thread.start();

    }

    /**
     * 保存账号密码并启动后台服务
     *
     * @param context
     * @param localName
     *            本地登陆的anychat名字
     * @param sipCode
     *            本地登陆的密码
     */
    public boolean start(Context context, String localName, String sipCode) {
        // 写一个启动标志将来系统启动后自动启动服务
        PreferenceUtil.getInstance().writeInt(context, "MUST_START", 1);
        // MUST_START is written before this check, so it is set to 1 even when start returns
        // false.
        if (anychatServiceBroadcastReceiver == null) {
            MyLog.e(TAG, "尚未初始化无法启动");
            return false;
        }
        PreferenceUtil.getInstance().writeString(context, "username",
                localName);
        PreferenceUtil.getInstance().writeString(context, "password",
                sipCode);
        Intent intent = new Intent();
        intent.setClass(context, AnychatService.class);
        // isByUser makes onStartCommand skip LoginRetryTask and go straight to its handler path.
        intent.putExtra("isByUser", true);
        context.startService(intent);
        return true;
    }

    /**
     * 停止呼叫
     *
     * @param context
     */
    public void stopCalling(Context context) {
        // The service's command receiver gets msg "out" on the same action CallDoor uses.
        Intent intent = new Intent("org.load.anychat.needlogin");
        intent.putExtra("msg", "out");
        context.sendBroadcast(intent);
    }

}
