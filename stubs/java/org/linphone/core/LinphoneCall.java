// Stand-in for the linphone SDK's org.linphone.core.LinphoneCall (one SIP call): its state and
// its media parameters, kept in memory.
package org.linphone.core;

public class LinphoneCall {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        Paused, CallUpdatedByRemote, CallUpdating, Error, CallEnd, CallReleased
    }

    private State state;
    private final LinphoneCallParams params = new LinphoneCallParams();

    public LinphoneCall(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        LinphoneCallParams copy = new LinphoneCallParams();
        copy.setVideoEnabled(params.getVideoEnabled());
        return copy;
    }

    void applyParams(LinphoneCallParams newParams) {
        params.setVideoEnabled(newParams.getVideoEnabled());
    }
}
