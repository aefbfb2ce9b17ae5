/*
 * Maps one row of the t_inviteMessage table, describing an invitation from another user with its
 * nickname, photo, reason, time and a status enum. getFrom and setFrom read and write fromUserID.
 * The status is kept as the enum's integer position.
 */
package com.elvafen.rh.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_inviteMessage")
public class InviteMessage extends BaseBean {
    @DatabaseField(columnName = InviteMessage.ColumnName.ACCOUNT)
    public String account;
    @DatabaseField(columnName = InviteMessage.ColumnName.FROM_USER_ID)
    public Long fromUserID;
    @DatabaseField(columnName = InviteMessage.ColumnName.NICK_NAME)
    public String nickname;
    @DatabaseField(columnName = InviteMessage.ColumnName.TIME)
    public Long time;
    @DatabaseField(columnName = InviteMessage.ColumnName.REASON)
    public String reason;
    // 状态：0:被邀请方，1:已同意，2:已拒绝
    @DatabaseField(columnName = InviteMessage.ColumnName.STATUS, dataType = DataType.ENUM_INTEGER)
    public InviteMesageStatus status;
    @DatabaseField(columnName = InviteMessage.ColumnName.FROM_USER_PHOTO)
    public String fromUserPhoto;

    /**
     * Exposes fromUserID under the shorter name from.
     */
    public Long getFrom() {
        return fromUserID;
    }

    public void setFrom(Long from) {
        this.fromUserID = from;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    /**
     * With DataType.ENUM_INTEGER, the column holds the ordinal, so reordering or inserting
     * constants would change the meaning of rows already stored.
     */
    public enum InviteMesageStatus {
        BEINVITEED, AGREED, REFUSED,
    }

    /**
     * Column names used by the annotations above; queries should use these rather than the Java
     * field names.
     */
    public static class ColumnName {
        public static final String FROM_USER_ID = "fromUserID";
        public static final String NICK_NAME = "nickname";
        public static final String FROM_USER_PHOTO = "from_user_photo";
        public static final String ACCOUNT = "account";
        public static final String TIME = "time";
        public static final String REASON = "reason";
        public static final String STATUS = "status";
    }
}
