/*
 * Listens to one WifiOpener WebSocket session with a given device. Text or binary replies are
 * checked against the device's check code with DoorProtocolUtils.checkReply, ending in
 * returnSuccess or an ERR_CHECK_FAILED report; socket errors go to handleConnectError, which may
 * retry.
 */
package com.talvelio.api.lling.wifi;

import java.nio.ByteBuffer;

import com.talvelio.api.lling.utils.DoorProtocolUtils;

class SocketEventHandler implements SocketEventListener {
    final WifiOpener owner;
    private final com.ralrelia.device.model.DoorDevice device;

    SocketEventHandler(WifiOpener connector, com.ralrelia.device.model.DoorDevice adv) {
        owner = connector;
        device = adv;
    }

    @Override
    public void onOpen(okhttp3.Response handshake) {

    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

    }

    @Override
    public void onError(Exception ex) {
        // handleConnectError reconnects while fewer than three sockets have been started,
        // otherwise reports ERR_CONN_FAILED with this message.
        owner.handleConnectError(device, ex.getMessage());
    }

    @Override
    public void onMessage(String message) {
        if (DoorProtocolUtils.checkReply(device.getCheckCode(), message.getBytes())) {
            owner.returnSuccess(device.getDeviceId());
        } else {
            owner.reportFailure(BaseWifiConnector.ERR_CHECK_FAILED, device.getDeviceId(), "开门校验失败");
        }
    }

    @Override
    public void onBinaryMessage(ByteBuffer message) {
        // ByteBuffer.array() hands over the whole backing array, ignoring position and limit, and
        // throws for buffers without an accessible array.
        if (DoorProtocolUtils.checkReply(device.getCheckCode(), message.array())) {
            owner.returnSuccess(device.getDeviceId());
        } else {
            owner.reportFailure(BaseWifiConnector.ERR_CHECK_FAILED, device.getDeviceId(), "开门校验失败");
        }
    }

}
