/*
 * Package-private callbacks for the door socket's lifecycle and its incoming messages; binary data
 * arrives as a ByteBuffer.
 */
package com.talvelio.api.lling.wifi;

import java.nio.ByteBuffer;

import okhttp3.Response;

/**
 * Events of the door's WebSocket connection.
 */
interface SocketEventListener {
    void onOpen(Response handshake);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);

    void onMessage(String message);

    void onBinaryMessage(ByteBuffer message);
}
