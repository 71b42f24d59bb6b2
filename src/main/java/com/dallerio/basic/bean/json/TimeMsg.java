/*
 * Response object for scheduled messages that adds a list of TimeMsgContent entries and the target
 * user's id to what it inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

/**
 *	 类描述：定时发送消息json对象
 */
public class TimeMsg extends BaseRe{
	private List<TimeMsgContent> msgList;//消息内容bean的集合
	
	/**
	 * Set separately from msgList, so the list and the user id can be filled in any order.
	 */
	private String securityUserBaseinfoId;//用户ID
	
	public String getSecurityUserBaseinfoId() {
		return securityUserBaseinfoId;
	}

	public void setSecurityUserBaseinfoId(String securityUserBaseinfoId) {
		this.securityUserBaseinfoId = securityUserBaseinfoId;
	}

	public List<TimeMsgContent> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<TimeMsgContent> msgList) {
		this.msgList = msgList;
	}
	
}
