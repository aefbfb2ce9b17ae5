/*
 * Holds a draw entry's pa_id and notice text; both fields are public, so the accessors are
 * optional.
 */
package com.elvafen.rh.bridge;

public class ParticipateDrawBean {
    /**
     * 号码
     */
    public String notice;
    public int pa_id;
    public int getPa_id() {
        return pa_id;
    }

    public void setPa_id(int pa_id) {
        this.pa_id = pa_id;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
