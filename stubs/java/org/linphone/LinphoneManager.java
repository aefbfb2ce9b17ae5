// Stand-in for the linphone SDK's org.linphone.LinphoneManager (SIP call manager singleton).
// No SIP stack runs here: it holds one in-memory LinphoneCore while the talk-back service runs
// and logs what it is asked to do.
package org.linphone;

import android.content.Context;
import android.util.Log;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

public class LinphoneManager {
    private static final String TAG = "LinphoneStandIn";
    private static LinphoneManager instance;
    private final LinphoneCore lc = new LinphoneCore();

    private LinphoneManager() {
    }

    public static synchronized LinphoneManager createAndStart(Context context) {
        // A second call returns the same manager and starts no SIP core, unlike the linphone
        // library, which throws when the manager is already initialized.
        if (instance == null) {
            instance = new LinphoneManager();
        }
        Log.i(TAG, "createAndStart");
        return instance;
    }

    public static synchronized void destroy() {
        Log.i(TAG, "destroy");
        instance = null;
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("LinphoneManager not instantiated yet");
        }
        return instance;
    }

    public static synchronized LinphoneManager getInstanceWithNoException() {
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.lc;
    }

    /** Adds video to the current call, if there is one. */
    public void addVideo() {
        LinphoneCall call = lc.getCurrentCall();
        if (call != null) {
            LinphoneCallParams params = call.getCurrentParamsCopy();
            params.setVideoEnabled(true);
            lc.updateCall(call, params);
        }
    }

    public void stopRinging() {
        // Only logs, unlike the linphone manager, which stops the ringtone.
        Log.i(TAG, "stopRinging");
    }

    /** Whether the current call's media streams are running. */
    public boolean getStreamsRunningFlag() {
        LinphoneCall call = lc.getCurrentCall();
        return call != null && call.getState() == LinphoneCall.State.StreamsRunning;
    }

    public void routeAudioToReceiver() {
        Log.i(TAG, "routeAudioToReceiver");
    }
}
