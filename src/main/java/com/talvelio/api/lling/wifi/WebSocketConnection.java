/*
 * Holds the door URI and handler, and opens the socket only when connect is called. Each connect
 * builds a new OkHttpClient and replaces the previous socket reference. close before connect does
 * nothing; otherwise it sends the normal closure code 1000.
 */
package com.talvelio.api.lling.wifi;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * A WebSocket client connection to the door (okhttp's WebSocket), its events going to the handler.
 */
class WebSocketConnection {
    private final URI uri;
    private final WebSocketHandler handler;
    private WebSocket socket;

    WebSocketConnection(URI uri, WebSocketHandler handler) {
        this.uri = uri;
        this.handler = handler;
    }

    void connect() {
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(uri.toString()).build(), handler);
    }

    void close() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
