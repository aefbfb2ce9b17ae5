/*
 * Runs the screen for a Linphone SIP call: onCreate binds the views, builds a video window whose
 * callbacks hand the render and preview surfaces to the Linphone core, and creates a core listener
 * that onResume registers and onPause removes. Call states and incoming DTMF digits update the
 * isAnswered, voiceOnly and outgoing flags, and the activity finishes once the last call is
 * released. Answering, hanging up, opening the door, toggling the speaker, transferring and
 * switching to voice go through onClick, dialogs and uiHandler messages 1001 (auto hang-up), 1002
 * (answer) and 1003 (show or hide transfer). The static fields instance, transferInProgress and
 * voiceCallActive are visible to other classes, and the static setViewMargins needs instance to be
 * set. When the screen is paused mid-call, a notification relaunches it with the answered, opened
 * and speaker state passed as extras.
 */
package com.talleno.cchenglib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talleno.talkback.utils.NetUtils;
import com.elvafen.rh.ui.activity.opendoors.TransferUserInfoDialog;
import com.elvafen.rh.ui.activity.opendoors.TransferUser;

import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * 呼叫页面（抬头页面）
 *
 */
public class InCallActivity extends Activity implements View.OnClickListener{

	/**
	 * Set when the transfer button is pressed and cleared by showTransferDialog; while it is true,
	 * further transfer clicks are ignored.
	 */
	public static boolean transferInProgress;
	public static boolean incomingFlag;
	/**
	 * Cleared only in onDestroy; volatile so that reads on other threads see the change.
	 */
	public static volatile boolean alive;
	private ImageView captureImage;
	private ImageView transferImage;
	private ImageView speakerImage;
	public static Thread videoThread;
	private ImageView answerImage;
	private ImageView qualityImage;
	public static boolean pendingFlag;
	private ImageView audioImage;
	private ImageView voiceImage;
	/**
	 * Reset to false in onCreate; message 1003 reads it to show or hide the transfer layout, and
	 * answerCall reads it to choose margins.
	 */
	private boolean transferShown;
	private TextView captionText;
	private TextView openText;
	private TextView transferText;
	private TextView speakerText;
	private ImageView hangUpImage;
	private RelativeLayout backLayout;
	private LinearLayout openDoorLayout;
	private LinearLayout transferLayout;
	private LinearLayout videoFrame;
	/**
	 * Becomes true only after changeToVoiceCall has sent an updateCall that disables video;
	 * cleared when a call ends or is released.
	 */
	public static volatile boolean voiceCallActive;
	private String pendingNumber = null;
	/**
	 * Set by message 1003 when the transfer layout is shown; answerCall and changeToVoiceCall read
	 * it to choose the open-door margins.
	 */
	private volatile boolean transferViewLoaded = false;
	private int index = -1;
	/**
	 * Entries shown by the transfer picker; when the list is empty, showTransferDialog opens
	 * nothing and only clears transferInProgress.
	 */
	private List<TransferUser> transferUsers = new ArrayList<TransferUser>();
	

	//移动相机相关
	private SurfaceView videoSurface;
	private SurfaceView captureSurface;
	private AndroidVideoWindowImpl videoWindow;
	/**
	 * Last call state delivered to coreListener.
	 */
	LinphoneCall.State callState = null;
	/**
	 * True from OutgoingInit until the call ends or is released.
	 */
	boolean outgoing = false;
	boolean unusedFlag = false;//无用变量 ,暂无作用
	private LinphoneCoreListenerBase coreListener;
	/**
	 * Set in onCreate and onResume and cleared in onPause and onStop, so it is non-null only while
	 * the screen is in front.
	 */
	private static InCallActivity instance;
	private boolean isAnswered = false;		//是否已接听
	private boolean isOpened = false;		//是否已开门
	/**
	 * Guards hangUp against running twice; onPause also reads it to skip the notification.
	 */
	private boolean hangingUp = false;	//是否在等待挂断过程中
	private boolean isReLoad = false;
	/**
	 * Makes sure finish() runs once, whether it is reached from hangUp or from the CallReleased
	 * callback.
	 */
	private boolean finishFlag = false;
	private boolean voiceOnly = false;  //只接听语音
	/**
	 * While true, the switch-to-voice button does nothing.
	 */
	private boolean transferLocked = false;
	private String label = null;

