/*
 * Maps each community category to the integer returned by getValue, from 0 for all categories up
 * to 4.
 */
package com.elvafen.rh.ui.activity.community;

public enum  CommunityType {
    /**
     * 全部
     */
    ALL(0),

    /**
     * 话题
     */
    TOPICS(1),

    /**
     * 二手
     */
    SECONDHAND(2),

    /**
     * 互助
     */
    MUTUAL_SUPPORT(3),

    /**
     * 活动
     */
    ACTIVITY(4);

    private int value;

    CommunityType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
