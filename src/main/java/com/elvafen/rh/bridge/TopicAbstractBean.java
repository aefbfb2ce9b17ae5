/*
 * Describes one topic or event for display: tag text with colours, an image, a title, an
 * introduction and content, read and join counters, a price, an address, and two time windows, one
 * for joining and one for the event itself. join_status is meant to be compared against the STATE_
 * constants. The class is Serializable and INTENT_KEY supplies a shared key string, so a bean can
 * be put into and read from an Intent under one name.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;

public class TopicAbstractBean implements Serializable {
    /**
     * Sender and receiver should both use this constant rather than a literal, so the key always
     * matches.
     */
    public final static String INTENT_KEY = "TopicAbstractBean";
    /**
     * The status codes skip 2; no constant here has that value.
     */
    public final static int STATE_JOIN = 0;//去报名
    public final static int STATE_CANCAL = 1;//取消报名
    public final static int STATE_APPLY_END = 3;
    public final static int STATE_END = 4;//该活动已结束
    public final static int STATE_JOIN_FULL = 5;//该活动报名満额

    /**
     * A primitive int, so an unset bean has topic id 0.
     */
    private int topic_id;
    private String tags;
    private String tags_color;
    private String tags_background_color;
    private String img_url;
    private String topic_title;
    private String topic_introduction;
    private String topic_content;
    /**
     * These are three separate counters, and nothing here keeps them in any relation to each
     * other.
     */
    private int read_nums;
    private int join_nums;
    private int already_join_nums;
    /**
     * A double holds binary fractions, so a price such as 0.1 is not exact; round or format it
     * before showing it.
     */
    private double price;
    /**
     * The four times are longs with no check that a start comes before its end; their unit is set
     * by whatever fills them.
     */
    private long join_end_time;
    private long join_start_time;
    private long start_time;
    private long end_time;
    private String address;
    /**
     * Defaults to 0, which equals STATE_JOIN, so a bean that was never given a status reads as
     * STATE_JOIN.
     */
    private int join_status;

    public String getTags_background_color() {
        return tags_background_color;
    }

    public void setTags_background_color(String tags_background_color) {
        this.tags_background_color = tags_background_color;
    }

    public String getTags_color() {
        return tags_color;
    }

    public void setTags_color(String tags_color) {
        this.tags_color = tags_color;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_introduction() {
        return topic_introduction;
    }

    public void setTopic_introduction(String topic_introduction) {
        this.topic_introduction = topic_introduction;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public int getRead_nums() {
        return read_nums;
    }

    public void setRead_nums(int read_nums) {
        this.read_nums = read_nums;
    }

    public int getJoin_nums() {
        return join_nums;
    }

    public void setJoin_nums(int join_nums) {
        this.join_nums = join_nums;
    }

    public int getAlready_join_nums() {
        return already_join_nums;
    }

    public void setAlready_join_nums(int already_join_nums) {
        this.already_join_nums = already_join_nums;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getJoin_start_time() {
        return join_start_time;
    }

    public void setJoin_start_time(long join_start_time) {
        this.join_start_time = join_start_time;
    }

    public long getJoin_end_time() {
        return join_end_time;
    }

    public void setJoin_end_time(long join_end_time) {
        this.join_end_time = join_end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getJoin_status() {
        return join_status;
    }

    public void setJoin_status(int join_status) {
        this.join_status = join_status;
    }
}
