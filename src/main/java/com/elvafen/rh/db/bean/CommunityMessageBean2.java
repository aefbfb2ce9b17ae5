/*
 * Maps one row of the t_community_message_2 table, holding a nested message body as a JSON string
 * in the message_json column. The body is set with setMessage_body; convert must run before saving
 * to write it into messageJson and copy its creation time into the create_time column.
 * getMessage_body always parses messageJson afresh, so a body set but not yet converted is not
 * returned. MessageBodyBean is the shape of that JSON, with keys taken from its field names.
 */
package com.elvafen.rh.db.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_community_message_2")
public class CommunityMessageBean2 extends BaseBean {

    @DatabaseField(columnName = ColumnName.MESSAGE_SOURCE)
    private String message_source;

    @DatabaseField(columnName = ColumnName.MESSAGE_NUMBER)
    private int message_number;

    /**
     * The Java field is messageJson but the column is message_json; queries must use the
     * ColumnName constant.
     */
    @DatabaseField(columnName = ColumnName.MESSAGE_JSON)
    private String messageJson;

    /**
     * Public and persisted; convert overwrites it from the body, for example a body create_time of
     * 1500 gives a column value of 1500.
     */
    @DatabaseField(columnName = ColumnName.CREATE_TIME)
    public Long create_time;

    @DatabaseField(columnName = ColumnName.MESSAGE_TYPE)
    private int message_type;

    /**
     * Not persisted; it exists only as input for convert.
     */
    private MessageBodyBean message_body;

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }

    public String getMessage_source() {
        return message_source;
    }

    public void setMessage_source(String message_source) {
        this.message_source = message_source;
    }

    public int getMessage_number() {
        return message_number;
    }

    public void setMessage_number(int message_number) {
        this.message_number = message_number;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    /**
     * Returns null when messageJson is null or malformed, and the parse error is printed in the
     * malformed case.
     */
    public MessageBodyBean getMessage_body() {
        MessageBodyBean result = null;
        try {
            result = new Gson().fromJson(messageJson, MessageBodyBean.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setMessage_body(MessageBodyBean message_body) {
        this.message_body = message_body;
    }

    /**
     * When message_body is null, messageJson becomes the string "null" and create_time keeps its
     * previous value.
     */
    public void convert() {
        try {
            Gson gson = new Gson();
            setMessageJson(gson.toJson(message_body));
            if (message_body != null) {
                setCreate_time(message_body.getCreate_time());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static class ColumnName {
        public static final String MESSAGE_SOURCE = "message_source";
        public static final String MESSAGE_NUMBER = "message_number";
        public static final String MESSAGE_JSON = "message_json";
        public static final String CREATE_TIME = "create_time";
        public static final String MESSAGE_TYPE = "message_type";
    }

    /**
     * Gson matches JSON keys to these field names exactly. Renaming a field changes the stored
     * JSON format, and rows written earlier would no longer fill that field when read.
     */
    public static class MessageBodyBean {
        private String article_url;
        private int topic_article_id;
        private String source;
        private int isOutModed;
        private String nickname;
        private String userPhoto;
        private int id;
        private String first_content;
        private String second_content;
        private int content_type;
        /**
         * A primitive long, so JSON without this key parses to 0, and convert then stores 0 as the
         * row's create_time.
         */
        private long create_time;
        private String web_url;

        public String getArticle_url() {
            return article_url;
        }

        public void setArticle_url(String article_url) {
            this.article_url = article_url;
        }

        public int getTopic_article_id() {
            return topic_article_id;
        }

        public void setTopic_article_id(int topic_article_id) {
            this.topic_article_id = topic_article_id;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getIsOutModed() {
            return isOutModed;
        }

        public void setIsOutModed(int isOutModed) {
            this.isOutModed = isOutModed;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFirst_content() {
            return first_content;
        }

        public void setFirst_content(String first_content) {
            this.first_content = first_content;
        }

        public String getSecond_content() {
            return second_content;
        }

        public void setSecond_content(String second_content) {
            this.second_content = second_content;
        }

        public int getContent_type() {
            return content_type;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getWeb_url() {
            return web_url;
        }

        public void setWeb_url(String web_url) {
            this.web_url = web_url;
        }
    }
}
