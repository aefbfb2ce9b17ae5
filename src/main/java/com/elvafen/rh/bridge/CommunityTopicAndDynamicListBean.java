/*
 * Wraps one page of feed rows together with the sender info and the paging values end and
 * page_str, which are held as received and not parsed here.
 */
package com.elvafen.rh.bridge;

import java.util.List;

public class CommunityTopicAndDynamicListBean {
	/**
	 * end : 0
	 * page_str : 2500_1535527556667
	 */

	private int end;
	private String page_str;
	private SenderInfoBean sender;
	/**
	 * Rows keep the order they were given in; a null list stays null.
	 */
	private List<CommunityTopicAndDynamicBean> rows;

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getPage_str() {
		return page_str;
	}

	public void setPage_str(String page_str) {
		this.page_str = page_str;
	}

	public SenderInfoBean getSender() {
		return sender;
	}

	public void setSender(SenderInfoBean sender) {
		this.sender = sender;
	}

	public List<CommunityTopicAndDynamicBean> getRows() {
		return rows;
	}

	public void setRows(List<CommunityTopicAndDynamicBean> rows) {
		this.rows = rows;
	}
}
