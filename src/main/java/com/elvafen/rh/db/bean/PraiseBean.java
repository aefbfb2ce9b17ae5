/*
 * Maps a praise row linking a user ID, a target ID and an integer type code onto the ORMLite table
 * t_commentpraise; one constructor leaves every field null and the other fills all three at once.
 */
package com.elvafen.rh.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_commentpraise")
public class PraiseBean extends BaseBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class changes, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 9177274109706761720L;
    public static final int TYPE_DYNAMIC_LIST = 8;
	public static class ColumnName {
		public static final String USER_ID = "userID";
		public static final String TARGET_ID = "targetID";
		public static final String TYPE = "type";
		public static final String PRAISE_TIMES = "praiseTimes";//评论的点赞数量
	}
	
	@DatabaseField(columnName = ColumnName.USER_ID)
	public Long userID;
	@DatabaseField(columnName = ColumnName.TARGET_ID)
	public Long targetID;
	@DatabaseField(columnName = ColumnName.TYPE)
	public Integer type;//点赞类型，如 TYPE_DYNAMIC_LIST
	
	/**
	 * ORMLite needs a no-argument constructor to create objects for the rows it reads before
	 * filling their fields.
	 */
	public PraiseBean(){}
	
	public PraiseBean(Long userID, Long targetID, Integer type){
		this.userID = userID;
		this.targetID = targetID;
		this.type = type;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public Long getTargetID() {
		return targetID;
	}

	public void setTargetID(Long targetID) {
		this.targetID = targetID;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
