// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCoreSDK (native audio/video chat core).
// No native library, media or network: it records and logs what it is asked to do and answers 0 (ok).
// As the SDK does, it reports the outcome of the app's own requests through the event handlers the
// app set, later on the main thread: Connect -> OnAnyChatConnectMessage(true), Login ->
// OnAnyChatLoginMessage(the user's id, 0), EnterRoom -> OnAnyChatEnterRoomMessage(room, 0), and a
// call the app accepts (VideoCallControl reply with no error) -> OnAnyChatVideoCallEvent start in
// the current room. What the far end does (enter the room, call, reply) comes in through the same
// handlers, which are kept in the public fields below.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    static final String TAG = "AnyChatStandIn";
    private static AnyChatCoreSDK instance;
    private static final Map<Integer, Integer> sdkOptions = new HashMap<Integer, Integer>();
    /** User ids handed out at log-in, one per user name. */
    private static final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private static final int VIDEOCALL_REPLY = 2;
    private static final int VIDEOCALL_START = 3;

    private int roomId = -1;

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

    public int VideoCallControl(final int eventType, final int userId, int errorCode, int flags, int param, String userStr) {
        Log.i(TAG, "VideoCallControl event=" + eventType + " user=" + userId + " error=" + errorCode);
        if (eventType == VIDEOCALL_REPLY && errorCode == 0) {
            final int room = roomId;
            report(new Runnable() {
                @Override
                public void run() {
                    if (videoCallEvent != null) {
                        videoCallEvent.OnAnyChatVideoCallEvent(VIDEOCALL_START, userId, 0, 0, room, "");
                    }
                }
            });
        }
        return 0;
    }

    /** Hands the event to the main thread, where the SDK delivers its messages. */
    private static void report(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    // Event handlers the app registers; the far end's events (a user entering the room, a call,
    // a reply, a text message) reach the app through them.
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
        report(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(true);
                }
            }
        });
        return 0;
    }

    public int Login(String userName, String password) {
        Log.i(TAG, "Login " + userName);
        final int userId;
        synchronized (userIds) {
            if (!userIds.containsKey(userName)) {
                userIds.put(userName, 1001 + userIds.size());
            }
            userId = userIds.get(userName);
        }
        report(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(userId, 0);
                }
            }
        });
        return 0;
    }

    public int EnterRoom(final int roomId, String password) {
        Log.i(TAG, "EnterRoom " + roomId);
        this.roomId = roomId;
        report(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(roomId, 0);
                }
            }
        });
        return 0;
    }

    public int LeaveRoom(int roomId) {
        Log.i(TAG, "LeaveRoom " + roomId);
        this.roomId = -1;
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
