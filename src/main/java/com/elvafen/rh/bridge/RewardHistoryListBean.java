/*
 * Models one page of reward history: the paging values total, limit and offset, all kept as
 * strings, plus a list of reward entries. Each entry names a sender and a recipient by id and also
 * carries nested lists of sender and recipient profiles with real name, nickname and photo. Every
 * member is a plain getter or setter with no checks, so values stay exactly as set, including
 * null. The outer class and all three nested classes implement Serializable, so a populated page
 * can go through Java serialization as long as the lists themselves are serializable.
 */
package com.elvafen.rh.bridge;

import java.io.Serializable;
import java.util.List;

public class RewardHistoryListBean implements Serializable {
    private static final Long serialVersionUID = 13L;
    /**
     * The paging values are strings, not numbers, so callers must parse them before doing
     * arithmetic; an unset value stays null.
     */
    private String total;
    private String limit;
    private String offset;
    /**
     * The getter and setter share this list reference with the caller, so changing the returned
     * list changes this bean; it is null until setRows is called.
     */
    private List<RewardHistoryEntity> rows;

    /**
     * Serializable, so a parent whose rows list is non-empty can be Java-serialized.
     */
    public static class RewardHistoryEntity implements Serializable {
        private String id;
        private String type;
        private String detail_id;
        private String create_time;
        private String sender_id;
        private String to_id;
        /**
         * The counts are strings like the ids, so a value such as "3" must be parsed before it is
         * added or compared.
         */
        private String flower_num;
        private String knife_num;
        /**
         * Each entry has a single sender_id and to_id, yet sender and to are lists. Nothing here
         * limits them to one element or checks that they match those ids, so callers should handle
         * empty or null lists.
         */
        private List<SenderEntity> sender;
        private List<ToEntity> to;

        public String getFlower_num() {
            return flower_num;
        }

        public void setFlower_num(String flower_num) {
            this.flower_num = flower_num;
        }

        public String getKnife_num() {
            return knife_num;
        }

        public void setKnife_num(String knife_num) {
            this.knife_num = knife_num;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setTo_id(String to_id) {
            this.to_id = to_id;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getSender_id() {
            return sender_id;
        }

        public String getTo_id() {
            return to_id;
        }

        public List<SenderEntity> getSender() {
            return sender;
        }

        public void setSender(List<SenderEntity> sender) {
            this.sender = sender;
        }

        public List<ToEntity> getTo() {
            return to;
        }

        public void setTo(List<ToEntity> to) {
            this.to = to;
        }

        /**
         * Has the same three fields as ToEntity but is a separate type, so sender and recipient
         * lists cannot hold each other's elements.
         */
        public static class SenderEntity implements Serializable {
            private String truename;
            private String nickname;
            private String userPhoto;

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserPhoto(String userPhoto) {
                this.userPhoto = userPhoto;
            }

            public String getTruename() {
                return truename;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserPhoto() {
                return userPhoto;
            }
        }

        public static class ToEntity implements Serializable {
            private String truename;
            private String nickname;
            private String userPhoto;

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserPhoto(String userPhoto) {
                this.userPhoto = userPhoto;
            }

            public String getTruename() {
                return truename;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserPhoto() {
                return userPhoto;
            }
        }
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRows(List<RewardHistoryEntity> rows) {
        this.rows = rows;
    }

    public String getTotal() {
        return total;
    }

    public String getLimit() {
        return limit;
    }

    public String getOffset() {
        return offset;
    }

    public List<RewardHistoryEntity> getRows() {
        return rows;
    }
}
