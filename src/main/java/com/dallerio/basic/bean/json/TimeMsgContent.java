package com.dallerio.basic.bean.json;

/**
 *	 类描述：定时发送的一条消息内容
 */
public class TimeMsgContent {
	private String messageId;//消息id
	private String messageContent;//消息内容
	private String messageTime;//发送时间
}
