// Stand-in for the linphone SDK's org.linphone.core.LinphoneCoreListenerBase (no-op listener base).
package org.linphone.core;

public class LinphoneCoreListenerBase {
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delayMs, Object data) {
    }
}