	private Handler handler = new Handler();
	private final int baseMargin = 10;
	int offsetX = 0;
	int offsetY = 0;
	/**
	 * Seeded from the isSpeakerEnable extra, toggled from the core's real speaker state in
	 * onClick, and sent back through the notification intent.
	 */
	private boolean speakerEnabled = false;
	private volatile boolean ready = false;
	private String pendingName = null;
	private String pendingUri = null;
	/**
	 * Returns null whenever the activity is paused, stopped or not yet created, so callers must
	 * check for null.
	 */
	public static InCallActivity getInstance(){
		return instance;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//保持屏幕常量
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Assigned before setContentView so that any setViewMargins call during setup already
		// finds an instance.
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(com.elvafen.rh.R.layout.talkback_layout_incall);
		// These flags let an incoming call light the screen and appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// voiceCallActive is static and may still hold the value from an earlier call, so it is
		// reset with the per-screen flags.
		finishFlag = false;
		voiceOnly = false;
		voiceCallActive = false;
		transferShown = false;//默认不显示转接
		
		backLayout = (RelativeLayout) findViewById(com.elvafen.rh.R.id.layout_back);
		speakerImage = (ImageView) findViewById(com.elvafen.rh.R.id.speakerBut);
		audioImage=(ImageView) findViewById(com.elvafen.rh.R.id.img_audio);
		captureImage = (ImageView) findViewById(com.elvafen.rh.R.id.capBut);
		transferImage = (ImageView) findViewById(com.elvafen.rh.R.id.transBut);
		hangUpImage = (ImageView) findViewById(com.elvafen.rh.R.id.iv_hang_up);
		answerImage = (ImageView) findViewById(com.elvafen.rh.R.id.iv_jieting);
		transferLayout = (LinearLayout) findViewById(com.elvafen.rh.R.id.transfer_layout);
		voiceImage = (ImageView) findViewById(com.elvafen.rh.R.id.change_to_voice);
		captionText = (TextView) findViewById(com.elvafen.rh.R.id.cap_text);
		openText = (TextView) findViewById(com.elvafen.rh.R.id.open_text);
		transferText = (TextView) findViewById(com.elvafen.rh.R.id.transfer_text);
		speakerText = (TextView) findViewById(com.elvafen.rh.R.id.speaker_text);
		openDoorLayout = (LinearLayout) findViewById(com.elvafen.rh.R.id.opendoor_layout);
		videoFrame = (LinearLayout) findViewById(com.elvafen.rh.R.id.video_frame);
		qualityImage = (ImageView) findViewById(com.elvafen.rh.R.id.iv_callQuality);

		backLayout.setOnClickListener(this);
		qualityImage.setOnClickListener(this);
		findViewById(com.elvafen.rh.R.id.txt_hang_up).setOnClickListener(this);
		findViewById(com.elvafen.rh.R.id.ll_iv_jieting_hangUp).setOnClickListener(this);
		answerImage.setOnClickListener(this);
		hangUpImage.setOnClickListener(this);
		openDoorLayout.setOnClickListener(this);
		findViewById(com.elvafen.rh.R.id.cap_layout).setOnClickListener(this);
		findViewById(com.elvafen.rh.R.id.speaker_layout).setOnClickListener(this);
		speakerImage.setOnClickListener(this);
		voiceImage.setOnClickListener(this);

		//移动相机相关
		videoSurface = (SurfaceView)findViewById(com.elvafen.rh.R.id.videoSurface);
		captureSurface = (SurfaceView) findViewById(com.elvafen.rh.R.id.videoCaptureSurface);
		captureSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//Surface type deprecated 过时
		// Done before the video window is built, so the preview layer order is fixed before any
		// surface is handed to the core.
		setupSurfaceOrder(videoSurface, captureSurface);

		// The window reports when each surface is created or destroyed; the callbacks attach or
		// detach the core's render and preview windows, so the core only ever holds live surfaces.
		videoWindow =new AndroidVideoWindowImpl(videoSurface,captureSurface, new AndroidVideoWindowImpl.VideoWindowListener() {

			@Override
			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				LinphoneManager.getLc().setVideoWindow(vw);
				videoSurface = surface;
				// When the render surface is ready, any stored videoThread still running is
				// stopped, and the static reference is cleared.
				if(videoThread != null && videoThread.isAlive()) {
					videoThread.stop();
					videoThread = null;
				}
			}
			@Override
			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				// The core may already be gone when the surface is torn down, hence the null check
				// here but not in the ready callbacks.
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.setVideoWindow(null);
				}
			}
			@Override
			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
				captureSurface = surface;
				LinphoneManager.getLc().setPreviewWindow(captureSurface);
			}
			@Override
			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
				LinphoneManager.getLc().setPreviewWindow(null);
			}
		});

		// Receives core events only between onResume and onPause, when it is registered.
		coreListener = new LinphoneCoreListenerBase() {

			@Override
			public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {

				callState = state;

				// With no calls left, only CallReleased acts, resetting the flags and finishing
				// once through finishFlag; every other state returns early so the per-call
				// handling below is skipped.
				if (LinphoneManager.getLc().getCallsNb() == 0) {

					if (state == State.CallReleased) {
						voiceOnly = false;
						outgoing = false;
						voiceCallActive = false;
						Log.i("cgj","callState CallReleased finishFlag:" + finishFlag);
						if(finishFlag == false) {
							finishFlag = true;
							finish();
						}
					}
					return;
				}

				if(state.equals(State.OutgoingInit)){
					outgoing = true;
				}

				if(state.equals(State.StreamsRunning)){
					isAnswered = true;
				}

				// The line above has just set isAnswered, so this runs on every StreamsRunning:
				// 200 ms later it sends DTMF '0', unmutes the mic and turns the speaker on.
				if(state.equals(State.StreamsRunning) && isAnswered){
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LinphoneCore lc = LinphoneManager.getLc();
							if (lc != null) {
								lc.sendDtmf('0');
							}

							unmuteMicrophone();
							enableSpeakerphone();
						}
					}, 200);
				}

				// Clears the call-type flags for the ended call while other calls still exist.
				if(state.equals(State.CallReleased) || state.equals(State.CallEnd)){
					outgoing = false;
					voiceOnly = false;
					voiceCallActive = false;
				}

				// Shows the low-quality hint only when video is turned off in the preferences.
				if(state == State.CallUpdatedByRemote){
					boolean videoEnabled = LinphonePreferences.instance().isVideoEnabled();
					Log.e("cgj","IncallFragment CallUpdatedByRemote videoEnabled:" + videoEnabled);
					if(!videoEnabled){
						showLowQualityHint();  //低网提示
					}
				}
			}

			@Override
			public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
				// 42 is the character code of '*'; the toast appears only while the call is still
				// on video.
				if (dtmf == 42) {
					Log.i("cgj", "InCallFragment dtmf '*' in");
					if (lc != null) {
						Log.i("cgj","InCallFragment setVideoBps in");
						if(voiceOnly == false) {
							Toast.makeText(InCallActivity.this,getResources().getText(com.elvafen.rh.R.string.talkback_low_net_quality),Toast.LENGTH_LONG).show();
						}
						Log.i("cgj","InCallFragment setVideoBps out");
					}
					Log.i("cgj", "InCallFragment dtmf '*' out");
				}

				// 97 and 65 are the character codes of 'a' and 'A'; either one shows the same hint
				// as a remote update without video.
				if (dtmf == 97 || dtmf == 65) {  //低网，提示切换语音
					Log.i("cgj", "InCallFragment dtmf 'a' in");
					showLowQualityHint();
					Log.i("cgj", "InCallFragment dtmf 'a' out");
				}
			}

			@Override
			public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authToken) {

			}

		};

		// Restores the state passed as extras, for example when the screen is relaunched from the
		// notification with isReLoad true, and applies it to the views.
		if(getIntent() != null) {
			isAnswered = getIntent().getBooleanExtra("isAnswered", false);
			isOpened = getIntent().getBooleanExtra("isOpened", false);
			isReLoad = getIntent().getBooleanExtra("isReLoad", false);
			speakerEnabled = getIntent().getBooleanExtra("isSpeakerEnable",false);
			Log.e("jxwn", "isAnswered:" + isAnswered + " isOpened:" + isOpened+ " isReLoad:" + isReLoad +" isSpeakerEnable:" + speakerEnabled);
			updateCallControls();
		}
		// Off Wi-Fi, a fresh screen shows the audio placeholder instead of video, and an
		// unanswered call opens the answer-mode dialog.
		if (!NetUtils.isWifi(this)) {
			if(isReLoad == false){
				setCallVideoEnabled(true);
				LinphoneManager.getInstance().addVideo();
				videoSurface.setVisibility(View.GONE);
				audioImage.setVisibility(View.VISIBLE);
			}
			if(!isAnswered){
				showAnswerDialog();
			}
		}

		hangingUp = false;
		// If nothing answers within 30 s, message 1001 hangs up; answerCall replaces this timer
		// with a 90 s one.
		uiHandler.sendEmptyMessageDelayed(1001, 1000*30);
	}

	/**
	 * A dialog that cannot be cancelled and offers answer with video, answer with voice only, or
	 * hang up; both the video surface and the audio image stay hidden while it is open.
	 */
	private void showAnswerDialog(){
		videoSurface.setVisibility(View.GONE);
		audioImage.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setCancelable(false).
				setTitle(getResources().getString(com.elvafen.rh.R.string.talkback_tips_title)).
				setMessage(getResources().getString(com.elvafen.rh.R.string.talkback_tips_content)).
				setPositiveButton(getResources().getString(com.elvafen.rh.R.string.talkback_answer), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						videoSurface.setVisibility(View.VISIBLE);
						audioImage.setVisibility(View.GONE);
						answerCall();
					}
				}).
				setNeutralButton(getResources().getString(com.elvafen.rh.R.string.talkback_to_audio), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						videoSurface.setVisibility(View.GONE);
						audioImage.setVisibility(View.VISIBLE);
						findViewById(com.elvafen.rh.R.id.cap_layout).setVisibility(View.GONE);
						answerCall();
						// Set after answerCall, so the margins answerCall chose are not affected
						// by the voice-only flag.
						voiceOnly = true;
						// Checked at 3000 ms and again at 5000 ms; each check sends an update only
						// if the current call still has video, so the second check does nothing
						// when the first has taken effect.
						uiHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
								if(currentCall == null) return;
								LinphoneCallParams callParams = currentCall.getCurrentParamsCopy();
								if(callParams.getVideoEnabled())
								{
									callParams.setVideoEnabled(false);//禁用视频
									LinphoneManager.getLc().updateCall(currentCall,callParams);
								}
							}
						}, 3000);

						uiHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
								if(currentCall == null) return;
								LinphoneCallParams callParams = currentCall.getCurrentParamsCopy();
								if(callParams.getVideoEnabled())
								{
									callParams.setVideoEnabled(false);//禁用视频
									LinphoneManager.getLc().updateCall(currentCall,callParams);
								}
							}
						}, 5000);

					}
				}).
				setNegativeButton(getResources().getString(com.elvafen.rh.R.string.talkback_hangup), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hangUp(0, null);
					}
				}).show();
	}

	private void setCallVideoEnabled(boolean isEnabled){
		LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
		if(currentCall == null) return;
		LinphoneCallParams callParams = currentCall.getCurrentParamsCopy();
		callParams.setVideoEnabled(isEnabled);
	}

	/**
	 * Copies isAnswered, isOpened and speakerEnabled onto the views; it runs from onCreate and on
	 * every onResume. When the call is answered but no current call exists, only the speaker
	 * layout is shown.
	 */
	private void updateCallControls(){
		if(isAnswered){
			findViewById(com.elvafen.rh.R.id.speaker_layout).setVisibility(View.VISIBLE);

			LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
			if(currentCall != null){
				LinphoneCallParams callParams = currentCall.getCurrentParamsCopy();
				if(!callParams.getVideoEnabled()){
					videoSurface.setVisibility(View.GONE);
					audioImage.setVisibility(View.VISIBLE);
					answerImage.setVisibility(View.GONE);
					hangUpImage.setVisibility(View.VISIBLE);
				}else{
					answerImage.setVisibility(View.GONE);
					hangUpImage.setVisibility(View.VISIBLE);
				}
			}
		}

		if(isOpened){
			ImageView openImage = (ImageView) findViewById(com.elvafen.rh.R.id.open_image);
			openImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_suoding_weixuanzhong);
			openText.setText(getResources().getString(com.elvafen.rh.R.string.talkback_dooropened));
		}

		if(speakerEnabled){
			speakerImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_yangshengqi);
		}else{
			speakerImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_yangshengqi_weixuanzhong);
		}
			
	}

	/**
	 * The preview is drawn as a media overlay above the remote video surface, so the local camera
	 * view is not hidden behind it.
	 */
	private void setupSurfaceOrder(SurfaceView video, SurfaceView preview) {
		video.setZOrderOnTop(false);
		preview.setZOrderOnTop(true);
		preview.setZOrderMediaOverlay(true);

	}

	/**
	 * Dispatches every click registered in onCreate, plus transferLayout once message 1003 has
	 * registered it.
	 */
	public void onClick(View v) {
		int id = v.getId();

		if(id == com.elvafen.rh.R.id.txt_hang_up || id == com.elvafen.rh.R.id.iv_hang_up){
			hangUp(0, null);
			findViewById(com.elvafen.rh.R.id.txt_hang_up).setVisibility(View.INVISIBLE);

		} else if(id == com.elvafen.rh.R.id.iv_jieting){
			answerCall();

		} else if(id ==com.elvafen.rh.R.id.opendoor_layout){
			openDoor();

		} else if(id ==com.elvafen.rh.R.id.speaker_layout || id == com.elvafen.rh.R.id.speakerBut ){
			// The toggle starts from the core's real speaker state rather than the field, so it
			// stays right after enableSpeakerphone has turned the speaker on.
			speakerEnabled = LinphoneManager.getLc().isSpeakerEnabled();
			speakerEnabled = !speakerEnabled;
			LinphoneManager.getLc().enableSpeaker(speakerEnabled);

			if(speakerEnabled){
				speakerImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_yangshengqi);
				speakerText.setTextColor(Color.rgb(32, 191, 122));
			}else{
				speakerImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_yangshengqi_weixuanzhong);
				speakerText.setTextColor(Color.WHITE);
			}

		} else if(id ==com.elvafen.rh.R.id.cap_layout || id==com.elvafen.rh.R.id.cap_layout){

		} else if(id ==com.elvafen.rh.R.id.transfer_layout || id ==com.elvafen.rh.R.id.transBut) {
			// Only one transfer dialog can be in progress at a time.
			if(transferInProgress == false) {
				transferInProgress = true;
				transferImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_hujiao);
				transferText.setTextColor(Color.WHITE);
				showTransferDialog();
			}
		} else if(id ==com.elvafen.rh.R.id.change_to_voice){
			if(transferLocked == true) return;
			// Answers first when needed, so the switch to voice applies to a live call.
			if (!isAnswered) {
				answerCall();
			}
			changeToVoiceCall();
		}
	}

	/**
	 * 挂断
	 */
	private void hangUp(int hangup_type,String cid){
		// hangingUp is reset only in onCreate, so later requests from the button, the timeout or
		// the dialog do nothing on this screen.
		if (hangingUp){
			return;
		}

		hangingUp = true;
		LinphoneCore lc = LinphoneManager.getLc();
		lc.getCurrentCall();

		// type 1 transfers the call to cid
		if(hangup_type == 1)
		{
			lc.setPara(cid);
		}
		// Ends every call on the core, not only the current one; finishFlag is shared with the
		// CallReleased path so finish() runs once.
		lc.terminateAllCalls();
		if(finishFlag == false) {
			finishFlag = true;
			finish();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it posts to the looper of the thread
	 * that builds the activity, the main thread.
	 */
	public Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1001:
				hangUp(0, null);//长时间无操作自动退出
				break;
			case 1002:
				answerCall();
				break;

			case 1003:
				// With transfer shown, the open-door layout gets 10 dp left and 24 dp right
				// margins and the transfer layout becomes clickable.
				if(transferShown) {
					transferViewLoaded = true;
					setViewMargins(openDoorLayout,	10, 0, 24, 0);
					transferLayout.setVisibility(View.VISIBLE);
					transferLayout.setOnClickListener(InCallActivity.this);
				} else {
					transferLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		}

	};

	//接听电话
	private void answerCall() {
		Log.e("jxwn", "answer isAnswered = " + isAnswered);
		isAnswered = true;

		// The left margin is 20 dp when the transfer view is loaded and 10 dp otherwise; the right
		// margin is 25 dp either way.
		if(transferShown == true && transferViewLoaded == true) {
			setViewMargins(openDoorLayout,	20, 0, 25, 0);
		} else {
			setViewMargins(openDoorLayout,	10, 0, 25, 0);
		}

		findViewById(com.elvafen.rh.R.id.iv_jieting).setVisibility(View.GONE);
		findViewById(com.elvafen.rh.R.id.iv_hang_up).setVisibility(View.VISIBLE);
		findViewById(com.elvafen.rh.R.id.speaker_layout).setVisibility(View.VISIBLE);
		speakerImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_yangshengqi);
		speakerText.setTextColor(Color.rgb(32, 192, 122));

		LinphoneManager.getLc();

		// DTMF '0' is sent six times, at 500, 1500, 2500, 3500, 4500 and 5500 ms; each one fetches
		// the core again and skips if it is null, and the 1500 ms one also unmutes and turns on
		// the speaker.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		},500);

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
				unmuteMicrophone();
				enableSpeakerphone();
			}
		},1500);

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		},2500);

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		},3500);

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		},4500);

		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				LinphoneCore lc = LinphoneManager.getLc();
				if (lc != null) {
					lc.sendDtmf('0');
				}
			}
		},5500);

		LinphoneManager.getInstance().stopRinging();


		// Replaces the 30 s unanswered timeout, so the call now hangs up 90 s after the most
		// recent answer.
		if(uiHandler.hasMessages(1001)){
			uiHandler.removeMessages(1001);
		}
		uiHandler.sendEmptyMessageDelayed(1001, 90000);
	}

	//设置控件的外边距
	public static void setViewMargins(View view, int left, int top, int right, int bottom) {
		// Does nothing while no activity is in front, since the density comes from that instance.
		if(InCallActivity.getInstance() == null) return;
		float density = InCallActivity.getInstance().getResources().getDisplayMetrics().density;
		// Converts dp to px rounded to nearest, for example 10 dp at density 2.75 gives 27.5 + 0.5
		// = 28 px; zero stays zero.
		if(left != 0) {
			left = (int)(left * density + 0.5f);
		}
		if(top != 0) {
			top = (int)(top * density + 0.5f);
		}
		if(right != 0) {
			right = (int)(right * density + 0.5f);
		}
		if(bottom != 0) {
			bottom = (int)(bottom * density + 0.5f);
		}

		// Views whose layout params carry no margins are left unchanged.
		if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			marginLayoutParams.setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	private void unmuteMicrophone() {
		LinphoneCore lc = LinphoneManager.getLc();
		lc.muteMic(false);
	}

	private void enableSpeakerphone() {
		LinphoneCore lc = LinphoneManager.getLc();
		lc.enableSpeaker(true);
	}

	/**
	 * Records the opened state so that it survives a relaunch through the notification, then sends
	 * DTMF '#' on the call.
	 */
	private void openDoor(){
		isOpened = true;
		ImageView openImage = (ImageView) findViewById(com.elvafen.rh.R.id.open_image);
		openImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_suoding_weixuanzhong);
		openText.setText(getResources().getString(com.elvafen.rh.R.string.talkback_dooropened));
		openText.setTextColor(Color.rgb(32, 191, 122));
		LinphoneManager.getLc().sendDtmf('#');
	}

	@Override
	public void onResume() {
		Log.i("cgj","InCallActivity onResume in");
		instance = this;
		super.onResume();

		// When the media streams are no longer running, resuming hangs up at once, which closes a
		// screen whose call has already ended.
		if(LinphoneManager.getInstance().getStreamsRunningFlag() == false && hangingUp == false)
		{
			hangUp(0, null);
		}

		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			// Registered on every resume and removed on every pause, so callbacks never reach a
			// paused screen.
			lc.addListener(coreListener);
		}

		updateCallControls();
		
		// The layout's videoSurface must be a GLSurfaceView, or this cast throws
		// ClassCastException.
		if (videoSurface != null) {
			((GLSurfaceView) videoSurface).onResume();
		}
		if (videoWindow != null) {
			// Reattaches the render window that onPause detached.
			synchronized (videoWindow) {
				LinphoneCore mLc = LinphoneManager.getLc();
				mLc.setVideoWindow(videoWindow);
			}
		}

		qualityImage.setVisibility(View.VISIBLE);

		Log.i("cgj","InCallActivity onResume out");
	}

	@Override
	public void onPause() {
		Log.i("cgj","InCallActivity onPause in");
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.removeListener(coreListener);
		}

		if (videoWindow != null) {
			synchronized (videoWindow) {
				LinphoneCore mLc = LinphoneManager.getLc();
				mLc.setVideoWindow(null);
			}
		}
		if (videoSurface != null) {
			((GLSurfaceView) videoSurface).onPause();
		}

		// The notification is shown only while the call is still active, not when hanging up or
		// finishing.
		if(!hangingUp && !finishFlag){
			showCallNotification();
		}
		instance = null;

		Log.i("cgj","InCallActivity onPause out");
		super.onPause();
	}

	@Override
	public void onStop(){
		// Cancels the auto hang-up timer, so a stopped screen does not end the call.
		if(uiHandler.hasMessages(1001)){
			uiHandler.removeMessages(1001);
		}
		instance = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		captureSurface = null;
		if (videoSurface != null) {
			videoSurface.setOnTouchListener(null);
			videoSurface = null;
		}

		// Releases the video window after the surfaces are dropped, so no later callback finds a
		// live window pointing at stale views.
		if (videoWindow != null) {
			videoWindow.release();
			videoWindow = null;
		}

		if(uiHandler.hasMessages(1001)){
			uiHandler.removeMessages(1001);
		}

		uiHandler = null;

		alive = false;
		super.onDestroy();
	}

	/**
	 * The intent carries the current state with isReLoad set; request code 100000 with
	 * FLAG_UPDATE_CURRENT updates the same PendingIntent, and notification id 100000 replaces any
	 * earlier one. It has auto-cancel and no sound or vibration.
	 */
	private void showCallNotification(){
		Intent actIntent = new Intent(InCallActivity.this, InCallActivity.class);
		actIntent.putExtra("isAnswered", isAnswered);
		actIntent.putExtra("isOpened", isOpened);
		actIntent.putExtra("isReLoad", true);
		actIntent.putExtra("isSpeakerEnable",speakerEnabled);
		actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent activity = PendingIntent.getActivity(InCallActivity.this, 100000, actIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager manager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
		String nt_talking=getResources().getString(com.elvafen.rh.R.string.talkback_nt_talking);
		Notification noty = new Notification.Builder(InCallActivity.this)
				.setContentIntent(activity).setContentText(nt_talking)
				.setContentTitle(nt_talking)
				.setSmallIcon(com.elvafen.rh.R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).getNotification();

		noty.flags = Notification.FLAG_AUTO_CANCEL;
		noty.sound = null;
		noty.vibrate = null;
		manager.notify(100000, noty);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Volume keys go to LinphoneUtils; every other key goes to the default handling.
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			return LinphoneUtils.onKeyVolumeAdjust(keyCode);
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	//获取转接号码
	private void showTransferDialog(){
		// With no entries, no dialog opens and only transferInProgress is cleared.
		if(null != transferUsers && transferUsers.size() > 0){
			final TransferUserInfoDialog.UserInfoDialogBuilder builder = new TransferUserInfoDialog.UserInfoDialogBuilder(this);
			builder.setUserInfos(transferUsers);
			builder.setTitle(com.elvafen.rh.R.string.talkback_transfer_dialog_title);
			builder.setConfirmButton(com.elvafen.rh.R.string.talkback_transfer_dialog_affirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With no selection, the dialog closes and the button goes back to its
					// selected look.
					TransferUser userInfo = builder.getSelectedUserInfo();
					if(null == userInfo){
						dialog.dismiss();
						transferImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_hujiao_xuanzhong);
						transferText.setTextColor(Color.rgb(32, 191, 122));

						if(transferInProgress == true){
							transferInProgress = false;
						}
					}else{
						// Only an entry with status 1 is transferred, by passing its number to
						// hangUp as type 1; any other status leaves the dialog open.
						if(userInfo.getStatus() == 1){
							dialog.dismiss();
							hangUp(1, userInfo.getNumber());
							transferImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_hujiao_xuanzhong);
							transferText.setTextColor(Color.rgb(32, 191, 122));
						}
					}
				}
			});
			
			builder.setCancelButton(com.elvafen.rh.R.string.talkback_transfer_dialog_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					transferImage.setImageResource(com.elvafen.rh.R.drawable.call_btn_hujiao_xuanzhong);
					transferText.setTextColor(Color.rgb(32, 191, 122));
				}
			});
			// Cleared before the dialog is shown, so the button can open another dialog while this
			// one is still up.
			if(transferInProgress == true) {
				transferInProgress = false;
			}
			builder.create().show();
			return;
		}

		if(transferInProgress == true) {
			transferInProgress = false;
		}
	}

	//显示网络不好时的语音视频切换提示
	public void showLowQualityHint(){

		Toast.makeText(this, getResources().getText(com.elvafen.rh.R.string.talkback_low_net_changetovoice), Toast.LENGTH_LONG).show();

		// Moves the answer and hang-up buttons 55 dp right and 8 dp down to make room for the
		// switch-to-voice button.
		setViewMargins(answerImage, 55, 8, 0, 0);
		setViewMargins(hangUpImage, 55, 8, 0, 0);
		voiceImage.setVisibility(View.VISIBLE);
	}

	//视频转语音
	public void changeToVoiceCall(){
		// Runs once per call; after this, voiceOnly keeps later clicks and the answer dialog's
		// voice path from repeating the switch.
		if(voiceOnly == true) return;
		videoSurface.setVisibility(View.GONE);
		audioImage.setVisibility(View.VISIBLE);
		findViewById(com.elvafen.rh.R.id.cap_layout).setVisibility(View.GONE);
		voiceOnly = true;

		Log.i("cgj","ChangeToVoiceCommunication mLoadTransferViewFlag:" + transferViewLoaded);
		// The open-door margins are 10/24 dp with the transfer view loaded and 100/40 dp without
		// it.
		if(transferViewLoaded) {
			setViewMargins(openDoorLayout, 10, 0, 24, 0);
		} else {
			setViewMargins(openDoorLayout, 100, 0, 40, 0);
		}

		setViewMargins(videoFrame, 0, 50, 0, 0);
		LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
		if(currentCall == null) return;
		LinphoneCallParams callParams = currentCall.getCurrentParamsCopy();
		// The update is sent only when the call still has video, and voiceCallActive is set only
		// after the update has been sent.
		if(callParams.getVideoEnabled())
		{
			callParams.setVideoEnabled(false);//禁用视频
			if(callParams != null) {
				LinphoneManager.getLc().updateCall(currentCall,callParams);
				voiceCallActive = true;
				Log.i("cgj","IncallActivity ChangeToVoiceCommunication updateCall out");
			}
		}
	}
}
