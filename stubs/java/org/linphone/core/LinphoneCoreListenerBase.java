// Stand-in for the linphone SDK's org.linphone.core.LinphoneCoreListenerBase (no-op listener base).
package org.linphone.core;

public class LinphoneCoreListenerBase {
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {
    }

    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
    }

    public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
    }

    public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authToken) {
    }
}
