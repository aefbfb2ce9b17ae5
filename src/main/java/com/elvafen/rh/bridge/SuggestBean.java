/*
 * Describes one feedback entry: its text, its creation time, the attached pictures as urls and the
 * replies, each reply with its own content and time. The times stay as strings, exactly as
 * received, and nothing here parses them. None of the three classes has setters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A feedback of the user with its pictures and the replies.
 */
public class SuggestBean {
    private String create_time;
    private String content;
    private List<PicturesBean> pictures;
    private List<ReplyBean> reply;

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class PicturesBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ReplyBean {
        private String content;
        private String create_time;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
