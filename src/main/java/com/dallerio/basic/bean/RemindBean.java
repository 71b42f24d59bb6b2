package com.dallerio.basic.bean;

/**
 *	 类描述：提醒列表的条目（提醒界面只用作列表的类型）
 */
public class RemindBean {
}
