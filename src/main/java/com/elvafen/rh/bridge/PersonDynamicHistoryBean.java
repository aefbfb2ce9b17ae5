/*
 * Represents one user post with its sender, text, attached image paths, recipients, flower, knife
 * and good_num counts, tip payment data, comments, likes, receivers and anonymity flag. convert
 * turns the comma-separated attchment_imgs string into the images list used for display, so it
 * must run after attchment_imgs is filled. Each call appends to images rather than replacing it,
 * so calling it twice on one object lists every URL twice. The class is Serializable with a fixed
 * serialVersionUID, and toString folds in the toString output of the nested list elements.
 */
package com.elvafen.rh.bridge;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户动态实体类
 */
public class PersonDynamicHistoryBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized posts loadable after compatible field changes.
     */
    private static final long serialVersionUID = -7770850862001202850L;

    /**
     * 动态id
     */
    public Long id;
    /**
     * 发送者id
     */
    public Long sender_id;
    /**
     * 动态内容
     */
    public String content;
    /**
     * 附件图片路径，多个用逗号隔开
     */
    public String attchment_imgs;
    /**
     * 发送给谁 以逗号隔开
     */
    public String to_ids;
    /**
     * 鲜花数
     */
    public Long flower_num;
    /**
     * 刀子数
     */
    public Long knife_num;
    /**
     * 无数量
     */
    public Long good_num;
    /**
     * 创建时间
     */
    public Long create_time;
    /**
     * 小区id
     */
    public Long village_id;
    /**
     * 是否是负面吐槽:0-否 1-是
     */
    public Integer praise_negative;
    /**
     * 打赏金额(聊表心意)
     */
    public Double money;
    /**
     * 打赏：是否已打赏
     */
    public Integer haspayed;
    /**
     * 交易号
     */
    public Long orderNo;
    /**
     * 最后更新时间
     */
    public Long update_time;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 用户名
     */
    public Long username;
    /**
     * 用户头像
     */
    public String userPhoto;
    /**
     * 评论
     */
    public List<DynamicCommentBean> comments;
    /**
     * 用户点赞列表
     */
    public List<GoodBean> goods;
    /**
     * 动态接收者列表
     */
    public List<DynamicToUserBean> to_users;
    /**
     * 是否匿名：0-否
     */
    public Integer anonymous;
    /**
     * 动态
     * 图片列表： 这个不是服务端返回， 该字段用于图片展示列表, 根据 attchment_imgs 产生 与后台逻辑无关
     */
    public List<String> images;

    /**
     * 模型转化
     */
    public void convert() {
        // TextUtils.isEmpty is true for both null and the empty string, so either leaves images
        // exactly as it was, possibly null.
        if (TextUtils.isEmpty(attchment_imgs)) {
            return;
        }
        // String.split drops trailing empty pieces but keeps leading and inner ones: "a,,b,"
        // becomes ["a", "", "b"], and the inner empty piece is filtered below, giving two images.
        String[] urls = attchment_imgs.split(",");
        if (null != urls) {
            for (String url : urls) {
                // The list is created only when the loop runs, so input such as a single comma,
                // which splits into an empty array, leaves images null; a list that already exists
                // is kept and appended to.
                if (images == null) {
                    images = new ArrayList<String>();
                }
                // No trimming is done, so pieces with spaces are kept as they are: "a, b" adds "a"
                // and " b".
                if (!TextUtils.isEmpty(url)) {
                    images.add(url);
                }
            }
        }
        
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttchment_imgs() {
        return attchment_imgs;
    }

    public void setAttchment_imgs(String attchment_imgs) {
        this.attchment_imgs = attchment_imgs;
    }

    public String getTo_ids() {
        return to_ids;
    }

    public void setTo_ids(String to_ids) {
        this.to_ids = to_ids;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public Long getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(Long flower_num) {
        this.flower_num = flower_num;
    }

    public Long getGood_num() {
        return good_num;
    }

    public void setGood_num(Long good_num) {
        this.good_num = good_num;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getVillage_id() {
        return village_id;
    }

    public void setVillage_id(Long village_id) {
        this.village_id = village_id;
    }

    public Integer getPraise_negative() {
        return praise_negative;
    }

    public void setPraise_negative(Integer praise_negative) {
        this.praise_negative = praise_negative;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Integer getHaspayed() {
        return haspayed;
    }

    public void setHaspayed(Integer haspayed) {
        this.haspayed = haspayed;
    }

    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * username is a Long while nickname is a String, so displaying it needs a conversion and a
     * null check.
     */
    public Long getUsername() {
        return username;
    }

    public void setUsername(Long username) {
        this.username = username;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public List<DynamicCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<DynamicCommentBean> comments) {
        this.comments = comments;
    }

    public List<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodBean> goods) {
        this.goods = goods;
    }

    public List<DynamicToUserBean> getTo_users() {
        return to_users;
    }

    public void setTo_users(List<DynamicToUserBean> to_users) {
        this.to_users = to_users;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * isPraise is public and changes only through this field or setPraise; it and anonymous are
     * not part of toString.
     */
    public boolean isPraise;

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Concatenates every field except anonymous and isPraise; the lists print their elements'
     * toString output, and null fields print as null.
     */
    @Override
    public String toString() {
        return "PersonDynamicHistoryBean [id=" + id + ", sender_id="
                + sender_id + ", content=" + content + ", attchment_imgs="
                + attchment_imgs + ", to_ids=" + to_ids + ", flower_num="
                + flower_num + ", knife_num=" + knife_num + ", good_num="
                + good_num + ", create_time=" + create_time + ", village_id="
                + village_id + ", praise_negative=" + praise_negative
                + ", money=" + money + ", haspayed=" + haspayed + ", orderNo="
                + orderNo + ", update_time=" + update_time + ", nickname="
                + nickname + ", username=" + username + ", userPhoto="
                + userPhoto + ", comments=" + comments + ", goods=" + goods
                + ", to_users=" + to_users + ", images=" + images + "]";
    }

}
