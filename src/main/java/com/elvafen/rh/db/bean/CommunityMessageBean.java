/*
 * Maps one row of the t_community_message table, with the sender kept as a JSON string column.
 * Callers set a SenderInfoBean with setSender and must call convert before saving, which writes
 * that object as JSON into sender_info. Reading goes the other way: getSender parses sender_info
 * on each call and ignores the in-memory sender field.
 */
package com.elvafen.rh.db.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvafen.rh.bridge.SenderInfoBean;

@DatabaseTable(tableName = "t_community_message")
public class CommunityMessageBean extends BaseBean {

    @DatabaseField(columnName = ColumnName.TOPIC_ID)
    public Long topic_id;

    @DatabaseField(columnName = ColumnName.COMMENT_CONTENT)
    public String comment_content;

    @DatabaseField(columnName = ColumnName.SENDER_INFO)
    public String sender_info;

    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;

    /**
     * The read flag is stored in the column named "status".
     */
    @DatabaseField(columnName = ColumnName.STATUS)
    public boolean isRead;

    /**
     * Not annotated, so OrmLite does not persist it; convert is the only code that reads it.
     */
    private SenderInfoBean sender;

    public Long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(Long topic_id) {
        this.topic_id = topic_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getSender_info() {
        return sender_info;
    }

    public void setSender_info(String sender_info) {
        this.sender_info = sender_info;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Returns a new object on each call. It returns null when sender_info is null or holds
     * malformed JSON, and in the malformed case the JsonSyntaxException is printed.
     */
    public SenderInfoBean getSender() {
        SenderInfoBean result = null;
        try {
            result = new Gson().fromJson(sender_info, SenderInfoBean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setSender(SenderInfoBean sender) {
        this.sender = sender;
    }

    /**
     * If sender is null, Gson writes the string "null", and a later getSender then returns null.
     */
    public void convert() {
        try {
            Gson gson = new Gson();
            setSender_info(gson.toJson(sender));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ColumnName {
        public static final String TOPIC_ID = "topic_id";
        public static final String COMMENT_CONTENT = "comment_content";
        public static final String SENDER_INFO = "sender_info";
        public static final String CREATE_TIME = "create_time";
        public static final String STATUS = "status";

    }
}
