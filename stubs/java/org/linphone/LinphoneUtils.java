// Stand-in for the linphone SDK's org.linphone.LinphoneUtils (only the volume keys helper is used).
// No audio stream runs here: the volume keys are not consumed, so the system handles them.
package org.linphone;

public class LinphoneUtils {
    public static boolean onKeyVolumeAdjust(int keyCode) {
        return false;
    }
}
