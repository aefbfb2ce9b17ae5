/*
 * Records one generated password entry: when it was generated, the position, when it unlocked, the
 * password text and a status code. Times are kept as strings and are never parsed here.
 */
package com.elvafen.rh.bridge;

public class LianDongPasswordRecord {

    private String generateTime;
    private String position;
    private String unlockTime;
    private String password;
    /**
     * Boxed Integer, so an absent status stays null rather than 0; unboxing it into an int while
     * null throws NullPointerException.
     */
    private Integer status;

    public String getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(String generateTime) {
        this.generateTime = generateTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(String unlockTime) {
        this.unlockTime = unlockTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
