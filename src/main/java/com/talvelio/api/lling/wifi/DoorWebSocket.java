/*
 * Holds one WebSocket session to the door device on a thread named LLING_WS. run opens the
 * connection with a WebSocketHandler bound to this object, then polls every 500 ms while running
 * stays true, and closes the socket when it turns false.
 */
package com.talvelio.api.lling.wifi;

import java.net.URI;
import java.net.URISyntaxException;

import com.talvelio.api.lling.utils.AppLogger;

/**
 * WebSocket通信客户端，Wifi开锁通信
 */
public class DoorWebSocket implements Runnable {
    SocketEventListener callback;
    boolean running;
    WebSocketConnection socket;
    private String uri;
    /**
     * The command bytes given to the constructor, read by WebSocketHandler through this
     * package-visible field.
     */
    byte[] payload;
    private Thread thread;

    public DoorWebSocket(byte[] command, String wsHost, SocketEventListener callback) {
        this.running = true;
        this.socket = null;
        this.callback = null;
        this.thread = null;
        this.uri = wsHost;
        this.payload = command;
        this.callback = callback;
    }

    public void start() {
        this.thread = new Thread(this, "LLING_WS");
        this.thread.start();
    }

    public void run() {
        try {
            this.socket = new WebSocketConnection(new URI(this.uri), new WebSocketHandler(this));
            this.socket.connect();
            // running starts true and nothing in this class sets it false, so the loop ends only
            // when another class clears it or an exception escapes.
            while (this.running) {
                Thread.sleep(500L);
            }
            this.socket.close();
        } catch (NullPointerException ex) {
            AppLogger.error(ex.getMessage());
        } catch (URISyntaxException ex) {
            this.callback.onError(ex);
        } catch (Exception ex) {
            AppLogger.error(ex.getMessage());
        } catch (Throwable t) {
            AppLogger.error(t.getMessage());
        }
    }
}
