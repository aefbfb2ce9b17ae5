/*
 * Read-only bean with getters and no setters; the port is kept as text, so callers convert it
 * themselves.
 */
package com.talleno.talkback.bean;

/**
 * Answer of the dhome "query_voipserverinfo" command: where the talk-back (SIP) server of an
 * area is and which transport it speaks ("0" = TCP, otherwise UDP).
 */
public class VoipServerInfo {

    private boolean success;
    private String voipServerIp;
    private String voipServerPort;
    /**
     * Compared as a string, not as a number.
     */
    private String protocolType;

    public boolean isSuccess() {
        return success;
    }

    public String getVoipServerIp() {
        return voipServerIp;
    }

    public String getVoipServerPort() {
        return voipServerPort;
    }

    public String getProtocolType() {
        return protocolType;
    }
}
