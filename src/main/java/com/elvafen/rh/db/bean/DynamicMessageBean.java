/*
 * Maps one row of the t_dynamicMessage table, keeping the sender and the list of recipients as
 * JSON strings. setSender and setTo only hold objects in memory. convert serializes them into
 * sender_info and to_info and stamps create_time with the current time, so it must run before
 * saving. getSender and getTo parse the stored strings on each call and never read the in-memory
 * objects.
 */
package com.elvafen.rh.db.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "t_dynamicMessage")
public class DynamicMessageBean extends BaseBean {

    @DatabaseField(columnName = ColumnName.MESSAGE_ID)
    public Long message_id;

    @DatabaseField(columnName = ColumnName.CONTENT)
    public String content;
    /**
     * JSON of one DynamicPersonInfoBean, written by convert.
     */
    @DatabaseField(columnName = ColumnName.SENDER_INFO)
    public String sender_info;
    /**
     * JSON array of DynamicPersonInfoBean objects, written by convert; for example an empty list
     * is stored as "[]".
     */
    @DatabaseField(columnName = ColumnName.TO_INFO)
    public String to_info;
    @DatabaseField(columnName = ColumnName.TO_RANGE)
    public int to_range;

    @DatabaseField(columnName = ColumnName.ANONYMOUS)
    public int anonymous;

    @DatabaseField(columnName = ColumnName.FLOWER_NUM)
    public Long flower_num;

    @DatabaseField(columnName = ColumnName.KNIFE_NUM)
    public Long knife_num;

    @DatabaseField(columnName = ColumnName.SFL_CTYPE)
    public int sfl_ctype;

    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;

    /**
     * The read flag is stored in the column named "status".
     */
    @DatabaseField(columnName = ColumnName.STATUS)
    public boolean isRead;

    /**
     * These two fields are not annotated and not persisted; only convert reads them.
     */
    private DynamicPersonInfoBean sender;
    private List<DynamicPersonInfoBean> to;

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTo_range() {
        return to_range;
    }

    public void setTo_range(int to_range) {
        this.to_range = to_range;
    }

    public int getSfl_ctype() {
        return sfl_ctype;
    }

    public void setSfl_ctype(int sfl_ctype) {
        this.sfl_ctype = sfl_ctype;
    }

    public Long getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(Long flower_num) {
        this.flower_num = flower_num;
    }

    public Long getKnife_num() {
        return knife_num;
    }

    public void setKnife_num(Long knife_num) {
        this.knife_num = knife_num;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * Returns null when sender_info is null or malformed; a parse error is printed.
     */
    public DynamicPersonInfoBean getSender() {
        DynamicPersonInfoBean result = null;
        try {
            result = new Gson().fromJson(sender_info, DynamicPersonInfoBean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;

    }

    public void setSender(DynamicPersonInfoBean sender) {
        this.sender = sender;
    }

    /**
     * The empty list is kept only when parsing throws JsonSyntaxException. A null to_info makes
     * Gson return null, so callers can still get null here.
     */
    public List<DynamicPersonInfoBean> getTo() {
        List<DynamicPersonInfoBean> result = new ArrayList<>();
        try {
            result = new Gson().fromJson(to_info, new TypeToken<List<DynamicPersonInfoBean>>() {
            }.getType());

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setTo(List<DynamicPersonInfoBean> to) {
        this.to = to;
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

    public String getSender_info() {
        return sender_info;
    }

    public void setSender_info(String sender_info) {
        this.sender_info = sender_info;
    }

    public String getTo_info() {
        return to_info;
    }

    public void setTo_info(String to_info) {
        this.to_info = to_info;
    }

    /**
     * create_time is set to the current clock on every call, so running convert again on a loaded
     * row replaces its original time. Null sender or to are stored as the string "null".
     */
    public void convert() {
        try {
            Gson gson = new Gson();
            setSender_info(gson.toJson(sender));
            setTo_info(gson.toJson(to));
            setCreate_time(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ColumnName {
        public static final String MESSAGE_ID = "message_id";
        public static final String CONTENT = "content";
        public static final String SENDER_INFO = "sender_info";
        public static final String TO_INFO = "to_info";
        public static final String TO_RANGE = "to_range";
        public static final String ANONYMOUS = "anonymous";
        public static final String FLOWER_NUM = "flower_num";
        public static final String KNIFE_NUM = "knife_num";
        public static final String SFL_CTYPE = "sfl_ctype";
        public static final String CREATE_TIME = "create_time";
        public static final String STATUS = "status";

    }
}
