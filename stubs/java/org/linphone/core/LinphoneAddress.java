// Stand-in for the linphone SDK's org.linphone.core.LinphoneAddress (only its TransportType is used).
package org.linphone.core;

public interface LinphoneAddress {
    enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls
    }
}
