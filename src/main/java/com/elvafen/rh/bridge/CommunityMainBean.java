/*
 * Read-only holder for the community tab answer, with two small nested types for article kinds and
 * banners. Every list stays null when the answer lacks it.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * The community tab: banners, the newest topics and the article kinds.
 */
public class CommunityMainBean {
    private List<BannersBean> banners;
    /** 1 when there are more topics than shown */
    private int topic_is_more;
    private List<TopicColumnBean> new_topic;
    private List<ArticleTypeBean> article_type;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public int getTopic_is_more() {
        return topic_is_more;
    }

    public List<TopicColumnBean> getNew_topic() {
        return new_topic;
    }

    public List<ArticleTypeBean> getArticle_type() {
        return article_type;
    }

    /**
     * Each article kind carries a status number and its display name.
     */
    public static class ArticleTypeBean {
        private int status;
        private String type_name;

        public int getStatus() {
            return status;
        }

        public String getType_name() {
            return type_name;
        }
    }

    /**
     * Each banner carries only its image address.
     */
    public static class BannersBean {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }
}
