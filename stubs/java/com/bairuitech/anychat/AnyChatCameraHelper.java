// Stand-in for the AnyChat SDK's com.bairuitech.anychat.AnyChatCameraHelper (local camera capture).
// Opens no camera; remembers the chosen device and the preview surface, and logs the calls.
package com.bairuitech.anychat;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    private Context context;
    private int captureDevice;
    private SurfaceHolder holder;

    public void SetContext(Context context) {
        this.context = context;
    }

    public void SelectVideoCapture(int facing) {
        Log.i(AnyChatCoreSDK.TAG, "SelectVideoCapture " + facing);
        captureDevice = facing;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }
}
