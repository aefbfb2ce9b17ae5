/*
 * Holds the lock state of one parking space, keyed by park_user_id, as a lock flag and the time of
 * the last unlock, through plain getters and setters.
 */
package com.elvafen.rh.bridge;

public class ParkLockStatus {
    private Long park_user_id;
    /*车锁状态：0关1开*/
    private Integer lock_status;
    /*上次开锁时间*/
    private Long last_unlock_time;

    public Long getPark_user_id() {
        return park_user_id;
    }

    public void setPark_user_id(Long park_user_id) {
        this.park_user_id = park_user_id;
    }

    /**
     * Returns a boxed Integer that is null when unset, so check for null before unboxing it.
     */
    public Integer getLock_status() {
        return lock_status;
    }

    public void setLock_status(Integer lock_status) {
        this.lock_status = lock_status;
    }

    public Long getLast_unlock_time() {
        return last_unlock_time;
    }

    public void setLast_unlock_time(Long last_unlock_time) {
        this.last_unlock_time = last_unlock_time;
    }
}
