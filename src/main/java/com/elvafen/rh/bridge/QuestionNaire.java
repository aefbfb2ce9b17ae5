/*
 * Holds the summary of one questionnaire: two ids, title, welcome text, picture and village name,
 * all behind plain accessors, and is Serializable so it can be passed whole.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

/**
 * 问卷信息
 */

public class QuestionNaire implements Serializable {

    /**
     * 问卷id
     */
    private int qu_id;
    /**
     * 问卷状态
     */
    private int qv_id;
    /**
     * 问卷标题
     */
    private String qu_title;
    /**
     * 问卷头部描述
     */
    private String qu_welcome;
    /**
     * 问卷图片
     */
    private String qu_picture;
    /**
     * 小区名字
     */
    private String village_name;

    /**
     * qu_id and qv_id are primitive ints, so an absent value reads as 0 rather than null, and
     * callers cannot tell it apart from a real 0.
     */
    public int getQu_id() {
        return qu_id;
    }

    public void setQu_id(int qu_id) {
        this.qu_id = qu_id;
    }

    public int getQv_id() {
        return qv_id;
    }

    public void setQv_id(int qv_id) {
        this.qv_id = qv_id;
    }

    public String getQu_welcome() {
        return qu_welcome;
    }

    public void setQu_welcome(String qu_welcome) {
        this.qu_welcome = qu_welcome;
    }

    public String getQu_picture() {
        return qu_picture;
    }

    public void setQu_picture(String qu_picture) {
        this.qu_picture = qu_picture;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getQu_title() {
        return qu_title;
    }

    public void setQu_title(String qu_title) {
        this.qu_title = qu_title;
    }
}
