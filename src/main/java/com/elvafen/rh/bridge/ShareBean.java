/*
 * Wraps a web page's share request; body carries the title, description and link, all read-only
 * through getters.
 */
package com.elvafen.rh.bridge;

/**
 * What a web page asks to share.
 */
public class ShareBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String title;
        private String desc;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }
    }
}
