// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatSensorHelper (orientation sensor for video).
// Registers no sensor; logs the calls.
package com.bairuitech.anychat;

import android.content.Context;
import android.util.Log;

public class AnyChatSensorHelper {
    private boolean active;

    public void InitSensor(Context context) {
        Log.i(AnyChatCoreSDK.TAG, "InitSensor");
        active = true;
    }

    public void DestroySensor() {
        Log.i(AnyChatCoreSDK.TAG, "DestroySensor");
        active = false;
    }
}
