/*
 * Holds a loan flag, room id and room name. The constructor and every accessor are private, and
 * toString prints the three values in a "Master [...]" form.
 */
package cn.lanbebex.utils;

public final class MasterInfo {
	
	/**
	 * The empty-string defaults are always overwritten by the constructor, which may store null.
	 */
	private String loanFlag = "";
	private String roomId = "";
	private String roomName = "";

	private MasterInfo(String loanFlag, String roomId, String roomName) {
		this.loanFlag = loanFlag;
		this.roomId = roomId;
		this.roomName = roomName;
	}
	
	private String getLoanFlag() {
		return loanFlag;
	}
	private void setLoanFlag(String loanFlag) {
		this.loanFlag = loanFlag;
	}
	private String getRoomId() {
		return roomId;
	}
	private void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	private String getRoomName() {
		return roomName;
	}
	private void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	@Override
	public String toString() {
		return "Master [loanFlag=" + loanFlag + ", roomId=" + roomId
				+ ", roomName=" + roomName + "]";
	}

}
