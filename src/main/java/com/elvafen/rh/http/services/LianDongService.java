/*
 * Sticky background service that wraps LDChatUtil for door intercom calls. LDChatUtil is created
 * in onCreate with this service as its AnychatServiceBack, so ring, chat, answer and login events
 * come back through the callback methods. Ring start and stop are posted to a handler that plays
 * or stops a looping MediaPlayer. Chat and answer events open activities in a new task. Clients
 * bind through LocalBinder to call startCall, callDoor and stopCalling and to register a
 * CallStateListener. onDestroy relaunches the service with a "restart" extra, which onStartCommand
 * uses to enter the foreground on API 26 and above.
 */
package com.elvafen.rh.http.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lanbebex.anychat.AnychatServiceBack;
import cn.lanbebex.anychat.LDChatUtil;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.AnswerPhoneActivity;
import com.elvafen.rh.ui.activity.property.AnychatPlayActivity;
import com.elvafen.rh.utils.Logger;

public class LianDongService extends Service implements AnychatServiceBack {
    private MediaPlayer mediaPlayer = null;
    private LianDongService service;
    private LDChatUtil chatUtil;
	private CallStateListener callListener;
    /**
     * what 0 is sent by StartWaitRing and what 1 by StopWaitRing. Media playback therefore runs on
     * this handler's thread rather than on the calling thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
					Logger.logError("ZZJ","initLDChatUtils--开始呼叫");
					playRingtone();
                    break;
                case 1:
					stopRingtone();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder returns the same service field.
        return new LocalBinder();
    }

	public class LocalBinder extends Binder {

		public LianDongService getService() {
			return service;
		};

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		service = this;
		// A restart through startForegroundService must promote the service to the foreground.
		if (intent != null && intent.getBooleanExtra("restart", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(1, new Notification.Builder(this, "owner_android").setSmallIcon(getApplicationInfo().icon).build());
		}
        // START_STICKY makes the system recreate the service after killing it and call this method
        // again with a null intent, which the null check above handles.
        return START_STICKY;
	}

	@Override
    public void onCreate() {
        super.onCreate();
		// Class-level lock shared with initChatUtil. Java locks are reentrant, so the nested
		// acquisition does not block.
		synchronized (LianDongService.class) {
			Logger.logError("ZZJ", "LianDongService-----onCreate");
			service = this;
			initChatUtil();
		}
    }

	private void initChatUtil() {
		synchronized (LianDongService.class) {
			// Keeps a single LDChatUtil per service instance.
			if (chatUtil == null){
				chatUtil = new LDChatUtil(this, this);
			}
		}
	}

	/**
	 * Creates LDChatUtil if needed, then closes any current session before starting one with the
	 * given URL and module ID.
	 */
	public void startCall(String URL, String ModuleID){
		if (chatUtil == null){
			initChatUtil();
		}
		chatUtil.close(this);
		chatUtil.start(this , URL, ModuleID);
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logError("ZZJ","onDestroy");
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),
				LianDongService.class); // 销毁时重新启动Service
		// onStartCommand reads this extra and calls startForeground, which a service started
		// through startForegroundService must do.
		intent.putExtra("restart", true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		}else {
			startService(intent);
		}
	}

	@Override
	public void StartWaitRing() {
		Logger.logError("ZZJ","StartWaitRing--呼叫中");
		// The listener gets the event name as a string before the ring message is posted.
		if (callListener != null){
			callListener.onCallStateChanged("StartWaitRing");
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void StopWaitRing() {
		Logger.logError("ZZJ","StopWaitRing--停止呼叫");
		if (callListener != null){
			callListener.onCallStateChanged("StopWaitRing");
		}
		handler.sendEmptyMessage(1);
	}

	@Override
	public void StartChat(int UserID, String userStr, int roomID) {
		Logger.logError("ZZJ","StartChat---视频界面");
		Intent intent = new Intent(this, AnychatPlayActivity.class);
		intent.putExtra("UserID", UserID);
		intent.putExtra("userStr", userStr);
		intent.putExtra("roomID", roomID);
		// Needed because the activity is started from a Service context rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void StartAnswer(String userStr) {
		Logger.logError("ZZJ","StartAnswer-----通话界面");
		Intent intent = new Intent(this, AnswerPhoneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userStr", userStr);
		startActivity(intent);
	}



	@Override
    public void LoginFail() {
        Logger.logError("ZZJ","------------LoginFail");
    }

    /**
     * The player is created lazily. If setup fails, it is released and nulled so the next call
     * retries. The isPlaying check keeps a repeated StartWaitRing from restarting a ring that is
     * already looping.
     */
    private void playRingtone() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                // 铃声的 raw 资源 id
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.liandong_ring));
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    private void stopRingtone() {
        // The player is released and dropped so the next playRingtone builds a fresh one. The
        // reference is cleared even when stop or release throws.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer = null;
            }
        }
    }

	/**呼叫门
	 */
	public void callDoor(String chatId,int type,String groupID) {
		// Unlike startCall, this does nothing when LDChatUtil has not been created.
		if (chatUtil == null){
			return;
		}
		Logger.logError("ZZJ","呼门--CallDoor");
		chatUtil.CallDoor(this, chatId, type, groupID);
	}

	/**停止呼叫
	 */
	public void stopCalling(){
		if (chatUtil == null){
			return;
		}
		Logger.logError("ZZJ","stopLDChatUtils--停止呼叫");
		chatUtil.stopCalling(this);
	}


	/**
	 * Only one listener is held: a new one replaces the previous, and null stops notifications.
	 */
	public void setCallStateListener(CallStateListener l){
		this.callListener = l;
	}

	public interface CallStateListener{
		public void onCallStateChanged(String type);
	}

}
