package com.talleno.talkback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.LinphoneManager;

/**
 * Background service that owns the SIP (linphone) engine for the visual intercom. It is started
 * with the action "com.talleno.talkback.action.TALKBACKSERVICE"; TalkBackApi waits on
 * {@link #isReady()} before configuring accounts.
 */
public class LinphoneService extends Service {

    private static LinphoneService instance;

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
