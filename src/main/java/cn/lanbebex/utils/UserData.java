/*
 * Holds one user's account, contact, room, master, loan and status values, mostly as strings, plus
 * two untyped lists. The long constructor copies every argument and stores the context first,
 * because setAddress reads a preference through it. The no-argument constructor keeps the field
 * defaults and leaves the context null. Many getters and several setters are private. Outside code
 * can set most fields but can read only type, androidCode and userId.
 */
package cn.lanbebex.utils;

import android.content.Context;

import java.util.ArrayList;

public final class UserData {
	private String androidCode = "";
	private int type = 0;
	private String name = "";// 用户联系人
	private String phone = "";// 联系人电话
	private String roomId = "";
	private String masterId = "";
	private String masterName = "";// 户主名字
	private String masterPhone = "";// 主用户电话
	private String address = "";// 详细地址

	/**
	 * Status-like fields start as "0" strings, while loanFlag below starts as "1".
	 */
	private String sipStatus = "0";
	private String passwordStatus = "0";// 是否设置密码
	private boolean isPressedSetPrior = false;

	/**
	 * Raw ArrayList with no element type. The private setters replace the reference and do not
	 * copy the list.
	 */
	private ArrayList priorList = new ArrayList();// 优先报警号码列表
	private ArrayList idList = new ArrayList();

	private String userId = "0";
	private String loanFlag = "1";// 借用标识
	private String limitTime = "";// 借用限制时间
	private String callEntranceStatus = "0";
	private String callMasterStatus = "0";
	private String blueToothFlag = "";
	private String statusFlag = "0";
	private String statusCode = "";
	/**
	 * Used only by setAddress, to read the XIANG_XI preference.
	 */
	private Context context;

	private String statusText = "";

	public UserData(String androidCode, int type, String name, String phone,
					String roomId, String masterId, String masterName, String masterPhone,
					String address, String sipStatus, String passwordStatus,
					String userId, String loanFlag, String limitTime,
					String callEntranceStatus, String callMasterStatus,
					String blueToothFlag, String statusFlag, String statusCode,
					String statusText, Context context) {
		// Assigned before setAddress runs below, since setAddress passes this context to
		// PreferenceUtil.
		this.context = context;
		this.androidCode = androidCode;
		this.type = type;
		this.name = name;
		this.phone = phone;
		this.roomId = roomId;
		this.masterId = masterId;
		this.masterName = masterName;
		this.masterPhone = masterPhone;
		// Goes through setAddress so that constructor input gets the same trimming as later
		// updates.
		setAddress(address);
		this.sipStatus = sipStatus;
		this.passwordStatus = passwordStatus;
		this.userId = userId;
		this.loanFlag = loanFlag;
		this.limitTime = limitTime;
		this.callEntranceStatus = callEntranceStatus;
		this.callMasterStatus = callMasterStatus;
		this.blueToothFlag = blueToothFlag;
		this.statusText = statusText;
		this.statusCode = statusCode;
		this.statusFlag = statusFlag;
	}

	private void setIdList(ArrayList idList) {
		this.idList = idList;
	}

	private void setPressedSetPrior(boolean isPressedSetPrior) {
		this.isPressedSetPrior = isPressedSetPrior;
	}

	private void setPriorList(ArrayList priorList) {
		this.priorList = priorList;
	}

	private boolean isPressedSetPrior() {
		return isPressedSetPrior;
	}

	private ArrayList getIdList() {
		return idList;
	}

	private ArrayList getPriorList() {
		return priorList;
	}

	private String getMasterId() {
		return masterId;
	}

	private String getName() {
		return name;
	}

	private String getPhone() {
		return phone;
	}

	private String getRoomId() {
		return roomId;
	}

	private String getMasterName() {
		return masterName;
	}

	private String getMasterPhone() {
		return masterPhone;
	}

	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}

	private String getAddress() {
		return address;
	}

	/**
	 * Leaves context null, so any later setAddress call passes a null context to PreferenceUtil.
	 */
	public UserData() {

	}

	private void setUserId(String userId) {
		this.userId = userId;
	}

	private String getSipStatus() {
		return sipStatus;
	}

	private void setCallEntranceStatus(String callEntranceStatus) {
		this.callEntranceStatus = callEntranceStatus;
	}

	private String getPasswordStatus() {
		return passwordStatus;
	}

	private void setCallMasterStatus(String callMasterStatus) {
		this.callMasterStatus = callMasterStatus;
	}

	private String getLoanFlag() {
		return loanFlag;
	}

	private void setBlueToothFlag(String blueToothFlag) {
		this.blueToothFlag = blueToothFlag;
	}

	private String getLimitTime() {
		return limitTime;
	}

	private void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	private String getCallEntranceStatus() {
		return callEntranceStatus;
	}

	private void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	private String getCallMasterStatus() {
		return callMasterStatus;
	}

	private void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	private String getBlueToothFlag() {
		return blueToothFlag;
	}

	private String getStatusFlag() {
		return statusFlag;
	}

	private String getStatusCode() {
		return statusCode;
	}

	private String getStatusText() {
		return statusText;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}

	public String getAndroidCode() {
		return androidCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	public void setAddress(String address) {
		// unless the "XIANG_XI" setting is on, the last five characters are cut off
		int posFlag = PreferenceUtil.getInstance().readInt(context,
				"XIANG_XI");
		// Example: with the setting at 0, "Block 3 Room 1201" (17 characters) becomes "Block 3
		// Room" (12 characters). An address of five characters or fewer is kept whole.
		if (posFlag == 0) {
			// A null address throws inside this try and is caught, so null is stored unchanged.
			try {
				if (address.length() > 5) {
					address = address.substring(0, address.length() - 5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.address = address;
	}

	public void setAndroidCode(String androidCode) {
		this.androidCode = androidCode;
	}

	public void setSipStatus(String sipStatus) {
		this.sipStatus = sipStatus;
	}

	public void setPasswordStatus(String passwordStatus) {
		this.passwordStatus = passwordStatus;
	}

	public void setLoanFlag(String loanFlag) {
		this.loanFlag = loanFlag;
	}

	@Override
	public String toString() {
		// statusText, statusCode and statusFlag are appended right after blueToothFlag with no
		// labels or separators between them.
		return "UserData [androidCode=" + androidCode + ", type=" + type
				+ ", name=" + name + ", phone=" + phone + ", roomId=" + roomId
				+ ", masterId=" + masterId + ", masterName=" + masterName
				+ ", masterPhone=" + masterPhone + ", address=" + address
				+ ", sipStatus=" + sipStatus + ", passwordStatus="
				+ passwordStatus + ", isPressedSetPrior=" + isPressedSetPrior
				+ ", priorList=" + priorList + ", idList=" + idList
				+ ", userId=" + userId + ", loanFlag=" + loanFlag
				+ ", limitTime=" + limitTime + ", callEntranceStatus="
				+ callEntranceStatus + ", callMasterStatus=" + callMasterStatus
				+ ", blueToothFlag=" + blueToothFlag + statusText
				+ statusCode + statusFlag + "]";
	}

}
