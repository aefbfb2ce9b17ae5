// Stand-in for the linphone SDK's org.linphone.core.LinphoneCore (the SIP engine).
// No media engine: it lists a fixed set of codec descriptors, keeps listeners and
// enabled flags in memory, and logs what it is asked to do.
package org.linphone.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    private static final String TAG = "LinphoneStandIn";

    public enum EcCalibratorStatus {
        InProgress, Done, Failed, DoneNoEcho
    }

    private final List<LinphoneCoreListenerBase> listeners = new ArrayList<LinphoneCoreListenerBase>();
    private final PayloadType[] audioCodecs = {
            new PayloadType("opus", 48000), new PayloadType("speex", 16000), new PayloadType("speex", 8000),
            new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000), new PayloadType("G729", 8000)};
    private final PayloadType[] videoCodecs = {
            new PayloadType("VP8", 90000), new PayloadType("H264", 90000)};

    public synchronized void addListener(LinphoneCoreListenerBase listener) {
        Log.i(TAG, "addListener");
        listeners.add(listener);
    }

    public PayloadType[] getAudioCodecs() {
        return audioCodecs;
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        Log.i(TAG, "enablePayloadType " + pt.getMime() + "/" + pt.getRate() + " " + enable);
        pt.enabled = enable;
    }
}
