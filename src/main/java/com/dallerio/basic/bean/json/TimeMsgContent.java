package com.dallerio.basic.bean.json;

/**
 *	 类描述：定时发送的一条消息内容
 */
public class TimeMsgContent {
	private String messageId;//消息id
	private String messageContent;//消息内容
	private String messageTime;//发送时间

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}
}
