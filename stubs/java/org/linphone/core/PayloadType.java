// Stand-in for the linphone SDK's org.linphone.core.PayloadType (one audio/video codec).
package org.linphone.core;

public class PayloadType {
    private final String mime;
    private final int rate;
    boolean enabled;

    public PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }
}
