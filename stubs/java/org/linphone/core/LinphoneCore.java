// Stand-in for the linphone SDK's org.linphone.core.LinphoneCore (the SIP engine).
// No media engine: it lists a fixed set of codec descriptors, keeps listeners and
// enabled flags in memory, and logs what it is asked to do. Nothing rings by itself:
// deliverIncomingCall is the network's part, for a test.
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

    private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
    private boolean speakerEnabled;

    public synchronized void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    public synchronized LinphoneCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * The network's part, for a test: a call from the remote address (a door station) with video
     * arrives; it is reported IncomingReceived to the listeners. Returns the call.
     */
    public LinphoneCall deliverIncomingCall(String remoteAddress) {
        Log.i(TAG, "incoming call from " + remoteAddress);
        LinphoneCall call = new LinphoneCall(LinphoneCall.State.Idle);
        LinphoneCallParams params = new LinphoneCallParams();
        params.setVideoEnabled(true);
        call.applyParams(params);
        synchronized (this) {
            calls.add(call);
        }
        changeState(call, LinphoneCall.State.IncomingReceived);
        return call;
    }

    /** Accepts an incoming call: it reports Connected, then StreamsRunning (media flows at once). */
    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        synchronized (this) {
            if (!calls.contains(call) || call.getState() != LinphoneCall.State.IncomingReceived) {
                throw new LinphoneCoreException("no incoming call to accept");
            }
        }
        changeState(call, LinphoneCall.State.Connected);
        changeState(call, LinphoneCall.State.StreamsRunning);
    }

    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
        Log.i(TAG, "updateCall video " + params.getVideoEnabled());
        call.applyParams(params);
    }

    public void sendDtmf(char dtmf) {
        Log.i(TAG, "sendDtmf " + dtmf);
    }

    /** A parameter read when the calls are torn down (a transfer target). */
    public void setPara(String para) {
        Log.i(TAG, "setPara " + para);
    }

    /** Ends every call, reporting CallEnd then CallReleased for each to the listeners. */
    public void terminateAllCalls() {
        List<LinphoneCall> ended;
        synchronized (this) {
            ended = new ArrayList<LinphoneCall>(calls);
            calls.clear();
        }
        for (LinphoneCall call : ended) {
            changeState(call, LinphoneCall.State.CallEnd);
            changeState(call, LinphoneCall.State.CallReleased);
        }
    }

    private void changeState(LinphoneCall call, LinphoneCall.State state) {
        call.setState(state);
        List<LinphoneCoreListenerBase> copy;
        synchronized (this) {
            copy = new ArrayList<LinphoneCoreListenerBase>(listeners);
        }
        for (LinphoneCoreListenerBase listener : copy) {
            listener.callState(this, call, state, state.name());
        }
    }

    public void muteMic(boolean mute) {
        Log.i(TAG, "muteMic " + mute);
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void setVideoWindow(Object window) {
        Log.i(TAG, "setVideoWindow " + window);
    }

    public void setPreviewWindow(Object window) {
        Log.i(TAG, "setPreviewWindow " + window);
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
