// Stands in for the EaseMob chat SDK 2.x (com.easemob.chat): one chat message: its type, chat type,
// direction, status, sender, receiver, time, body and extension attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public Type type;
    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked = false;
    public boolean isDelivered = false;
    public int progress = 0;

    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    private boolean unread;
    private boolean listened;
    private int error = 0;
    private final Map<String, Object> attributes = new Hashtable<String, Object>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
    }

    /** A message to send: from the logged-in user, read. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    /** A received message: to the logged-in user, unread. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** Sets the receiver of a message to send. */
    public void setReceipt(String username) {
        this.to = username;
    }

    /**
     * The other side of the chat: the group for group and room messages, else the receiver of a sent
     * message or the sender of a received one. Conversations are keyed by this name.
     */
    String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    public void setDelivered(boolean delivered) {
        this.isDelivered = delivered;
    }

    public int getError() {
        return error;
    }

    void setError(int error) {
        this.error = error;
    }

    // ---- extension attributes ----

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, Integer.valueOf(value));
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, Boolean.valueOf(value));
    }

    public void setAttribute(String key, JSONObject value) {
        putAttribute(key, value);
    }

    private void putAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = requireAttribute(key);
        if (value instanceof String || value instanceof JSONObject) {
            return value.toString();
        }
        throw new EaseMobException("attribute " + key + " is not a string");
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            return getStringAttribute(key);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String key) throws EaseMobException {
        return requireAttribute(key, Integer.class, "an int");
    }

    /**
     * Private in this stub, unlike the SDK, where the throwing form of getBooleanAttribute is
     * public; here callers reach it only through the form with a default value.
     */
    private boolean getBooleanAttribute(String key) throws EaseMobException {
        return requireAttribute(key, Boolean.class, "a boolean");
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            return getBooleanAttribute(key);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    /** A JSON object attribute, or a string attribute holding one. */
    public JSONObject getJSONObjectAttribute(String key) throws EaseMobException {
        Object value = requireAttribute(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new EaseMobException("attribute " + key + " is not a JSON object");
            }
        }
        throw new EaseMobException("attribute " + key + " is not a JSON object");
    }

    private Object requireAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value;
    }

    private <T> T requireAttribute(String key, Class<T> type, String typeName) throws EaseMobException {
        Object value = requireAttribute(key);
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        throw new EaseMobException("attribute " + key + " is not " + typeName);
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", type:" + type + ", direct:" + direct
                + ", status:" + status + ", time:" + msgTime + ", body:" + body + "}";
    }
}
