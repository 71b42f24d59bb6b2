package com.dallerio.basic.bean.json;

/**
 *	 类描述：消息推送设置json对象，status为on或off
 */
public class PushSettings extends BaseRe {
	private String status;//推送开关状态

	public String getStatus() {
		return status;
	}
}
