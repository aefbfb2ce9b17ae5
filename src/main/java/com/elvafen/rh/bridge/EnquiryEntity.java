/*
 * Holds an invitation id, the session it belongs to, and a summary and a detail text, all
 * read-only; inviteId is a primitive int and reads 0 when absent.
 */
package com.elvafen.rh.bridge;

/**
 * An enquiry (satisfaction invitation) carried by a customer service chat message.
 */
public class EnquiryEntity {
    private int inviteId;
    private String serviceSessionId;
    private String summary;
    private String detail;

    public int getInviteId() {
        return inviteId;
    }

    public String getServiceSessionId() {
        return serviceSessionId;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetail() {
        return detail;
    }
}
