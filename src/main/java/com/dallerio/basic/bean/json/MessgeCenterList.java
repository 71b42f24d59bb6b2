package com.dallerio.basic.bean.json;

import java.io.Serializable;

/**
 *	 类描述：消息中心的一条消息
 */
public class MessgeCenterList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String messgaeId;//消息ID
	private String messageTitle;//标题，形如 A-B
	private String messageTime;//时间 yyyy/MM/dd HH:mm
	private String messageContent;//内容
	private String isRead;//1已读 2未读
	private String msgTypeId;//消息类型
	private String pid;//就诊号
	private String authorityId;//医院ID

	public String getMessgaeId() {
		return messgaeId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMsgTypeId() {
		return msgTypeId;
	}

	public String getPid() {
		return pid;
	}

	public String getAuthorityId() {
		return authorityId;
	}

}
