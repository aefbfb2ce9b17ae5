/*
 * Maps one door-opening record onto the ORMLite table tb_open_door_record, with one public field
 * per column. The table and column names sit in Constants, so the annotations and any query code
 * share the same strings. The class has no logic: the getters and setters only read and write
 * fields, and toString renders every field.
 */
package com.elvafen.rh.db.bean;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OpenDoorRecordBean.Constants.TABLE_NAME)
public class OpenDoorRecordBean {
	public static final class OpenDoorResult {
		public static final int SUCCESS = 1;
		public static final int FAIL = 2;
	}

	/**
	 * Annotation attributes must be compile-time constants, so the names live here; changing a
	 * value renames the column in the schema ORMLite builds.
	 */
	public static final class Constants {
		public static final String TABLE_NAME = "tb_open_door_record";
		public static final String ID = "id";
		public static final String USER_ID = "user_id";
		public static final String LOCK_NAME = "lock_name";
		public static final String VILLAGE_ID = "village_id";
		public static final String CREATE_TIME = "create_time";
		public static final String ERROR_CODE = "error_code";
		public static final String SOURCE = "source";
		public static final String APPVCODE = "appvcode";
	}
	@Expose
	@DatabaseField(generatedId = true, columnName = Constants.ID)
	public Long id;

	/**
	 * canBeNull false makes ORMLite declare user_id, lock_name, village_id and create_time NOT
	 * NULL, so inserting a record with any of them unset fails in the database.
	 */
	@DatabaseField(canBeNull = false, columnName = Constants.USER_ID)
	public Long user_id;

	@DatabaseField(canBeNull = false, columnName = Constants.LOCK_NAME)
	public String lock_name;

	@DatabaseField(canBeNull = false, columnName = Constants.VILLAGE_ID)
	public Long village_id;
	/**
	 * The time is kept as text, so comparisons and sorting on this column compare strings, not
	 * numbers.
	 */
	@DatabaseField(canBeNull = false, columnName = Constants.CREATE_TIME)
	public String create_time;
	@DatabaseField(canBeNull = true, columnName = Constants.ERROR_CODE)
	public String error_code;
	/**
	 * Like error_code, source and appvcode accept null, here through the default canBeNull of
	 * true.
	 */
	@DatabaseField(columnName = Constants.SOURCE)
	public String source;
	@DatabaseField(columnName = Constants.APPVCODE)
	public String appvcode;

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public String getLock_name() {
		return lock_name;
	}

	public void setLock_name(String lock_name) {
		this.lock_name = lock_name;
	}

	public Long getVillage_id() {
		return village_id;
	}

	public void setVillage_id(Long village_id) {
		this.village_id = village_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

    public String getAppvcode() {
        return appvcode;
    }

    public void setAppvcode(String appvcode) {
        this.appvcode = appvcode;
    }

	@Override
	public String toString() {
		// String fields are wrapped in single quotes and numeric ones are not; unset values print
		// as null.
		return "OpenDoorRecordBean{" + "id=" + id + ", user_id=" + user_id +
				", lock_name='" + lock_name + '\'' + ", village_id=" + village_id + ", create_time='" + create_time +
				'\'' + ", error_code='" + error_code + '\'' + ", source='" + source +
				'\'' + ", appvcode='" + appvcode + '\'' + '}';
	}
}
