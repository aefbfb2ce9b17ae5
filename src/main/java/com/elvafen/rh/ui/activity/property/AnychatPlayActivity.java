/*
 * Runs a video call with the user whose id arrives in the launching intent. On creation it binds
 * the remote SurfaceView to that user's video and the local SurfaceView to the camera helper,
 * starts audio both ways, and starts video only when WebService.isAllow passes. A private
 * broadcast on "org.load.anychat.play" either closes the screen or stores a call id, which a later
 * click sends back in an open-lock broadcast. A 60-second timer shows the seconds left and
 * finishes the activity when it runs out. onDestroy undoes the camera, speak, sensor and receiver
 * setup and broadcasts "out" on "org.load.anychat.needlogin".
 */
package com.elvafen.rh.ui.activity.property;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbebex.anychat.MyAnyChatCoreSDK;
import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

/**
 * 专为播放视频通话而存在
 */
public class AnychatPlayActivity extends BaseActivity{
    /**
     * Defaults to 0 when the "UserID" extra is absent; every camera, speak and video binding call
     * for the remote side uses this value.
     */
    int userId =0;//对方的id
    /**
     * Sent unchanged as the "id" extra of the open-lock broadcast; null if the intent has no
     * "userStr".
     */
    String userInfo="";
    /**
     * Written only by a "put_call_id" broadcast, so a click before one arrives sends 0.
     */
    int callId = 0;
    CallCountdownTimer countdownTimer;
    private TextView timeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this precedes
        // super.onCreate.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate( savedInstanceState );
        // Lets an incoming call wake the screen and appear above the lock screen.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED );
        Intent intent = getIntent();
         userId = intent.getIntExtra( "UserID", 0 );
        userInfo = intent.getStringExtra( "userStr" );
        timeText = (TextView) findViewById( R.id. anychat_time );
       startVideoCall();
    }

    private void  startVideoCall() {
        SurfaceView localsuf = (SurfaceView) findViewById( R.id. surfaceview_local );
        SurfaceView obj = (SurfaceView) findViewById( R.id.surfaceview_remote );
        // The local preview is only forced visible for isCallWuye calls; otherwise it keeps the
        // visibility from the layout.
        if (WebService.WebServiceCreat().isCallWuye()){
            localsuf.setVisibility( View.VISIBLE );
        }
        AnyChatCoreSDK.SetSDKOptionInt( 98, 1);
        MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.InitSensor(this);

        AnyChatCoreSDK.mCameraHelper.SetContext(this);
        AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(
                1); // 设置使用前置还是后置摄像头
        // 设置本地SurfaceView的一些属性，为了让它能够更好的显示
        localsuf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        localsuf.getHolder().setFormat(PixelFormat.TRANSPARENT);
        localsuf.setZOrderOnTop(true); // 将本地SurfaceView放在视频显示区域最上层
        // The camera helper receives the surface's lifecycle callbacks, so capture follows surface
        // creation and destruction.
        localsuf.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);

        MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(-1, 1);// 启动本地语音

        // bindVideo returns a slot index, and SetVideoUser ties that slot to userId so the remote
        // stream draws into obj.
        int videoIndex = MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper.bindVideo(obj.getHolder());
        MyAnyChatCoreSDK.Creat().getAnychat().mVideoHelper.SetVideoUser(videoIndex, userId);

        // When this check fails no video is opened, but remote audio is still started below.
        if (WebService.WebServiceCreat().isAllow(this)){
            MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl( userId,  1 );
            if (WebService.WebServiceCreat().isCallWuye()){
                MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(  -1, 1 );
            }
        }else {
            showToast( "您的设置与网络环境不允许接收画面" );
        }
        MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(  userId,  1 ); //启动远程语音
        // Registered here and unregistered in onDestroy; on Android 13 and later
        // RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts.
        callReceiver = new CallEventReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.load.anychat.play" );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(callReceiver, mFilter);
        }
        // The null check keeps a second timer from starting; 60000 ms with 1000 ms ticks gives a
        // 60-second limit updated once a second.
        if (countdownTimer==null){
            countdownTimer = new CallCountdownTimer( 60000, 1000 );
            countdownTimer.start();
        }
    }
    public void onClick( View view){
        sendOpenLockRequest(callId);
    }

    @Override
    protected void onDestroy() {
        // Stops the remote user's camera and audio first, then the local ones (-1), before ending
        // the call and releasing the sensor.
        MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(  userId,  0 );
        MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(  userId,  0 );

        MyAnyChatCoreSDK.Creat().getAnychat().UserCameraControl(  -1,  0 );
        MyAnyChatCoreSDK.Creat().getAnychat().UserSpeakControl(  -1,  0 );

        MyAnyChatCoreSDK.Creat().getAnychat().VideoCallControl(4, userId, 0, 0, 0, "");
        MyAnyChatCoreSDK.Creat().getAnychat().mSensorHelper.DestroySensor();

        unregisterReceiver(callReceiver);
        Intent it = new Intent("org.load.anychat.needlogin" );
        it.setPackage( getPackageName() );
        it.putExtra( "msg" , "out" );
        super.sendBroadcast( it );
        // Cancelling stops later ticks from writing to timeText and onFinish from calling finish
        // again after the activity is gone.
        countdownTimer.cancel();
        countdownTimer = null;
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private   BroadcastReceiver callReceiver =null;
    private class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "close_ac" ends the screen; "put_call_id" only stores the id (0 if the extra is
            // missing) for the next open-lock request.
            if (intent.getStringExtra( "msg" ).equals( "close_ac" )) {
                Toast.makeText( AnychatPlayActivity.this, "通话结束", Toast.LENGTH_LONG ).show();
                finish();
                return;
            }else if (intent.getStringExtra( "msg" ).equals( "put_call_id" )){
                    callId = intent.getIntExtra("id", 0);
                    MyLog.i("AnychatPlayActivity", "收到对面发过来的通话ID" + callId);

            }

        }
    }
    private class CallCountdownTimer extends CountDownTimer {
        private CallCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows as 59.
            String sss = (millisUntilFinished / 1000) + "秒后自动退出通话";
            timeText.setText( sss );

        }

        @Override
        public void onFinish() {
            finish();
            ToastUtils.show( AnychatPlayActivity.this, "通话时间超过一分钟自动断开" );
        }
    }
    /**
     *
     * 告诉被叫方开锁
     */
    private void sendOpenLockRequest(int id) {
        // Carries userInfo as "id", type 3 and the stored callId; finish then runs onDestroy,
        // which sends a second broadcast on the same action with "out".
        Intent it = new Intent("org.load.anychat.needlogin" );
        it.setPackage( getPackageName() );
        it.putExtra( "msg" , "NEED_OPEN_LOCK");
        it.putExtra("id", userInfo);
        it.putExtra("type", 3);
        it.putExtra("callId", id);
        sendBroadcast( it );
        finish();
    }
    @Override
    protected void onPause() {
        MyLog.e("AnychatPlayActivity", "视频窗口的暂停被调用" );
        super.onPause();
    }

    @Override
    protected int getContentRes() {
        // The layout must contain anychat_time, surfaceview_local and surfaceview_remote, which
        // are looked up by id at startup.
        return R.layout.activity_anychat_play;
    }

    public void showToast(String message){
        Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
    }
}
