/*
 * Bridges OkHttp's WebSocket events to a DoorWebSocket. On open it sends the client's payload as
 * one binary frame before telling the callback. It relays text and binary replies, and on close or
 * failure it clears the client's running flag before reporting. OkHttp calls these methods on its
 * own threads, not the caller's.
 */
package com.talvelio.api.lling.wifi;

import java.nio.ByteBuffer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Sends the open command once the door's socket is open and passes the door's replies and errors
 * to the client's callback; a closed or failed socket ends the client's loop.
 */
class WebSocketHandler extends WebSocketListener {
    private final DoorWebSocket client;

    WebSocketHandler(DoorWebSocket client) {
        this.client = client;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        webSocket.send(ByteString.of(client.payload));
        client.callback.onOpen(response);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        client.callback.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        client.callback.onBinaryMessage(ByteBuffer.wrap(bytes.toByteArray()));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answering the door's close with code 1000 completes the closing handshake, so onClosed
        // follows.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        client.running = false;
        client.callback.onClose(code, reason, true);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        client.running = false;
        // The callback takes an Exception, so any other Throwable is wrapped.
        client.callback.onError(t instanceof Exception ? (Exception) t : new Exception(t));
    }
}
