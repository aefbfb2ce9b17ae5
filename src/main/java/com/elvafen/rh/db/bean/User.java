/*
 * Holds the logged-in user's profile both as one ORMLite row of t_user and as a Serializable
 * object. Two fields carry derived data. setNickname recomputes nickNameSpell, an uppercase
 * spelled form of the nickname, and tags holds a JSON array of strings that getTagsList decodes.
 * ORMLite and Gson fill fields by reflection and bypass setNickname, so nickNameSpell is read back
 * from its own column rather than recomputed.
 */
package com.elvafen.rh.db.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvafen.rh.utils.CharacterParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户类
 *
 */
@DatabaseTable(tableName = "t_user")
public class User extends BaseBean implements Serializable {
    /**
     * Each value is the schema column name used by the annotations below, so changing one renames
     * that column.
     */
    public static final class ColumnName {
        public static final String USER_ID = "userID";
        public static final String ACCOUNT = "account";
        public static final String TOKEN = "token";
        public static final String TRUE_NAME = "truename";
        public static final String NICK_NAME = "nickname";
        public static final String NICK_NAME_SPELL = "nickNameSpell";
        public static final String SEX = "sex";
        public static final String BIRTHDATE = "birthdate";
        public static final String ID_CARD = "IDcard";
        public static final String USER_PHOTO = "userPhoto";
        public static final String VILLAGE_ID = "villageID";
        public static final String VILLAGE_ADDRESS = "villageAddress";
        public static final String USER_TYPE = "userType";
        public static final String LOGIN_TIME = "loginTime";
        public static final String SIGN = "sign";
        public static final String TAGS = "tags";
        public static final String CREATE_TIME = "createTime";
        public static final String CREATE_BY = "createBy";
        public static final String UPDATE_TIME = "updateTime";
        public static final String UPDATE_BY = "updateBy";
        public static final String UNREAD_MSG_COUNT = "unReadMsgCount";
    }

	/**
	 * Pinned so serialized User objects stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = -7064718298931186055L;

///////表中字段
	@DatabaseField(columnName = ColumnName.USER_ID)
	public Long userID;
	@DatabaseField(columnName = ColumnName.ACCOUNT)
	public String account;//用户账户
	@DatabaseField(columnName = ColumnName.TOKEN)
	public String token;
	@DatabaseField(columnName = ColumnName.TRUE_NAME)
	public String truename;
	@DatabaseField(columnName = ColumnName.NICK_NAME)
	private String nickname;
    /**
     * Rows read by ORMLite keep the spelling computed when the nickname was last set through
     * setNickname.
     */
    @DatabaseField(columnName = ColumnName.NICK_NAME_SPELL)
    public String nickNameSpell;
	@DatabaseField(columnName = ColumnName.SEX)
	public String sex;
	@DatabaseField(columnName = ColumnName.BIRTHDATE)
	public String birthdate;
	@DatabaseField(columnName = ColumnName.ID_CARD)
	public String IDcard;
	@DatabaseField(columnName = ColumnName.USER_PHOTO)
	public String userPhoto;
	@DatabaseField(columnName = ColumnName.VILLAGE_ID)
	public Long villageID;
	@DatabaseField(columnName = ColumnName.VILLAGE_ADDRESS)
	public String villageAddress;
	@DatabaseField(columnName = ColumnName.USER_TYPE)
	public Integer userType;
	@DatabaseField(columnName = ColumnName.LOGIN_TIME)
	public Long loginTime;
	@DatabaseField(columnName = ColumnName.SIGN)
	public String sign;
	/**
	 * Text of a JSON array of strings, for example ["red","blue"]; getTagsList parses it on every
	 * call.
	 */
	@DatabaseField(columnName = ColumnName.TAGS)
	private String tags;//用户标签
	@DatabaseField(columnName = ColumnName.CREATE_TIME)
	public Long createTime;
	@DatabaseField(columnName = ColumnName.CREATE_BY)
	public String createBy;
	@DatabaseField(columnName = ColumnName.UPDATE_TIME)
	public Long updateTime;
	@DatabaseField(columnName = ColumnName.UPDATE_BY)
	public String updateBy;
	@DatabaseField(columnName = ColumnName.UNREAD_MSG_COUNT)
	public Integer unReadMsgCount;//未读消息数量

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
        // Runs after the assignment, so the spelling reflects the new nickname; a null or empty
        // nickname yields "#".
        convertNickNameSpell();
	}

    /**
     * Derives nickNameSpell from the current nickname; calling it directly refreshes the spelling
     * when nickname was filled by reflection rather than through setNickname.
     */
    public void convertNickNameSpell(){
        if(TextUtils.isEmpty(nickname)){
            nickNameSpell = "#";
        }
        else{
            // Spaces around the nickname are trimmed before conversion, and the result is
            // uppercased so the A-Z test below also covers lowercase letters.
            String pingyin = CharacterParser.getInstance()
                    .convert(nickname.trim()).toUpperCase();
            // Guards the substring below: an empty conversion would make substring(0, 1) throw, so
            // it maps to "#" instead.
            if (TextUtils.isEmpty(pingyin)) {
                nickNameSpell = "#";
            }else {
                // 正则表达式，判断首字母是否是英文字母
                if (!pingyin.substring(0, 1).matches("[A-Z]")) {
                    // A spelling not starting with A-Z gets a "#" prefix, so "3X" becomes "#3X"
                    // while "ABC" stays "ABC"; since '#' sorts before 'A' in ASCII, such names
                    // come before lettered ones in a plain string sort.
                    nickNameSpell = "#" + pingyin;
                }else{
                    this.nickNameSpell = pingyin;
                }
            }
        }
    }

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getIDcard() {
		return IDcard;
	}

	public void setIDcard(String idCard) {
		IDcard = idCard;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public Long getVillageID() {
		return villageID;
	}

	public void setVillageID(Long villageID) {
		this.villageID = villageID;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Long loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Builds a new list on each call, so changes to it never reach tags; a null tags string makes
	 * Gson return null and yields an empty list, while ["red","blue"] gives two elements.
	 */
	public List<String> getTagsList() {
		List<String> list = new ArrayList<>();
		try {
			String tagsStr = tags;
			List<String> tagsList = new Gson().fromJson(tagsStr,
					new TypeToken<List<String>>() {
					}.getType());

			if (tagsList != null) {
				list.addAll(tagsList);
			}
		} catch (Exception e) {
			// Malformed JSON makes fromJson throw; the stack trace is printed and the still-empty
			// list is returned.
			e.printStackTrace();
		}
		return list;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Integer getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(Integer unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}

	public String getVillageAddress() {
		return villageAddress;
	}

	public void setVillageAddress(String villageAddress) {
		this.villageAddress = villageAddress;
	}
}
