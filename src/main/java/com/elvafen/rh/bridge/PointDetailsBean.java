/*
 * Models one post as a mutable tree: its own counts and flags, its sender, and lists of pictures
 * and comments, each comment with a sender of the same type. Flags are ints, not booleans, and
 * default to 0. Several values have setters but no getters, such as img_num, truename, sex and
 * picture width and height, so what is written there cannot be read back through this class.
 */
package com.elvafen.rh.bridge;

import java.util.List;

/**
 * A post of a topic with its pictures and comments.
 */
public class PointDetailsBean {
    /**
     * A primitive int, so a post without an id reads 0, which cannot be told apart from a real id
     * 0.
     */
    private int point_id;
    private String content;
    private int img_num;
    /**
     * create_time is a long with no unit fixed here; a caller turning it into a date must know
     * whether it counts seconds or milliseconds.
     */
    private long create_time;
    private String village_name;
    private int like_num;
    /**
     * is_like and like_num are set separately and nothing here keeps them in step, so setting
     * is_like from 0 to 1 while leaving like_num at 4 still shows 4.
     */
    private int is_like;
    /**
     * comment_num is set independently of the comments list, so the two counts can differ.
     */
    private int comment_num;
    /** 1 when the sender is certified */
    private int is_auth;
    private int is_top;
    /**
     * sender and both lists are null until set, and the setters keep the given objects rather than
     * copies, so later changes through the caller's reference show here.
     */
    private SenderBean sender;
    private List<PicturesBean> pictures;
    private List<CommentsBean> comments;

    public int getPoint_id() {
        return point_id;
    }

    public void setPoint_id(int point_id) {
        this.point_id = point_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getIs_top() {
        return is_top;
    }

    public SenderBean getSender() {
        return sender;
    }

    public void setSender(SenderBean sender) {
        this.sender = sender;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    /**
     * Used for both the post's sender and each comment's author; its own is_auth is separate from
     * the post's is_auth.
     */
    public static class SenderBean {
        /**
         * user_id is a primitive long, unlike the boxed ids in other beans, so a missing sender id
         * reads 0.
         */
        private long user_id;
        private String nickname;
        private String truename;
        private String userPhoto;
        private String sex;
        private int is_auth;

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getIs_auth() {
            return is_auth;
        }
    }

    public static class PicturesBean {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * replier_name is a plain string, not a SenderBean, so the replied-to user carries no id or
     * photo here.
     */
    public static class CommentsBean {
        private int comment_id;
        private String content;
        private long create_time;
        private String replier_name;
        private SenderBean sender;

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getReplier_name() {
            return replier_name;
        }

        public void setReplier_name(String replier_name) {
            this.replier_name = replier_name;
        }

        public SenderBean getSender() {
            return sender;
        }

        public void setSender(SenderBean sender) {
            this.sender = sender;
        }
    }
}
