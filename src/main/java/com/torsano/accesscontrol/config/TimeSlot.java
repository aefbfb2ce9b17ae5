/*
 * Serializable holder for one access time window: start, end and day-of-week values, with
 * repeatType starting at 1.
 */
package com.torsano.accesscontrol.config;

import java.io.Serializable;

//访问控制时间段
public class TimeSlot implements Serializable{
    private int startTime;
    private int endTime;
    private int dayOfWeek;
    private int repeatType = 1;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }
}
