/*
 * Starts the linphone manager when the service is created and tears it down when it is destroyed,
 * handling call states through a single listener in between. The static instance is set only after
 * the engine runs and the listener is attached, and it is cleared first on destroy, so isReady is
 * true only while the engine is usable. Binding is not supported, so the service works only by
 * being started.
 */
package com.talleno.talkback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talleno.cchenglib.InCallActivity;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * Background service that owns the SIP (linphone) engine for the visual intercom. It is started
 * with the action "com.talleno.talkback.action.TALKBACKSERVICE"; TalkBackApi waits on
 * {@link #isReady()} before configuring accounts.
 *
 * A door station's call is taken at once with the microphone muted, so its video shows while the
 * user decides: once the call's streams run, the call screen (InCallActivity) opens, not yet
 * answered; answering there opens the microphone, hanging up ends the call.
 */
public class LinphoneService extends Service {

    private static LinphoneService instance;

    private final LinphoneCoreListenerBase callListener = new LinphoneCoreListenerBase() {
        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            if (state == LinphoneCall.State.IncomingReceived) {
                // The microphone is muted before the call is accepted, so the caller hears nothing
                // until the user answers on the call screen; a failed accept is only logged.
                lc.muteMic(true);
                try {
                    lc.acceptCall(call);
                } catch (LinphoneCoreException e) {
                    Log.e("LinphoneService", "accept call failed", e);
                }
            } else if (state == LinphoneCall.State.StreamsRunning && !InCallActivity.alive) {
                // alive is set before the activity starts, so a repeated StreamsRunning does not
                // open a second call screen.
                InCallActivity.alive = true;
                InCallActivity.incomingFlag = true;
                Intent intent = new Intent(LinphoneService.this, InCallActivity.class);
                intent.putExtra("isAnswered", false);
                // NEW_TASK is needed because the activity is started from a service context rather
                // than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        LinphoneManager.getLc().addListener(callListener);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(callListener);
        }
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
