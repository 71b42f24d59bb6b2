/*
 * Response object that adds one page of message-center entries and the total page count to what it
 * inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述：消息中心json对象
 */
public class MessgeCenter extends BaseRe {
	private List<MessgeCenterList> msgInfo;
	/**
	 * A primitive int, so it reads as 0 when never set, never as null.
	 */
	private int totalPage;//总页数

	public List<MessgeCenterList> getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(List<MessgeCenterList> msgInfo) {
		this.msgInfo = msgInfo;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
}
