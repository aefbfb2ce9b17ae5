/*
 * Read-only holder for a page of parsed articles. The outer object carries only the row list, and
 * each nested RowsBean exposes its parsed fields through getters, with no setters.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A page of articles.
 */
public class ArticleListBean {
    /**
     * Stays null when the answer has no rows, and the getter returns it as is.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One article.
     */
    public static class RowsBean {
        private long article_id;
        private String article_title;
        private String article_introduction;
        private String img_url;
        private String web_url;
        private long create_time;
        /**
         * Counts and ids are primitives, so a missing value reads as 0, while missing strings read
         * as null.
         */
        private int goods_nums;
        private int read_nums;
        private String backgroudcolor;
        private String tags;
        private String color;

        public long getArticle_id() {
            return article_id;
        }

        public String getArticle_title() {
            return article_title;
        }

        public String getArticle_introduction() {
            return article_introduction;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getWeb_url() {
            return web_url;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getGoods_nums() {
            return goods_nums;
        }

        public int getRead_nums() {
            return read_nums;
        }

        public String getBackgroudcolor() {
            return backgroudcolor;
        }

        public String getTags() {
            return tags;
        }

        public String getColor() {
            return color;
        }
    }
}
