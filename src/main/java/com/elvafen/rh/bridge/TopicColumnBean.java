/*
 * Carries one listed topic: its id, title, introduction, image, read count, join status with its
 * text, colours, tags and a list of comment image urls. No field has a setter.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A topic as the home and community tabs list it.
 */
public class TopicColumnBean {
    /**
     * topic_id is a long, while read_nums and join_status are ints. Unset numbers read 0; unset
     * strings and the image list read null.
     */
    private long topic_id;
    private String topic_title;
    private String topic_introduction;
    private String img_url;
    private int read_nums;
    private int join_status;
    private String join_status_desc;
    /**
     * background_color and color are plain strings, and nothing here checks or parses their
     * format.
     */
    private String background_color;
    private String tags;
    private String color;
    private List<ImageUrl> comment_imgs;

    public long getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_introduction() {
        return topic_introduction;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getRead_nums() {
        return read_nums;
    }

    public int getJoin_status() {
        return join_status;
    }

    public String getJoin_status_desc() {
        return join_status_desc;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getTags() {
        return tags;
    }

    public String getColor() {
        return color;
    }

    public List<ImageUrl> getComment_imgs() {
        return comment_imgs;
    }

    public static class ImageUrl {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
