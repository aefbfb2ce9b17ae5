// Stand-in for the linphone SDK's org.linphone.core.LinphoneCallParams (a call's media settings).
package org.linphone.core;

public class LinphoneCallParams {
    private boolean videoEnabled;

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }
}
