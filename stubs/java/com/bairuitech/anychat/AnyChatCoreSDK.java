// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCoreSDK (native audio/video chat core).
// No native library or media: it records and logs what it is asked to do and answers 0 (ok).
package com.bairuitech.anychat;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    static final String TAG = "AnyChatStandIn";
    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> sdkOptions = new HashMap<Integer, Integer>();

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    public static synchronized AnyChatCoreSDK getInstance() {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public static int SetSDKOptionInt(int optName, int optValue) {
        Log.i(TAG, "SetSDKOptionInt " + optName + "=" + optValue);
        synchronized (sdkOptions) {
            sdkOptions.put(optName, optValue);
        }
        return 0;
    }

    public int InitSDK(int osVersion, int flags) {
        Log.i(TAG, "InitSDK os=" + osVersion + " flags=" + flags);
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        Log.i(TAG, "UserSpeakControl user=" + userId + " open=" + open);
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        Log.i(TAG, "UserCameraControl user=" + userId + " open=" + open);
        return 0;
    }

    public int VideoCallControl(int eventType, int userId, int errorCode, int flags, int param, String userStr) {
        Log.i(TAG, "VideoCallControl event=" + eventType + " user=" + userId + " error=" + errorCode);
        return 0;
    }

    // Event sinks the app registers; kept so a test can fire callbacks through them.
    public AnyChatBaseEvent baseEvent;
    public AnyChatRecordEvent recordEvent;
    public AnyChatVideoCallEvent videoCallEvent;
    public AnyChatTextMsgEvent textMsgEvent;

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
        recordEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent e) {
        textMsgEvent = e;
    }

    public int Connect(String address, int port) {
        Log.i(TAG, "Connect " + address + ":" + port);
        return 0;
    }

    public int Login(String userName, String password) {
        Log.i(TAG, "Login " + userName);
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        Log.i(TAG, "EnterRoom " + roomId);
        return 0;
    }

    public int LeaveRoom(int roomId) {
        Log.i(TAG, "LeaveRoom " + roomId);
        return 0;
    }

    public int Logout() {
        Log.i(TAG, "Logout");
        return 0;
    }

    public int SendTextMessage(int userId, int secret, String message) {
        Log.i(TAG, "SendTextMessage user=" + userId + " secret=" + secret + " " + message);
        return 0;
    }
}
