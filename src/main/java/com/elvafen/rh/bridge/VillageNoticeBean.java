/*
 * Holds one village notice: its id, title, author, content, village name, thumbnail, creation time
 * and view count. articleID and createTime are public fields as well as having getters. views is
 * the only value with a setter, so its count can be changed locally without reloading the notice.
 */
package com.elvafen.rh.bridge;

/**
 * A notice of a village (createTime in seconds, as text).
 */
public class VillageNoticeBean {
    public Long articleID;
    private String title;
    private String author;
    private String content;
    private String villageName;
    private String thumbPic;
    public String createTime;
    private Long views;

    public Long getArticleID() {
        return articleID;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getVillageName() {
        return villageName;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }
}
